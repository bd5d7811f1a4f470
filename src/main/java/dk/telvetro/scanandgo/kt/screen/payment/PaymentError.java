/*
 * Lists the reasons a payment can fail. updateLastError in PaymentProvider picks the constant
 * whose name equals the server's error name, ignoring case, so each constant's name is part of
 * that match.
 */
package dk.telvetro.scanandgo.kt.screen.payment;

/** Why a payment failed; CustomError carries its own text. */
public enum PaymentError {
    UnknownError, NetworkError, NetworkPrePaymentError, MeebackendDownError,
    OrderAmountMismatch, OrderAlreadyPaid, BasketAmountMismatch, CardNotExist,
    BamboraError116, BamboraError106, BamboraError121, BamboraError210, BamboraError100, BamboraError102,
    BamboraError945, BamboraError907, BamboraError13, BamboraError200, BamboraError208,
    BamboraUnresponsiveError, TerminalInactiveError,
    InvalidMemberId, ItemQuantityLimitExceeded, MaximumBasketPriceExceeded, BasketUpdateAfterPaymentDenied,
    VikingBasketApiError, Security3DError, PaymentInProgressWithOtherPaymentMeans,
    NetAxeptError5, NetAxeptError14, NetAxeptError33, NetAxeptError41, NetAxeptError43, NetAxeptError51,
    NetAxeptError54, NetAxeptError84, NetAxeptError98, NetAxeptErrorMZ, NetAxeptErrorT1, NetAxeptErrorCancel,
    CustomError;

    /**
     * Each constant is one shared instance, so this holds the last text set on it, for every
     * reader.
     */
    private String customText;

    public String getCustomText() { return customText; }

    public void setCustomText(String customText) { this.customText = customText; }
}
