/*
 * A full-screen, non-cancelable dialog shown after a payment. Its two buttons do nothing
 * themselves but call the receipt and close listeners, so closing the dialog is up to the close
 * listener. Each time the dialog starts, onShown runs the show listener. All three listeners are
 * no-ops until set.
 */
package dk.telvetro.scanandgo.kt.screen.payment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import dk.telvetro.scanandgo.lib.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** The page after a payment: thanks, the way to the full receipt, and close. */
public class PaymentFeedbackFragment extends FullScreenDialogFragment {

    private Function0<Unit> receiptDetailsRequestListener = () -> Unit.INSTANCE;
    private Function0<Unit> closeFeedbackListener = () -> Unit.INSTANCE;
    private Function0<Unit> showFeedbackListener = () -> Unit.INSTANCE;

    public void setReceiptDetailsRequestListener(@NonNull Function0<Unit> listener) { receiptDetailsRequestListener = listener; }

    /**
     * Exposed so other code can run the same close action the button runs.
     */
    public Function0<Unit> getCloseFeedbackListener() { return closeFeedbackListener; }

    public void setCloseFeedbackListener(@NonNull Function0<Unit> listener) { closeFeedbackListener = listener; }

    public void setShowFeedbackListener(@NonNull Function0<Unit> listener) { showFeedbackListener = listener; }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payment_feedback, container, false);
        view.findViewById(R.id.btnReceipt).setOnClickListener(v -> receiptDetailsRequestListener.invoke());
        view.findViewById(R.id.btnClose).setOnClickListener(v -> closeFeedbackListener.invoke());
        return view;
    }

    @Override
    protected void onShown() {
        // This runs from the base class's onStart, so it fires again whenever the dialog becomes
        // visible anew.
        showFeedbackListener.invoke();
    }
}
