/*
 * Builds the profile screen from the stored user token and a conditional settings list. When a
 * token exists, its decoded claims fill a name row and an email row. These rows are inflated in
 * code and added to a container, with delimiter views placed according to branding. The settings
 * list appears only when the SDK reports an employee card and a PIN. A click on that list goes to
 * a callback that the host assigns.
 */
package dk.sg.cp.features.profile.ui

import android.os.Bundle
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import dk.sg.cp.AppSettings
import dk.sg.cp.BaseFragment
import dk.sg.cp.R
import dk.sg.cp.databinding.FragmentProfileBinding
import dk.sg.cp.ext.setVisible
import dk.sg.cp.extensions.getTranslationValue
import dk.sg.cp.extensions.setSimpleTranslation
import dk.sg.cp.features.profile.ui.widgets.SagSettingItem
import dk.sg.cp.helpers.BrandingUtil
import dk.sg.cp.helpers.EventLogger
import dk.sg.cp.helpers.JwtUtil
import dk.sg.cp.sdk.SAGSDKWrapper

import org.jetbrains.anko.backgroundResource

class ProfileFragment: BaseFragment<FragmentProfileBinding>(FragmentProfileBinding::inflate) {

    /**
     * The host sets this before the user taps. It receives the clicked item and the Boolean that
     * the settings list reports.
     */
    var onItemClickListener: (SagSettingItem, Boolean) -> Unit = { _, _ -> }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        configure()
    }

    private fun configure() {

        useDarkStatusBarText()

        binding.backView.setBackListener { activity?.onBackPressed() }

        if (BrandingUtil.isWeblateScreen()) {
            binding.backView.setTitle(getTranslationValue("S32_Title"))
            setSimpleTranslation(binding.tvProfileTitle, "S32_Message")
        }


        // With no token, no profile rows are built and no view event is logged, but the settings
        // list is still loaded.
        AppSettings.userToken?.let {

            val decodedToken = JwtUtil.parseIdpToken(it)
            // Clearing the container first keeps the rows from doubling if configure runs again on
            // the same view.
            binding.content.removeAllViews()

            // The container order is an optional delimiter, then name, then a delimiter that is
            // always added, then email, then an optional delimiter.
            if(BrandingUtil.isAdditionalDelimetersInProfile()) {
                val line = View(context)
                line.backgroundResource = R.drawable.more_menu_delimeter
                binding.content.addView(
                    line,
                    LinearLayout.LayoutParams(
                        MATCH_PARENT,
                        resources.getDimensionPixelSize(R.dimen.delimeter_height)
                    )
                )
            }

            (decodedToken["given_name"] ?: "").let {
                var decodedName = it
                // A missing claim becomes an empty string. A given name with no family name
                // therefore shows a trailing space, and if both are missing the field is a single
                // space.
                decodedName = "$decodedName ${decodedToken["family_name"] ?: ""}"
                val profileEmail = (decodedToken["email"] ?: "").toString()

                // The view is inflated with no parent, so its size comes only from the
                // LayoutParams passed to addView.
                val profileNameRow = layoutInflater.inflate(R.layout.profile_item, null)
                profileNameRow.findViewById<ImageView>(R.id.icon).setImageDrawable(
                    resources.getDrawable(
                        if (BrandingUtil.isChangeCBText()) {
                            R.drawable.profile_icon
                        } else {
                            R.drawable.ic_profile_name
                        }, null
                    )
                )

                if (BrandingUtil.isWeblateScreen()) {
                    profileNameRow.findViewById<TextView>(R.id.fieldName)
                        .text = getTranslationValue("S32_Name")
                } else {
                    profileNameRow.findViewById<TextView>(R.id.fieldName).text =
                        getString(R.string.S32_Name)
                }
                profileNameRow.findViewById<TextView>(R.id.fieldValue).text = decodedName

                binding.content.addView(
                    profileNameRow,
                    LinearLayout.LayoutParams(
                        MATCH_PARENT,
                        WRAP_CONTENT
                    )
                )

                val line = View(context)
                line.backgroundResource = R.drawable.more_menu_delimeter
                binding.content.addView(
                    line,
                    LinearLayout.LayoutParams(
                        MATCH_PARENT,
                        resources.getDimensionPixelSize(R.dimen.delimeter_height)
                    )
                )

                val profileMailRow = layoutInflater.inflate(R.layout.profile_item, null)
                profileMailRow.findViewById<ImageView>(R.id.icon)
                    .setImageDrawable(resources.getDrawable(R.drawable.ic_email_cp, null))
                if (BrandingUtil.isWeblateScreen()) {
                    profileMailRow.findViewById<TextView>(R.id.fieldName)
                        .text = getTranslationValue("S32_Email")
                } else {
                    profileMailRow.findViewById<TextView>(R.id.fieldName).text =
                        getString(R.string.S32_Email)
                }
                profileMailRow.findViewById<TextView>(R.id.fieldValue).text = profileEmail

                binding.content.addView(
                    profileMailRow,
                    LinearLayout.LayoutParams(
                        MATCH_PARENT,
                        WRAP_CONTENT
                    )
                )

                if(BrandingUtil.isAdditionalDelimetersInProfile()) {
                    val line = View(context)
                    line.backgroundResource = R.drawable.more_menu_delimeter
                    binding.content.addView(
                        line,
                        LinearLayout.LayoutParams(
                            MATCH_PARENT,
                            resources.getDimensionPixelSize(R.dimen.delimeter_height)
                        )
                    )
                }
            }

            // This event is logged only after the rows are built from a token.
            EventLogger.logEmarsysEvent("moreMenuProfileScreenViewed")
        }

        loadSagSettingList()
    }

    private fun loadSagSettingList() {

        // All three labels are looked up, but an item survives only if its isEmployeeCard is true.
        // No item survives unless the SDK reports an employee card.
        val listOfSagItems = listOf(
            SagSettingItem("employeeCard", getTranslationValue("Employee_Card")),
            SagSettingItem("changePin", getTranslationValue("Change_Pin")),
            SagSettingItem("faceId", getTranslationValue("Enable_FaceId")))
            .filter { it.isEmployeeCard && SAGSDKWrapper.hasEmployeeCard() }
        // Both an employee-card item and a PIN are needed. Otherwise the list keeps the visibility
        // set in its layout and gets no data.
        if(listOfSagItems.isNotEmpty() && SAGSDKWrapper.hasPin()) {
            EventLogger.logEmarsysEvent("moreMenuSagSettingsViewed")
            binding.sagSettingsList.setVisible(true)
            binding.sagSettingsList.setData(listOfSagItems)
            // The listener reads onItemClickListener on each click, so a host can reassign it
            // after this point.
            binding.sagSettingsList.setOnItemClickListener{ item, value -> onItemClickListener(item, value) }
        }
    }
}
