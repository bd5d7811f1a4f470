/*
 * Shows the gate-opening code of the last purchase as text and as a QR image, with a countdown.
 * tick runs once when the view is built and then reposts itself every second on the main looper,
 * redrawing the code and the timer. When secondsLeft reaches 0 it calls the timeout listener and
 * stops. onDestroyView removes pending ticks, and the close button only calls its listener.
 */
package dk.telvetro.scanandgo.kt.screen.payment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import dk.telvetro.scanandgo.kt.AccountHolder;
import dk.telvetro.scanandgo.kt.ShoppingCart;
import dk.telvetro.scanandgo.lib.R;
import dk.telvetro.scanandgo.lib.databinding.FragmentPaymentReceiptBinding;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The gate code of the paid basket as a QR code, shown for qrTimeout seconds. The code is read
 * again each second until the order details carry it.
 */
public class PaymentReceiptFragment extends FullScreenDialogFragment {

    private Function0<Unit> receiptTimedOutListener = () -> Unit.INSTANCE;
    private Function0<Unit> closeReceiptListener = () -> Unit.INSTANCE;
    private Function0<Unit> showReceiptListener = () -> Unit.INSTANCE;

    /**
     * Also the countdown's starting value, 30 unless setQrTimeout gives one. It is not reset when
     * a view is rebuilt, so a new view continues the count where it stopped.
     */
    private int secondsLeft = 30;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private FragmentPaymentReceiptBinding binding;
    /**
     * The code currently drawn, kept so that an unchanged code is not encoded again each second.
     */
    private String shownCode = "";

    public void setReceiptTimedOutListener(@NonNull Function0<Unit> listener) { receiptTimedOutListener = listener; }

    public Function0<Unit> getCloseReceiptListener() { return closeReceiptListener; }

    public void setCloseReceiptListener(@NonNull Function0<Unit> listener) { closeReceiptListener = listener; }

    public void setShowReceiptListener(@NonNull Function0<Unit> listener) { showReceiptListener = listener; }

    /**
     * A null leaves the current value; a value set later replaces whatever remains of the count.
     */
    public void setQrTimeout(@Nullable Integer seconds) {
        if (seconds != null) secondsLeft = seconds;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentPaymentReceiptBinding.inflate(inflater, container, false);
        binding.title.setText(R.string.PaymentDone_Title);
        binding.closeBtn.setText(R.string.Common_Close);
        binding.closeBtn.setOnClickListener(v -> closeReceiptListener.invoke());
        binding.alarmDeactivationHintsLink.setVisibility(View.GONE);
        tick.run();
        return binding.getRoot();
    }

    @Override
    protected void onShown() {
        showReceiptListener.invoke();
    }

    @Override
    public void onDestroyView() {
        handler.removeCallbacks(tick);
        super.onDestroyView();
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            showCode();
            binding.timer.setText(getString(R.string.PaymentDone_Timeout, secondsLeft));
            // With a timeout of 3, the timer shows 3, 2, 1 and 0 one second apart, and the
            // listener runs on the fourth tick, about three seconds in.
            if (secondsLeft <= 0) {
                receiptTimedOutListener.invoke();
                return;
            }
            secondsLeft--;
            handler.postDelayed(this, 1000);
        }
    };

    private void showCode() {
        ShoppingCart purchase = AccountHolder.INSTANCE.getLastPurchase();
        String code = purchase == null ? "" : purchase.getGateOpeningBarcode();
        // The spinner stays visible until the order details carry a non-empty code.
        binding.viewProgress.setVisibility(code.isEmpty() ? View.VISIBLE : View.GONE);
        if (code.equals(shownCode)) return;
        shownCode = code;
        binding.code.setText(code);
        binding.imageReceiptCode.setImageBitmap(qrCode(code));
    }

    @Nullable
    static Bitmap qrCode(@NonNull String text) {
        // An empty code gives no image, which leaves the image view blank.
        if (text.isEmpty()) return null;
        try {
            // Encodes the text into a 512 by 512 matrix and copies it pixel by pixel into an
            // RGB_565 bitmap, black for set modules. An encoding failure returns null.
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 512, 512);
            Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.RGB_565);
            for (int x = 0; x < matrix.getWidth(); x++) {
                for (int y = 0; y < matrix.getHeight(); y++) {
                    bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            return bitmap;
        } catch (WriterException e) {
            return null;
        }
    }
}
