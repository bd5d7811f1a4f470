/*
 * Holds one payment status, null until setStatus sets it.
 */
package dk.telvetro.scanandgo.api.sgp;

public class SgpStatusInfo {
    private SgpPaymentStatus status;

    public SgpPaymentStatus getStatus() { return status; }

    public void setStatus(SgpPaymentStatus status) { this.status = status; }
}
