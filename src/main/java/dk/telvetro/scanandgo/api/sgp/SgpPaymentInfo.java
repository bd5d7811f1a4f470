/*
 * A payment answer bound by Jackson through its getters and setters, with unknown properties
 * ignored. authorize starts as an empty Authorize, and a null passed to setAuthorize is replaced
 * by a new one. getErrorName turns a missing name into an empty string. status starts as UNPAID,
 * while reason and data stay null when absent.
 */
package dk.telvetro.scanandgo.api.sgp;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SgpPaymentInfo {
    private boolean success;
    private Authorize authorize = new Authorize();
    private SgpPaymentStatus status = SgpPaymentStatus.UNPAID;
    private String reason;
    private String errorName;
    private ErrorData data;

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Authorize {
        /**
         * Empty rather than null, so a default Authorize has a readable url.
         */
        public String url = "";
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ErrorData {
        private String code;

        public String getCode() { return code; }

        public void setCode(String code) { this.code = code; }
    }

    public boolean getSuccess() { return success; }

    public void setSuccess(boolean success) { this.success = success; }

    public Authorize getAuthorize() { return authorize; }

    public void setAuthorize(Authorize authorize) { this.authorize = authorize == null ? new Authorize() : authorize; }

    public SgpPaymentStatus getStatus() { return status; }

    public void setStatus(SgpPaymentStatus status) { this.status = status; }

    public String getReason() { return reason; }

    public void setReason(String reason) { this.reason = reason; }

    public String getErrorName() { return errorName == null ? "" : errorName; }

    public void setErrorName(String errorName) { this.errorName = errorName; }

    public ErrorData getData() { return data; }

    public void setData(ErrorData data) { this.data = data; }
}
