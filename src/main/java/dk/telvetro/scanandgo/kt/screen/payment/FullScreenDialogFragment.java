/*
 * Base for the payment screen's full-screen dialogs. onCreate picks a frameless style and turns
 * off cancelling, so back presses and outside taps leave the dialog open. onStart stretches the
 * window and then calls the onShown hook that subclasses override.
 */
package dk.telvetro.scanandgo.kt.screen.payment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import dk.telvetro.scanandgo.lib.R;

/** A dialog over the whole screen that only its own buttons close; onShown runs each time it shows. */
public abstract class FullScreenDialogFragment extends DialogFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.sagFullScreenDialogStyle);
        setCancelable(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            // This runs after super.onStart, once the dialog's window exists. Both the dialog and
            // its window may be null for a fragment without a dialog.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        onShown();
    }

    protected void onShown() {
    }
}
