/*
 * Builds the checkout page from AccountHolder: the cart total as formatted money and one radio row
 * per saved card. onViewCreated wires the three buttons to listeners, which are no-ops until set,
 * and then fills in the total and the card list. displayCheckout and updateCards can be called
 * again later and do nothing while no view exists. The confirm button passes the card whose row is
 * checked, or null, to the confirm listener.
 */
package dk.telvetro.scanandgo.kt.screen.payment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.List;

import dk.telvetro.scanandgo.api.cc.PaymentMean;
import dk.telvetro.scanandgo.kt.AccountHolder;
import dk.telvetro.scanandgo.lib.R;
import dk.telvetro.scanandgo.scanner.widget.basket.MoneyFormatKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/** The checkout: the basket total and the saved cards to pay with. */
public class PaymentConfirmationFragment extends Fragment {

    private Function1<PaymentMean, Unit> paymentConfirmListener = mean -> Unit.INSTANCE;
    private Function0<Unit> paymentCancelListener = () -> Unit.INSTANCE;
    private Function0<Unit> onCardsManagementClick = () -> Unit.INSTANCE;

    /**
     * The list the rows were built from. selectedCard relies on row i standing for cards.get(i),
     * so this list must only change together with the rows in updateCards.
     */
    private List<PaymentMean> cards;

    public void setPaymentConfirmListener(@NonNull Function1<PaymentMean, Unit> listener) { paymentConfirmListener = listener; }

    public void setPaymentCancelListener(@NonNull Function0<Unit> listener) { paymentCancelListener = listener; }

    public Function0<Unit> getOnCardsManagementClick() { return onCardsManagementClick; }

    public void setOnCardsManagementClick(@NonNull Function0<Unit> listener) { onCardsManagementClick = listener; }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_payment_confirmation, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        view.findViewById(R.id.btnConfirmPayment).setOnClickListener(v -> paymentConfirmListener.invoke(selectedCard()));
        view.findViewById(R.id.btnCancel).setOnClickListener(v -> paymentCancelListener.invoke());
        view.findViewById(R.id.btnMyCards).setOnClickListener(v -> onCardsManagementClick.invoke());
        displayCheckout();
        updateCards();
    }

    /** Shows the total of the basket as it is now. */
    public void displayCheckout() {
        View view = getView();
        if (view == null) return;
        long total = AccountHolder.INSTANCE.getShoppingCart().getTotal();
        ((TextView) view.findViewById(R.id.textTotal)).setText(MoneyFormatKt.formatMoneyAmount(total));
    }

    /** Lists the saved cards again; the first one is chosen. */
    public void updateCards() {
        View view = getView();
        if (view == null) return;
        RadioGroup list = view.findViewById(R.id.listCards);
        // Clearing first keeps a repeated call from adding a second set of rows.
        list.removeAllViews();
        cards = AccountHolder.INSTANCE.getCards();
        for (int i = 0; i < cards.size(); i++) {
            PaymentMean card = cards.get(i);
            RadioButton row = new RadioButton(requireContext());
            // A fresh id is needed because RadioGroup tracks and checks its buttons by id.
            row.setId(View.generateViewId());
            // This is 48 dp in pixels; at a density of 2.75 it is 132 px.
            row.setMinHeight((int) (48 * getResources().getDisplayMetrics().density));
            // A null type is left out and a null last4 adds nothing, so with type null and last4
            // 1234 the label is "**** 1234".
            row.setText(card.isMobilePayCard() ? getString(R.string.Payment_MobilePay)
                    : (card.getType() == null ? "" : card.getType() + " ") + "**** " + (card.getLast4() == null ? "" : card.getLast4()));
            list.addView(row);
            if (i == 0) list.check(row.getId());
        }
    }

    @Nullable
    private PaymentMean selectedCard() {
        View view = getView();
        if (view == null || cards == null) return null;
        RadioGroup list = view.findViewById(R.id.listCards);
        // The checked row's position among the group's children is the card's index. With nothing
        // checked the index falls out of range and null comes back.
        int index = list.indexOfChild(list.findViewById(list.getCheckedRadioButtonId()));
        return index >= 0 && index < cards.size() ? cards.get(index) : null;
    }
}
