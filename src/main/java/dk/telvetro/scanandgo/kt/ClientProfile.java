/*
 * Stores the user's sign-in token, identity fields and this device's payment key pair as one
 * ObjectBox entity. isLoggedIn prefers the token held by the host's IdpTokensManager over the
 * stored one. getTokenForHeimdal reads its access token from Preferences, not from this object.
 * sgpPhoneId and keySecret together make up the local keys: setCustomDeviceId sets both, and
 * deleteKeySecret clears only the secret.
 */
package dk.telvetro.scanandgo.kt;

import androidx.annotation.NonNull;

import dk.telvetro.scanandgo.app.Preferences;
import dk.telvetro.scanandgo.sdk.IdpTokensManager;
import dk.telvetro.scanandgo.sdk.ParametersProvider;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/** The signed-in user and this device's payment keys; the store keeps one at most. */
@Entity
public class ClientProfile {
    /**
     * checkSecurity brings any stored profile below this value up to it.
     */
    static final int SECURITY_VERSION = 1;

    @Id
    long id;
    private int securityVersion;
    private String idToken;
    private String idpID;
    private String email = "";
    private String employeeId = "";
    private String sgpPhoneId;
    private String keySecret;
    private String means;

    /** Brings a stored profile up to the current security version; true when it changed. */
    public boolean checkSecurity() {
        // A profile stored at version 0 is set to 1 and returns true. Only this object changes, so
        // saving it again is up to the caller.
        if (securityVersion >= SECURITY_VERSION) return false;
        securityVersion = SECURITY_VERSION;
        return true;
    }

    /** Signed in when the id token the requests send is there: the host's token manager's, else this profile's. */
    public boolean isLoggedIn() {
        IdpTokensManager idp = ParametersProvider.Companion.getInstance().getIdpTokensManager();
        String idToken = idp != null ? idp.getIdToken() : null;
        // A non-null token from the manager wins even when it is empty, so an empty manager token
        // reads as signed out even if the profile holds one. Only a null manager token, or no
        // manager, falls back to the stored token.
        return !(idToken == null ? getSafeIdToken() : idToken).isEmpty();
    }

    /**
     * Empty strings count as present; only null counts as absent.
     */
    public boolean areLocalKeysPresent() { return sgpPhoneId != null && keySecret != null; }

    public void deleteKeySecret() { keySecret = null; }

    public void setCustomDeviceId(String id, String key) {
        sgpPhoneId = id;
        keySecret = key;
    }

    public String keyForSGPayment() { return keySecret; }

    /** The Authorization value for the backends, or null without an access token. */
    public String getTokenForHeimdal() {
        String token = Preferences.INSTANCE.getPkcsAccessToken();
        // An empty stored token still yields "Bearer " with nothing after it.
        return token == null ? null : "Bearer " + token;
    }

    /**
     * An id of only whitespace, such as "  ", counts as none.
     */
    public boolean hasEmployeeId() { return !employeeId.trim().isEmpty(); }

    @NonNull
    public String getSafeIdToken() { return idToken == null ? "" : idToken; }

    public int getSecurityVersion() { return securityVersion; }

    public void setSecurityVersion(int securityVersion) { this.securityVersion = securityVersion; }

    public String getIdToken() { return idToken; }

    public void setIdToken(String idToken) { this.idToken = idToken; }

    public String getIdpID() { return idpID; }

    public void setIdpID(String idpID) { this.idpID = idpID; }

    @NonNull
    public String getEmail() { return email == null ? "" : email; }

    public void setEmail(String email) { this.email = email; }

    @NonNull
    public String getEmployeeId() { return employeeId == null ? "" : employeeId; }

    public void setEmployeeId(String employeeId) { this.employeeId = employeeId; }

    public String getSgpPhoneId() { return sgpPhoneId; }

    public void setSgpPhoneId(String sgpPhoneId) { this.sgpPhoneId = sgpPhoneId; }

    public String getKeySecret() { return keySecret; }

    public void setKeySecret(String keySecret) { this.keySecret = keySecret; }

    public String getMeans() { return means; }

    public void setMeans(String means) { this.means = means; }
}
