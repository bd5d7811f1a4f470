/*
 * Public fields named after the token response's JSON keys, which Jackson fills directly; other
 * keys are ignored.
 */
package dk.telvetro.scanandgo.api.heimdal;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/** An OAuth token response. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TokenExchangeResult {
    public String id_token;
    public String access_token;
    public String refresh_token;
}
