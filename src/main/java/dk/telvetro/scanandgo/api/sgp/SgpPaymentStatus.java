/*
 * The states of a payment. isFailed is the only check covering two states, DECLINED and FAILED.
 */
package dk.telvetro.scanandgo.api.sgp;

/** The ordinal is stored with the cart, so the order stays fixed. */
public enum SgpPaymentStatus {
    UNPAID, PENDING, WAITING, PAID, DECLINED, CANCELLED, FAILED;

    /**
     * Inverse of ordinal(): 3 gives PAID, and a value outside 0 to 6 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static SgpPaymentStatus fromOrdinal(int ordinal) {
        return values()[ordinal];
    }

    public boolean isSuccess() { return this == PAID; }

    public boolean isPending() { return this == PENDING; }

    public boolean isWaiting() { return this == WAITING; }

    public boolean isUnPaid() { return this == UNPAID; }

    public boolean isFailed() { return this == DECLINED || this == FAILED; }

    public boolean isCancelled() { return this == CANCELLED; }
}
