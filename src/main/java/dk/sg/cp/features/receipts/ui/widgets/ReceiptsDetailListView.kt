/*
 * Shows a receipt as a vertical list of typed rows. setData on the view passes a
 * CPReceiptDetailHeader to Adapter.setData, which flattens it into an ordered list of
 * ReceiptRowView items. Each item wraps either an original line item or a CPReceiptDetailItem
 * built just for display, and its type string picks the row layout. ReceiptRowViewHolder.set then
 * fills only the views that layout contains. The adapter also holds the refund callback, the
 * Context used for string resources and a barcode bitmap cached across binds. Labels come from
 * getTranslationValue when BrandingUtil.isWeblateScreen is true, otherwise from Android string
 * resources.
 */
package dk.sg.cp.features.receipts.ui.widgets

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import com.journeyapps.barcodescanner.BarcodeEncoder

import dk.sg.cp.AppSettings
import dk.sg.cp.GlideApp
import dk.sg.cp.R
import dk.sg.cp.ext.setVisible
import dk.sg.cp.extensions.getTranslationValue
import dk.sg.cp.extensions.setSimpleTranslation
import dk.sg.cp.features.receipts.model.CPReceiptDetailHeader
import dk.sg.cp.features.receipts.model.CPReceiptDetailItem
import dk.sg.cp.helpers.BrandingUtil
import dk.sg.cp.helpers.PriceFormatter

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder

import java.util.Locale

import org.jetbrains.anko.imageBitmap
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * RecyclerView that creates its own Adapter and vertical LinearLayoutManager in init, so callers
 * only set onRefunderClicked and call setData.
 */
class ReceiptsDetailListView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    /**
     * Row type tags that setData writes into CPReceiptDetailItem.type and that getLayoutRes and
     * set compare as plain strings. OKO_CATEGORY and PANT_CATEGORY are compared with itemType
     * instead. A new tag needs a branch in both places, or it gets the fallback layout and binds
     * nothing.
     */
    companion object {
        const val ITEM = "item"
        const val END = "end"
        const val OKO_CATEGORY = "oko"
        const val PANT_CATEGORY = "02"
        const val CATEGORY_DISCTOUNT = "category_discount"
        const val CATEGORY_DISCTOUNT_SPECIAL = "category_discount_special"
        const val CATEGORY_OTHER = "category_other"
        const val WAT = "wat"
        const val DASHED_LINE = "DASHED_LINE"
        const val ACTION = "action"
        const val HEADER = "header"
        const val PRE_END_HEADER = "pre_end_header"
        const val PRE_END_ITEM = "pre_end_item"
        const val EMPLOYEE_DISCOUNT_ITEM = "employee_discount_item"
        const val EMPLOYEE_DISCOUNT_HEADER = "employee_discount_header"
        const val ITEM_EMPTY_SPACE = "item_empty_space"

    }

    /**
     * Can be reassigned at any time: the adapter's lambda from init reads this property each time
     * it is invoked, not a copy taken at setup.
     */
    var onRefunderClicked: (data: CPReceiptDetailItem) -> Unit = {}
    var adapter: Adapter

    /**
     * The adapter's Context must be set before setData runs, because non-Weblate labels are read
     * through context?.getString and would be null without it.
     */
    init {
        adapter = Adapter()
        setAdapter(adapter)
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // Forwards through a lambda, so the listener current at click time is the one that runs.
        adapter.onRefunderClicked = { onRefunderClicked(it) }
        adapter.context = context
    }

    /**
     * A null lineItems list becomes empty, so only the fixed rows (action, header, totals and end)
     * are shown.
     */
    fun setData(receipt: CPReceiptDetailHeader) {
        adapter.setData(receipt.lineItems ?: emptyList(), receipt)
    }

    /**
     * Built with a null initial list; rows arrive only through setData and updateDataSet.
     */
    class Adapter() : FlexibleAdapter<ReceiptRowView>(null) {

        /**
         * Invoked by the ACTION row's button; the holder reaches it by casting mAdapter to
         * Adapter.
         */
        var onRefunderClicked: (data: CPReceiptDetailItem) -> Unit = {}
        /**
         * Generated on the first END bind once the barcode view has a size, then reused by every
         * later bind while it is non-null.
         */
        var barcodeBitmap: Bitmap? = null

        var context: Context? = null

        /**
         * Builds the rows in a fixed order: action, header, rows for each line item, dashed line,
         * totals header, total row, optional oko total, other-discount total, WAT, optional
         * voucher block, optional employee block, and end. For example, one pant line and one line
         * with qty 2 give action, header, CATEGORY_OTHER, ITEM, CATEGORY_DISCTOUNT, DASHED_LINE,
         * PRE_END_HEADER, PRE_END_ITEM, then the rest of the footer.
         */
        fun setData(lineItems: List<CPReceiptDetailItem> = emptyList(), receipt: CPReceiptDetailHeader) {
            with(ArrayList<ReceiptRowView>()) {
                val discountHeader = receipt.memberDiscountTxt
                val discount = receipt.memberDiscount
                val refundAllowed = receipt.refundAllowed
                val redundables = receipt.isRedundables
                val storeId = receipt.storeId
                // The action row carries the refund flags, the member discount and the storeId.
                // PriceFormatter.formatDiscount reads this row, and the same row is passed to
                // onRefunderClicked.
                val actionObj = CPReceiptDetailItem(refundAllowed = refundAllowed, redundables = redundables, type = ACTION, memberDiscountTxt = discountHeader, memberDiscount = discount, storeId = storeId)
                add(ReceiptRowView(actionObj))
                // A missing address part leaves its line empty.
                val address = String.format("%s\n%s\n%s", receipt.address?.brand ?: "", receipt.address?.street ?: "", receipt.address?.city ?: "")
                val currency = receipt.transactionCurrency
                val header = receipt.header
                val image = receipt.logoImage
                // receipt.header travels in the barcode field; the HEADER binding shows it in the
                // date view.
                val headerObj = CPReceiptDetailItem(logoImage = image, type = HEADER, header = address, currency = currency, barcode = header)
                add(ReceiptRowView(headerObj))
                // Starts as a fixed literal. Only the discountOther branch below replaces it, and
                // only under Weblate. The footer's other-discount label reads whatever value it
                // holds once the loop ends.
                var rabatHeaderText = "RABAT"
                lineItems.forEach {
                    // A pant line is not added itself. A new CATEGORY_OTHER row with its
                    // description, price text and itemType takes its place, and no discount rows
                    // follow it.
                    if (it.itemType == PANT_CATEGORY) {
                        val categoryDescription = it.articleDescription
                        val categoryPrice = it.discountPriceTxt
                        val itemType = it.itemType
                        val pantItem = CPReceiptDetailItem(articleDescription = categoryDescription, discountPriceTxt = categoryPrice, type = CATEGORY_OTHER, itemType = itemType)
                        add(ReceiptRowView(pantItem))
                    } else {
                        // Sets type on the caller's own line item object instead of a copy, so the
                        // receipt's list is changed too.
                        it.type = ITEM
                        add(ReceiptRowView(it))
                        // A null quantity counts as 0. A quantity above 1 wins over the discount
                        // checks below. For example, qty 3 with a nonzero discountMember still
                        // yields only a CATEGORY_DISCTOUNT row with the breakdown text, while qty
                        // 1.0 is not above 1 and goes on to the discount checks.
                        if ((it.qtyInSalesUnit
                                        ?: 0f) > 1f) {
                            val description = it.discountDescription?.toUpperCase(Locale.ROOT)
                            val price = it.discountPriceTxt?.toUpperCase(Locale.ROOT)
                            val breakdownDescription = it.breakdownDescription?.toUpperCase(Locale.ROOT)
                            val itemType = it.itemType
                            val categoryObj = CPReceiptDetailItem(discountDescription = description, discountPriceTxt = price, breakdownDescription = breakdownDescription, type = CATEGORY_DISCTOUNT, itemType = itemType)
                            add(ReceiptRowView(categoryObj))
                        } else if (it.discountOkoPlus != .0 || it.discountMember != .0 || it.discountOther != .0) {
                            val price = it.discountOkoPlusPriceTxt
                            val discount = it.discountOkoPlus
                            // This total label is stored as breakdownDescription, which set uses
                            // as the label of the member-discount section.
                            val header = if (BrandingUtil.isWeblateScreen) getTranslationValue("S91_Receipt_Total_Text") else context?.getString(R.string.S91_Receipt_Total_Text)
                            val discountDescription = if (BrandingUtil.isWeblateScreen) getTranslationValue("S90_Text_Extra_Oko") else context?.getString(R.string.S90_Text_Extra_Oko)
                            // Stored in the row's header field, which set uses as the label of the
                            // other-discount section.
                            val description = if (BrandingUtil.isWeblateScreen) getTranslationValue("S90_Rabat") else rabatHeaderText
                            val discountDetailedDescription = discountDescription?.toUpperCase(Locale.ROOT)
                            val detailedTotal = header?.toUpperCase(Locale.ROOT)
                            val breakdownDetail = it.discountMember
                            val breakdownDetailText = it.discountMemberTxt
                            val otherPriceTxt = it.discountOtherPriceTxt
                            val otherSum = it.discountOther
                            // Field mapping that set relies on: discountDescription with
                            // discountOkoPlusPriceTxt is the oko section, breakdownDescription
                            // with discountMemberTxt is the member section, and header with
                            // discountOtherPriceTxt is the other section. The raw amounts are
                            // copied so set can test each one against zero.
                            val categoryObj = CPReceiptDetailItem(discountDescription = discountDetailedDescription,
                                    itemType = OKO_CATEGORY, breakdownDescription = detailedTotal,
                                    discountMember = breakdownDetail, discountMemberTxt = breakdownDetailText, discountOtherPriceTxt = otherPriceTxt, discountOther = otherSum,
                                    discountOkoPlus = discount, discountOkoPlusPriceTxt = price, type = CATEGORY_DISCTOUNT_SPECIAL, header = description)

                            add(ReceiptRowView(categoryObj))
                        } else if (it.discountOther != .0) {
                            if (BrandingUtil.isWeblateScreen) {
                                rabatHeaderText = getTranslationValue("S90_Rabat")
                            }
                            val price = it.discountOtherPriceTxt?.toUpperCase(Locale.ROOT)
                            val itemType = it.itemType
                            // breakdownDescription is null here, so set shows this row in its
                            // single-line form.
                            val categoryObj = CPReceiptDetailItem(discountDescription = rabatHeaderText, discountPriceTxt = price, breakdownDescription = null, type = CATEGORY_DISCTOUNT, itemType = itemType)
                            add(ReceiptRowView(categoryObj))
                        }
                    }
                }
                // Separates the per-item rows from the totals section.
                val dashedItem = CPReceiptDetailItem(type = DASHED_LINE)
                add(ReceiptRowView(dashedItem))
                // The Weblate text is uppercased with Locale.ROOT, while the resource text uses
                // the device's default locale.
                val totalItemsText = if (BrandingUtil.isWeblateScreen) getTranslationValue("S90_Text_Extra_Title").toUpperCase(Locale.ROOT) else context?.getString(R.string.S90_Text_Extra_Title)?.toUpperCase(Locale.getDefault())
                val footerDiscount = receipt.discountTotalTxt
                // Header of the totals block. Its PRE_END_HEADER binding shows this label next to
                // receipt.discountTotalTxt.
                val totalHeaderObj = CPReceiptDetailItem(type = PRE_END_HEADER, breakdownDescription = totalItemsText, memberDiscountTxt = footerDiscount)
                add(ReceiptRowView(totalHeaderObj))

                val allDiscounts = if (BrandingUtil.isWeblateScreen) getTranslationValue("S91_Receipt_Total_Text") else context?.getString(R.string.S91_Receipt_Total_Text)
                val todaySavings = receipt.discountSumMemberTxt
                val textUpperCase = allDiscounts?.toUpperCase(Locale.ROOT)
                // Always added, even when the member savings text is null; PRE_END_ITEM binding
                // then shows an empty price.
                val totalItemObj = CPReceiptDetailItem(breakdownDescription = textUpperCase, memberDiscountTxt = todaySavings, type = PRE_END_ITEM)
                add(ReceiptRowView(totalItemObj))

                // The oko total row only appears when the receipt's oko sum is nonzero; an exact
                // 0.0 leaves it out.
                if (receipt.discountSumOkoPlus != .0) {
                    val itemHeader = if (BrandingUtil.isWeblateScreen) getTranslationValue("S90_Text_Extra_Oko") else context?.getString(R.string.S90_Text_Extra_Oko)
                    val okoSum = receipt.discountSumOkoPlusTxt
                    val itemHeaderUpperCase = itemHeader?.toUpperCase(Locale.ROOT)
                    val totalItemObj = CPReceiptDetailItem(breakdownDescription = itemHeaderUpperCase, memberDiscountTxt = okoSum, type = PRE_END_ITEM)
                    add(ReceiptRowView(totalItemObj))
                }

                // Always added. Without Weblate, its label is the current value of rabatHeaderText
                // after the loop.
                val otherRabatHeader = if (BrandingUtil.isWeblateScreen) getTranslationValue("S90_Rabat") else rabatHeaderText
                val otherSum = receipt.discountSumOtherTxt
                val totalItemObj2 = CPReceiptDetailItem(breakdownDescription = otherRabatHeader, memberDiscountTxt = otherSum, type = PRE_END_ITEM)
                add(ReceiptRowView(totalItemObj2))

                val totalWithVat = receipt.salesTotal
                // The WAT row shows salesTotalTxt; salesTotal and vatTxt travel along but the WAT
                // binding does not read them.
                val totalItem = CPReceiptDetailItem(salesTotalTxt = receipt.salesTotalTxt, salesTotal = totalWithVat, vatTxt = receipt.vatTxt, type = WAT)
                add(ReceiptRowView(totalItem))
                // The voucher block appears only when at least one amount is nonzero. It holds a
                // PRE_END_HEADER with vouchersTotalTxt, a row for each nonzero amount, then a
                // dashed line. For example, digitalRefund 5.0 and spendAndSaveVoucher 0.0 give
                // header, refund row and dashed line.
                if (receipt.digitalRefund != .0 || receipt.spendAndSaveVoucher != .0) {
                    val voucherDiscountSum = if (BrandingUtil.isWeblateScreen) getTranslationValue("S91_VouchersTotal") else context?.getString(R.string.S91_VouchersTotal)
                    val voucherDiscountTotal = receipt.vouchersTotalTxt
                    val voucherDiscountSumUpper = voucherDiscountSum?.toUpperCase(Locale.ROOT)
                    val voucherTotalItem = CPReceiptDetailItem(breakdownDescription = voucherDiscountSumUpper, memberDiscountTxt = voucherDiscountTotal, type = PRE_END_HEADER)
                    add(ReceiptRowView(voucherTotalItem))
                    val refundCalc = if (BrandingUtil.isWeblateScreen) getTranslationValue("S90_Text_ExtraDigitalRefund") else context?.getString(R.string.S90_Text_ExtraDigitalRefund)
                    if (receipt.digitalRefund != .0) {
                        val refundItem = CPReceiptDetailItem(breakdownDescription = refundCalc?.toUpperCase(Locale.ROOT), memberDiscountTxt = receipt.digitalRefundTxt, type = PRE_END_ITEM)
                        add(ReceiptRowView(refundItem))
                    }
                    val voucherHeaderTitle = if (BrandingUtil.isWeblateScreen) getTranslationValue("S90_Text_ExtraVaucher") else context?.getString(R.string.S90_Text_ExtraVaucher)
                    if (receipt.spendAndSaveVoucher != .0) {
                        val voucherCategoryItem = CPReceiptDetailItem(breakdownDescription = voucherHeaderTitle?.toUpperCase(Locale.ROOT), memberDiscountTxt = receipt.spendAndSaveVoucherTxt, type = PRE_END_ITEM)
                        add(ReceiptRowView(voucherCategoryItem))
                    }
                    val dashedItemTwo = CPReceiptDetailItem(type = DASHED_LINE)
                    add(ReceiptRowView(dashedItemTwo))
                }

                // With no employee discounts, this whole block, its closing dashed line and the
                // spacer row are left out.
                if (receipt.employeeDiscounts.isNotEmpty()) {
                    val employeeTitleDiscount = if (BrandingUtil.isWeblateScreen) getTranslationValue("S91_EmplyeeDiscountTitle") else context?.getString(R.string.S91_EmplyeeDiscountTitle)
                    val employeeTitleUpperCase = employeeTitleDiscount?.toUpperCase(Locale.ROOT)
                    val headerObject = CPReceiptDetailItem(type = EMPLOYEE_DISCOUNT_HEADER, header = employeeTitleUpperCase)
                    add(ReceiptRowView(headerObject))
                    receipt.employeeDiscounts.forEach {
                        // Each string in employeeDiscounts becomes one row, shown as-is through
                        // breakdownDescription.
                        val item = CPReceiptDetailItem(type = EMPLOYEE_DISCOUNT_ITEM, breakdownDescription = it)
                        add(ReceiptRowView(item))
                    }
                    val dashedItemTwo = CPReceiptDetailItem(type = DASHED_LINE)
                    add(ReceiptRowView(dashedItemTwo))
                    val spaceObj = CPReceiptDetailItem(type = ITEM_EMPTY_SPACE)
                    add(ReceiptRowView(spaceObj))
                }

                val transactionNumber = receipt.transactionNumber
                val barcode = receipt.barcode
                val barcodeTxt = receipt.barcodeTxt
                // The end row carries the barcode content, its caption and the member discount
                // fields. The END binding reads only barcode and barcodeTxt.
                val endObj = CPReceiptDetailItem(type = END, transactionNumber = transactionNumber, vatTxt = receipt.vatTxt, memberDiscountTxt = receipt.memberDiscountTxt, memberDiscount = receipt.memberDiscount, barcode = barcode, barcodeTxt = barcodeTxt)
                add(ReceiptRowView(endObj))
                // Replaces the adapter's whole item list with the rows built above.
                updateDataSet(this)
            }
        }
    }

    /**
     * Wraps one CPReceiptDetailItem for FlexibleAdapter and chooses its layout from the row's
     * type.
     */
    class ReceiptRowView(val row: CPReceiptDetailItem) : AbstractFlexibleItem<ReceiptRowViewHolder>() {

        override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>, holder: ReceiptRowViewHolder, position: Int, payloads: MutableList<Any>) {
            holder.set(row)
        }

        /**
         * Two wrappers are equal when their rows are equal, whatever CPReceiptDetailItem's equals
         * compares.
         */
        override fun equals(other: Any?) = row == (other as? ReceiptRowView)?.row

        /**
         * Hashes only sequenceNumber. Rows built in setData without one share whatever default it
         * has.
         */
        override fun hashCode() = row.sequenceNumber.hashCode()

        override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>) = ReceiptRowViewHolder(view, adapter)

        /**
         * The returned layout also serves as the item's view type, so holders are recycled only
         * among rows with the same layout. Any type not listed, including null, gets the topheader
         * layout, and set has no branch for it.
         */
        override fun getLayoutRes() = when (row.type) {
            ITEM -> R.layout.view_receipt_list_item
            END -> R.layout.view_receipt_list_end
            CATEGORY_DISCTOUNT -> R.layout.view_receipt_list_item_category_discount
            CATEGORY_DISCTOUNT_SPECIAL -> R.layout.view_receipt_list_item_category_discount_special
            CATEGORY_OTHER -> R.layout.view_receipt_list_item_category_other
            WAT -> R.layout.view_receipt_list_wat
            DASHED_LINE -> R.layout.view_receipt_dashed_line
            ACTION -> R.layout.view_receipt_list_action
            HEADER -> R.layout.view_receipt_list_header
            PRE_END_HEADER -> R.layout.view_receipt_list_pre_end_header
            PRE_END_ITEM -> R.layout.view_receipt_list_pre_end_item
            EMPLOYEE_DISCOUNT_ITEM -> R.layout.view_receipt_list_item_employee_discount_item
            EMPLOYEE_DISCOUNT_HEADER -> R.layout.view_receipt_list_item_employee_discount_header
            ITEM_EMPTY_SPACE -> R.layout.view_receipt_empty_space
            else -> R.layout.view_receipt_list_topheader
        }
    }

    /**
     * One holder class serves every layout. Its fields look up all known view ids, and each layout
     * provides only some of them.
     */
    class ReceiptRowViewHolder @JvmOverloads constructor(view: View, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>, sticky: Boolean = false) : FlexibleViewHolder(view, adapter, sticky) {

        // Each layout only contains some of these views; the others stay null
        val viewReceiptTitle = itemView.findViewById<TextView>(R.id.viewReceiptTitle)
        private val tvReceiptTitle = itemView.findViewById<TextView>(R.id.tvReceiptTitle)
        private val tvReceiptSubtitle = itemView.findViewById<TextView>(R.id.tvReceiptSubtitle)
        private val tvReceiptRefund = itemView.findViewById<TextView>(R.id.tvReceiptRefund)
        private val actoinTitle = itemView.findViewById<TextView>(R.id.actoinTitle)
        private val addressView = itemView.findViewById<TextView>(R.id.addressView)
        private val actionBtn = itemView.findViewById<LinearLayout>(R.id.actionBtn)
        private val currency = itemView.findViewById<TextView>(R.id.currency)
        private val date = itemView.findViewById<TextView>(R.id.date)
        private val tvReceipt = itemView.findViewById<TextView>(R.id.tvReceipt)
        private val logoImage = itemView.findViewById<ImageView>(R.id.logoImage)
        private val itemDescription = itemView.findViewById<TextView>(R.id.itemDescription)
        private val itemPrice = itemView.findViewById<TextView>(R.id.itemPrice)
        private val discountLine = itemView.findViewById<ImageView>(R.id.discountLine)
        private val memberDiscountText = itemView.findViewById<TextView>(R.id.memberDiscountText)
        private val memberDiscount = itemView.findViewById<TextView>(R.id.memberDiscount)
        private val withVATText = itemView.findViewById<TextView>(R.id.withVATText)
        private val withVATPrice = itemView.findViewById<TextView>(R.id.withVATPrice)
        private val watDashed = itemView.findViewById<ImageView>(R.id.watDashed)
        private val barcode = itemView.findViewById<ImageView>(R.id.barcode)
        private val barcodeText = itemView.findViewById<TextView>(R.id.barcodeText)
        private val lowAction = itemView.findViewById<TextView>(R.id.lowAction)
        private val tvNoteMessage = itemView.findViewById<TextView>(R.id.tvNoteMessage)
        private val categoryDescription = itemView.findViewById<TextView>(R.id.categoryDescription)
        private val categoryPrice = itemView.findViewById<TextView>(R.id.categoryPrice)
        private val belowDescription = itemView.findViewById<RelativeLayout>(R.id.belowDescription)
        private val categoryDescriptionBelow = itemView.findViewById<TextView>(R.id.categoryDescriptionBelow)
        private val categoryPriceBelow = itemView.findViewById<TextView>(R.id.categoryPriceBelow)
        private val refundBtnIcon = itemView.findViewById<View>(R.id.refundBtnIcon)

        private val categoryDescriptionItem = itemView.findViewById<TextView>(R.id.categoryDescriptionItem)
        private val categoryPriceItem = itemView.findViewById<TextView>(R.id.categoryPriceItem)

        private val categoryDescriptionBelowTwo = itemView.findViewById<TextView>(R.id.categoryDescriptionBelowTwo)
        private val categoryPriceBelowTwo = itemView.findViewById<TextView>(R.id.categoryPriceBelowTwo)
        private val belowDescriptionTwo = itemView.findViewById<RelativeLayout>(R.id.belowDescriptionTwo)
        private val firstDescription = itemView.findViewById<RelativeLayout>(R.id.firstDescription)
        private val tvEmployeeDiscountHeader = itemView.findViewById<TextView>(R.id.tvEmployeeDiscountHeader)
        private val tvEmployeeDiscountItem = itemView.findViewById<TextView>(R.id.tvEmployeeDiscountItem)

        /**
         * Dispatches on row.type. Each branch must touch only views that exist in that type's
         * layout, because the missing ones are null and setting their text would throw. Visibility
         * is set in both branches of each check, because a recycled holder keeps its previous
         * state.
         */
        fun set(row: CPReceiptDetailItem) {
            when (row.type) {
                CATEGORY_DISCTOUNT_SPECIAL -> {
                    // Each section is shown only when its amount is nonzero. For example,
                    // discountOkoPlus 0.0, discountMember 2.5 and discountOther 0.0 show only
                    // belowDescription with breakdownDescription and discountMemberTxt.
                    if (row.itemType == OKO_CATEGORY) {
                        if (row.discountOkoPlus != .0) {
                            firstDescription.visibility = View.VISIBLE
                            categoryDescription.text = row.discountDescription
                            categoryPrice.text = row.discountOkoPlusPriceTxt
                        } else {
                            firstDescription.visibility = View.GONE
                        }
                        if (row.discountMember != .0) {
                            belowDescription.visibility = View.VISIBLE
                            categoryDescriptionBelow.text = row.breakdownDescription
                            categoryPriceBelow.text = row.discountMemberTxt
                        } else {
                            belowDescription.visibility = View.GONE
                        }
                        if (row.discountOther != .0) {
                            belowDescriptionTwo.visibility = View.VISIBLE
                            categoryDescriptionBelowTwo.text = row.header
                            categoryPriceBelowTwo.text = row.discountOtherPriceTxt
                        } else {
                            belowDescriptionTwo.visibility = View.GONE
                        }

                    }
                }
                CATEGORY_DISCTOUNT -> {
                    if (row.itemType != PANT_CATEGORY) {
                        // With breakdown text, as for qty above 1, the top line shows the
                        // breakdown with a blank price and the lower line shows the discount and
                        // its price. Without it, as for the other-discount rows, only the top line
                        // is used.
                        if (!row.breakdownDescription.isNullOrEmpty()) {
                            belowDescription.visibility = View.VISIBLE
                            categoryDescriptionBelow.text = row.discountDescription
                            categoryPriceBelow.text = row.discountPriceTxt
                            categoryDescription.text = row.breakdownDescription
                            categoryPrice.text = ""
                        } else {
                            belowDescription.visibility = View.GONE
                            categoryDescription.text = row.discountDescription
                            categoryPrice.text = row.discountPriceTxt
                        }
                    }
                }
                ACTION -> {
                    // The title comes from PriceFormatter.formatDiscount applied to the whole
                    // action row, which carries the member discount fields from setData.
                    actoinTitle.text = PriceFormatter().formatDiscount(row)
                    refundBtnIcon.setVisible(!BrandingUtil.isHideRefundIcon)
                    // German tenants always get the refund button. Other tenants get it only when
                    // the hideRefundButton toggle is off and AppSettings.hasCards is true.
                    if (BrandingUtil.isGermanTenant) {
                        actionBtn.visibility = View.VISIBLE
                        // Assumes the holder's adapter is this file's Adapter; the click invokes
                        // its current onRefunderClicked with this action row.
                        actionBtn.onClick { (mAdapter as Adapter).onRefunderClicked(row) }
                    } else if (!AppSettings.cpSettings.featureToggles.hideRefundButton && AppSettings.hasCards) {
                        actionBtn.visibility = View.VISIBLE
                        actionBtn.onClick { (mAdapter as Adapter).onRefunderClicked(row) }
                    } else {
                        actionBtn.visibility = View.GONE
                        // Replaces any listener left on a recycled holder, so the hidden button
                        // does nothing.
                        actionBtn.onClick { }
                    }
                    if (BrandingUtil.isWeblateScreen) {
                        tvReceiptTitle.setSimpleTranslation("S91_Detail_Header_Text")
                        tvReceiptSubtitle.setSimpleTranslation("S91_Detail_Action_Hint")
                        tvReceiptRefund.setSimpleTranslation("S91_Refund_Button")
                    }
                }
                HEADER -> {
                    // The logo URL is trimmed before loading. Glide caches it on disk with
                    // DiskCacheStrategy.ALL and scales it with centerInside.
                    GlideApp.with(logoImage).load(row.logoImage?.trim()).diskCacheStrategy(DiskCacheStrategy.ALL).centerInside().into(logoImage)
                    addressView.text = row.header
                    currency.text = row.currency
                    date.text = row.barcode
                    if (BrandingUtil.isWeblateScreen) {
                        tvReceipt.setSimpleTranslation("S90_Receipt")
                    }
                }
                END -> {
                    // Shows "0" when the caption is null.
                    barcodeText.text = row.barcodeTxt ?: "0"
                    // The bitmap is sized from the laid-out view and cached on the adapter
                    barcode.post {
                        // A bitmap is generated only when none is cached. The view's size at that
                        // moment is used, which is why this runs inside post.
                        if ((mAdapter as Adapter).barcodeBitmap == null) {
                            (mAdapter as Adapter).barcodeBitmap = generateBarcode(row.barcode
                                    ?: "0", barcode.width, barcode.height)
                        }
                        // Assigns the cached bitmap to the image view once it exists.
                        if ((mAdapter as Adapter).barcodeBitmap != null) {
                            barcode.imageBitmap = (mAdapter as Adapter).barcodeBitmap
                        }
                    }
                    if (BrandingUtil.isWeblateScreen) {
                        lowAction.setSimpleTranslation("S91_BottomMessage")
                    }
                    // Shows the note message only for this branding; the code here never hides it
                    // again.
                    if (BrandingUtil.isNettoGermany) {
                        tvNoteMessage.setVisible(true)
                        tvNoteMessage.setSimpleTranslation("S91_NoteMessage")
                    }
                }
                WAT -> {
                    // Only the price text is set from the row. The label is translated only under
                    // Weblate and otherwise keeps its layout text.
                    withVATPrice.text = row.salesTotalTxt
                    if (BrandingUtil.isWeblateScreen) {
                        withVATText.setSimpleTranslation("S91_VAT_Title")
                    }
                }
                ITEM -> {
                    itemDescription.text = row.articleDescription
                    // "%.2f" formats with the default locale, so 12.5 shows as "12.50" or "12,50"
                    // depending on the device. A null normalPrice prints as "null".
                    itemPrice.text = String.format("%.2f", row.normalPrice)

                }
                CATEGORY_OTHER -> {
                    if (row.itemType == PANT_CATEGORY) {
                        categoryDescription.text = row.articleDescription
                        categoryPrice.text = row.discountPriceTxt
                    }
                }
                PRE_END_ITEM -> {
                    // Null text becomes empty, so a recycled holder does not keep the previous
                    // row's label or amount.
                    categoryDescriptionItem.text = row.breakdownDescription ?: ""
                    categoryPriceItem.text = row.memberDiscountTxt ?: ""
                }
                PRE_END_HEADER -> {
                    // Uppercased with Locale.ROOT only when BrandingUtil.isShowLangPicker is true;
                    // otherwise shown as stored, with null as empty.
                    memberDiscountText.text = if (BrandingUtil.isShowLangPicker) (row.breakdownDescription
                            ?: "").toUpperCase(Locale.ROOT) else (row.breakdownDescription
                            ?: "")
                    memberDiscount.text = row.memberDiscountTxt
                }
                EMPLOYEE_DISCOUNT_HEADER -> {
                    // Shows the title that setData already uppercased.
                    tvEmployeeDiscountHeader.text = row.header
                }
                EMPLOYEE_DISCOUNT_ITEM -> {
                    tvEmployeeDiscountItem.text = row.breakdownDescription
                }
            }
        }

        /**
         * Encodes the content as CODE_128 with a zero margin at exactly the requested pixel size.
         * BarcodeEncoder turns the resulting bit matrix into a Bitmap.
         */
        private fun generateBarcode(content: String, width: Int, height: Int): Bitmap {
            return BarcodeEncoder().createBitmap(MultiFormatWriter().encode(content, BarcodeFormat.CODE_128, width, height, mapOf(EncodeHintType.MARGIN to 0)))
        }
    }
}
