/*
 * Builds and caches the app's Retrofit service clients, each on its own OkHttp client derived from
 * `ApiProvider.INSTANCE.getOkHttpClient()`. Each getter creates its client on first use under a
 * lock on the class and returns the same instance afterwards. Most clients get an interceptor that
 * stamps app, device, trace, API-version and tenant headers on every request, and some also get
 * the shared IDP access-token interceptor plus the error interceptors. The token interceptor is
 * fed by an `AccessTokenProvider` whose `refreshToken` calls the IDP client, stores the new tokens
 * in `Preferences` and updates the ID token on `AccountHolder`'s profile.
 */
package dk.telvetro.scanandgo.api;

import android.app.Application;
import android.os.Build;

import dk.telvetro.idp.IDPHelper;
import dk.telvetro.scanandgo.api.heimdal.TokenExchangeResult;
import dk.telvetro.scanandgo.api.idp.AccessTokenInterceptor;
import dk.telvetro.scanandgo.api.idp.AccessTokenProvider;
import dk.telvetro.scanandgo.api.idp.AuthAndIdpTokensMismatchErrorInterceptor;
import dk.telvetro.scanandgo.api.idp.DeviceTokenExpiredInterceptor;
import dk.telvetro.scanandgo.api.idp.ReLoginRequiredErrorInterceptor;
import dk.telvetro.scanandgo.app.Preferences;
import dk.telvetro.scanandgo.kt.AccountHolder;
import dk.telvetro.scanandgo.kt.ClientProfile;
import dk.telvetro.scanandgo.lib.R;
import dk.telvetro.scanandgo.scanner.ScannerPreferences;
import dk.telvetro.scanandgo.scanner.api.ApiProvider;
import dk.telvetro.scanandgo.scanner.api.BasketHeimdalService;
import dk.telvetro.scanandgo.scanner.api.LogService;
import dk.telvetro.scanandgo.scanner.util.StringUtils;
import dk.telvetro.scanandgo.sdk.IdpTokensManager;
import dk.telvetro.scanandgo.sdk.ParametersProvider;
import dk.telvetro.scanandgo.sdk.ResourceProvider;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

/**
 * Static-only holder: the private constructor blocks instances, and all state lives in the static
 * client fields and the shared token interceptor.
 */
public class ServiceApi {

    //region: factory $
    private static volatile ServiceHeimdal heimdal;
    /**
     * Each cached client is `volatile`, so the double-checked locking in its getter publishes it
     * fully built; any other thread sees either null or the finished instance.
     */
    private static volatile BasketHeimdalService basket;
    private static volatile ServiceBambora bambora;
    private static volatile ServiceSGPayment sgpay;
    private static volatile ServiceIdp idp;
    private static volatile LogService log;
    //endregion


    public static final String API_VERSION = "1.0";
    /**
     * Every client except the checkout one sends these two headers. The tenant value is read from
     * config on each request, not fixed here.
     */
    public static final String TENANT_ALIAS_HEADER = "X-Tenant-Alias";
    public static final String API_VERSION_HEADER = "X-Api-Version";


    //region: factories
    private ServiceApi() {
    }

    /**
     * Assigned in the static block below, not inline. Static initializers run in textual order, so
     * `idpAccessTokenRefresher` is already non-null when the block passes it in.
     */
    private static final AccessTokenInterceptor idpAccessTokenInterceptor;
    /**
     * Token source for `idpAccessTokenInterceptor`. It prefers tokens held by `IdpTokensManager`
     * and falls back to values persisted in `Preferences` or the account profile. It can also
     * fetch a new access token from the IDP.
     */
    private static final AccessTokenProvider idpAccessTokenRefresher = new AccessTokenProvider() {
        @Override
        public String currentIdToken() {
            // If there is no tokens manager, or it holds no ID token, the ID token stored on the
            // `AccountHolder` profile is returned instead.
            IdpTokensManager tokensManager = ParametersProvider.Companion.getInstance().getIdpTokensManager();
            String idToken = tokensManager != null ? tokensManager.getIdToken() : null;
            return idToken == null ? AccountHolder.INSTANCE.getProfile().getIdToken() : idToken;
        }

        @Override
        public String currentToken() {
            // Same fallback shape as above: manager token first, else the PKCS access token saved
            // in `Preferences`, which may itself be null.
            IdpTokensManager tokensManager = ParametersProvider.Companion.getInstance().getIdpTokensManager();
            String token = tokensManager != null ? tokensManager.getAccessToken() : null;
            return token == null ? Preferences.INSTANCE.getPkcsAccessToken() : token;
        }

        @Override
        public String refreshToken() {
            ParametersProvider.Companion.getInstance().getIdpTokensManager();
            try {
                // Without a stored refresh token no request is made and null is returned.
                if (Preferences.INSTANCE.getPkcsRefreshToken() == null)
                    return null;
                System.err.println(">>> IDP RT >> start token refresh");
               // `execute()` runs the call synchronously on the caller's thread, so callers block
               // until the IDP answers. The grant type and client id are fixed strings, and the
               // verifier and redirect URI come from stored and app state.
               Response<TokenExchangeResult> rs = ServiceApi.getIdp().refreshAccessToken(
                        Preferences.INSTANCE.getPkcsRefreshToken(),
                        Preferences.INSTANCE.getPkcsVerifier().getData(),
                        "refresh_token",
                        "scan-and-go-native",
                        IDPHelper.INSTANCE.getRedirectUri(ParametersProvider.Companion.getContext())
                ).execute();

               // A non-2xx response or an empty body both yield null, and nothing stored is
               // changed in those cases.
               if (rs.isSuccessful()) {
                   TokenExchangeResult result = rs.body();
                   if (result != null) {
                       System.err.println(">>> IDP RT >> refreshed tokens successfully");
                       // Persists all three new tokens first, then copies the new ID token into
                       // the current profile object and writes it back via `setProfile`. Later
                       // reads through `currentIdToken` and `addIdpIdHeader` then see the new
                       // value.
                       Preferences.INSTANCE.updatePkcsTokens(result.id_token, result.access_token, result.refresh_token);
                       ClientProfile clientProfile = AccountHolder.INSTANCE.getProfile();
                       clientProfile.setIdToken(result.id_token);
                       AccountHolder.INSTANCE.setProfile(clientProfile);
                       return result.access_token;
                   }
                   else {
                       System.err.println(">>> IDP RT >> body null");
                       return null;
                   }
               }
               else {
                   System.err.println(">>> IDP RT >> refresh tokens failed: " + rs.code() + " / " + rs.message());
                   return null;
               }
            }
            catch (Throwable e) {
                System.err.println(">>> IDP RT >> refresh tokens exception: " + e.getMessage());
                e.printStackTrace();
            }
            return null;
        }
    };

    static {
        // Runs when `ServiceApi` is first initialized, so `ParametersProvider`'s context and the
        // refresher must be usable by then. One interceptor instance is shared by every client
        // that adds it.
        Application applicationContext = ParametersProvider.Companion.getContext();
        idpAccessTokenInterceptor = new AccessTokenInterceptor(idpAccessTokenRefresher, applicationContext);
    }

    /**
     * Triggers a refresh for its side effects on stored tokens only; the new access token or null
     * is discarded.
     */
    public static void refreshToken() {
        idpAccessTokenRefresher.refreshToken();
    }

    public static ServiceHeimdal getHeimdal() {
        // Double-checked locking: the unsynchronized check keeps later calls lock-free, and the
        // second check inside the lock stops two threads that both saw null from building two
        // clients.
        if (heimdal == null)
            synchronized (ServiceApi.class) {
                if (heimdal == null) {
                    OkHttpClient.Builder clientBuilder = ApiProvider.INSTANCE.getOkHttpClient().newBuilder()
                            .addInterceptor(chain -> {
                                Request original = chain.request();
                                Request.Builder requestBuilder = original.newBuilder();

                                addAppInfoHeaders(requestBuilder);

                                addIdpIdHeader(requestBuilder);

                                requestBuilder.header(API_VERSION_HEADER, API_VERSION);

                                // `header()` replaces any existing value with the same name, so a
                                // caller-supplied tenant or version header is overwritten here.
                                requestBuilder.header(TENANT_ALIAS_HEADER,
                                        ResourceProvider.Companion.getConfigValueString(R.string.TENANT_ALIAS));

                                Request request = requestBuilder.build();
                                return chain.proceed(request);
                            }
                        );

                    // Only this client is passed to `IDPWrapper().attachTo`, after the header
                    // interceptor and before the token interceptor.
                    new IDPWrapper().attachTo(clientBuilder);

                    // The same interceptor instance is also added to the basket and payment
                    // clients, so all three share one token refresher.
                    clientBuilder.addInterceptor(idpAccessTokenInterceptor);

                    clientBuilder.addInterceptor(new AuthAndIdpTokensMismatchErrorInterceptor());
                    clientBuilder.addInterceptor(new ReLoginRequiredErrorInterceptor());

                    OkHttpClient client = clientBuilder.build();

                    // Retrofit requires a base URL ending in "/". Appending it lets a configured
                    // value ending in "/api" resolve relative paths such as "user/me" to
                    // "/api/user/me" instead of replacing the last segment.
                    Retrofit retrofit = new Retrofit.Builder()
                            .baseUrl(ResourceProvider.Companion.getConfigValueString(R.string.VIKING_API_URL) + "/")
                            .addConverterFactory(JacksonConverterFactory.create(ParametersProvider.Companion.getInstance().getMapper()))
                            .client(client)
                            .build();


                    // The field is assigned only after the client and Retrofit instance are fully
                    // built, so other threads never see a half-configured service.
                    heimdal = retrofit.create(ServiceHeimdal.class);
                }
            }

        return heimdal;
    }

    public static ServiceBambora getBambora() {
        if (bambora == null)
            synchronized (ServiceApi.class) {
                if (bambora == null) {
                    // The checkout client sends only a configured API key as Authorization plus
                    // the install id as a trace header. It has no app-info, IDP or tenant headers
                    // and no access-token interceptor.
                    OkHttpClient client = ApiProvider.INSTANCE.getOkHttpClient().newBuilder()
                            .addInterceptor(chain -> {
                                Request original = chain.request();
                                Request request = original.newBuilder()
                                        .header("Authorization", ResourceProvider.Companion.getConfigValueString(R.string.API_KEY_BAMBORA))
                                        .header("X-meeTraceId", Preferences.INSTANCE.getInstallId())
                                        .build();
                                return chain.proceed(request);
                            })
                            .addInterceptor(new AuthAndIdpTokensMismatchErrorInterceptor())
                            .addInterceptor(new ReLoginRequiredErrorInterceptor())
                            .build();

                    // This is the only client whose base URL is hard-coded rather than read from
                    // config.
                    Retrofit retrofit = new Retrofit.Builder()
                            .baseUrl("https://api.v1.checkout.bambora.com/")
                            .addConverterFactory(JacksonConverterFactory.create(ParametersProvider.Companion.getInstance().getMapper()))
                            .client(client)
                            .build();

                    bambora = retrofit.create(ServiceBambora.class);
                }
            }

        return bambora;
    }

    public static ServiceIdp getIdp() {
        if (idp == null)
            synchronized (ServiceApi.class) {
                if (idp == null) {
                    // This client has no access-token or error interceptors. The refresh request
                    // made by `refreshToken` therefore carries only the app, IDP id, version and
                    // tenant headers and does not pass back through `idpAccessTokenInterceptor`.
                    OkHttpClient.Builder clientBuilder = ApiProvider.INSTANCE.getOkHttpClient().newBuilder()
                            .addInterceptor(chain -> {
                                Request original = chain.request();
                                Request.Builder requestBuilder = original.newBuilder();

                                addAppInfoHeaders(requestBuilder);

                                addIdpIdHeader(requestBuilder);
                                requestBuilder.header(API_VERSION_HEADER, API_VERSION);
                                requestBuilder.header(TENANT_ALIAS_HEADER, ResourceProvider.Companion.getConfigValueString(R.string.TENANT_ALIAS));

                                Request request = requestBuilder.build();
                                return chain.proceed(request);
                            });

                    Retrofit retrofit = new Retrofit.Builder()
                            .baseUrl(ResourceProvider.Companion.getConfigValueString(R.string.IDP_BASE_URL) + "/")
                            .addConverterFactory(JacksonConverterFactory.create(ParametersProvider.Companion.getInstance().getMapper()))
                            .client(clientBuilder.build())
                            .build();

                    idp = retrofit.create(ServiceIdp.class);
                }
            }

        return idp;
    }

    public static BasketHeimdalService getBasket() {
        if (basket == null)
            synchronized (ServiceApi.class) {
                if (basket == null) {
                    // Same header and interceptor chain as the main Heimdal client, minus the
                    // `IDPWrapper` attachment.
                    OkHttpClient.Builder clientBuilder = ApiProvider.INSTANCE.getOkHttpClient().newBuilder()
                            .addInterceptor(chain -> {
                                Request original = chain.request();
                                Request.Builder requestBuilder = original.newBuilder();

                                addAppInfoHeaders(requestBuilder);

                                addIdpIdHeader(requestBuilder);

                                requestBuilder.header(API_VERSION_HEADER, API_VERSION);
                                requestBuilder.header(TENANT_ALIAS_HEADER, ResourceProvider.Companion.getConfigValueString(R.string.TENANT_ALIAS));

                                Request request = requestBuilder.build();
                                return chain.proceed(request);
                            })
                            .addInterceptor(idpAccessTokenInterceptor)

                            .addInterceptor(new AuthAndIdpTokensMismatchErrorInterceptor())
                            .addInterceptor(new ReLoginRequiredErrorInterceptor());

                    OkHttpClient client = clientBuilder.build();

                    // Unlike the other getters, the service is created by `ApiProvider` from the
                    // configured API base URL with "/" appended and this client, not by a local
                    // Retrofit builder.
                    basket = ApiProvider.INSTANCE.createBasketService(
                            ResourceProvider.Companion.getConfigValueString(R.string.VIKING_API_URL) + "/", client);
                }
            }

        return basket;
    }

    public static LogService getLog() {
        if (log == null)
            synchronized (ServiceApi.class) {
                if (log == null) {
                    // The log client sends app, version and tenant headers only. It has no IDP id
                    // or ID-token headers and no token or error interceptors.
                    OkHttpClient.Builder clientBuilder = ApiProvider.INSTANCE.getOkHttpClient().newBuilder()
                            .addInterceptor(chain -> {
                                Request original = chain.request();
                                Request.Builder requestBuilder = original.newBuilder();

                                addAppInfoHeaders(requestBuilder);

                                requestBuilder.header(API_VERSION_HEADER, API_VERSION);
                                requestBuilder.header(TENANT_ALIAS_HEADER, ResourceProvider.Companion.getConfigValueString(R.string.TENANT_ALIAS));

                                Request request = requestBuilder.build();
                                return chain.proceed(request);
                            });

                    OkHttpClient client = clientBuilder.build();

                    log = ApiProvider.INSTANCE.createLogService(ResourceProvider.Companion.getConfigValueString(R.string.VIKING_API_URL) + "/", client);
                }
            }

        return log;
    }
    //endregion

    /**
     * Builds the headers shared with the WebView.
     *
     * @return the map of shared headers
     */
    public static Map<String, String> provideWebViewSharedHeaders() {
        // Produces the same app, device and trace values as `addAppInfoHeaders`, as a new map on
        // each call.
        String idpId = AccountHolder.INSTANCE.getProfile().getIdpID();
        Map<String, String> headers = new HashMap<>();

        headers.put("X-App-Sdk-Version", "1.8.6");
        headers.put("X-App-Version", ScannerPreferences.INSTANCE.getAppVersionNumberForlogger().isEmpty() ? "3.9.1027" : ScannerPreferences.INSTANCE.getAppVersionNumberForlogger());
        headers.put("X-Commit-ID", ResourceProvider.Companion.getConfigValueString(R.string.BUILD_REVISION));
        headers.put("X-Device-Name", Build.MODEL);
        headers.put("X-Device-Brand", Build.MANUFACTURER);
        headers.put("X-Device-Platform", "android");
        headers.put("X-Device-OS-Version", Build.VERSION.RELEASE);
        headers.put("X-Client-TraceId", Preferences.INSTANCE.getInstallId());
        // Each call yields a new request trace id built from "RT-" plus
        // `StringUtils.INSTANCE.random(5)`, so headers are not meant to be reused across page
        // loads.
        headers.put("X-Request-TraceId", "RT-" + StringUtils.INSTANCE.random(5));
        headers.put("X-Channel", ResourceProvider.Companion.getConfigValueString(R.string.CHANNEL));

        // A blank id such as "  " is skipped just like null, so the map then has no `x-idp-id`
        // key.
        if (idpId != null && !idpId.trim().isEmpty())
            headers.put("x-idp-id", idpId);

        return headers;
    }

    /**
     * Adds application info headers to the request builder.
     *
     * @param builder The request builder to add headers to
     */
    private static void addAppInfoHeaders(Request.Builder builder) {
        // Called from inside the interceptors, so every value, including a new request trace id,
        // is computed per request. When the logged app version is empty, a built-in default string
        // is sent instead.
        builder.header("X-App-Sdk-Version", "1.8.6")
                .header("X-App-Version", ScannerPreferences.INSTANCE.getAppVersionNumberForlogger().isEmpty() ? "3.9.1027" : ScannerPreferences.INSTANCE.getAppVersionNumberForlogger())
                .header("X-Commit-ID", ResourceProvider.Companion.getConfigValueString(R.string.BUILD_REVISION))
                .header("X-Device-Name", Build.MODEL)
                .header("X-Device-Brand", Build.MANUFACTURER)
                .header("X-Device-Platform", "android")
                .header("X-Device-OS-Version", Build.VERSION.RELEASE)
                .header("X-Client-TraceId", Preferences.INSTANCE.getInstallId())
                .header("X-Request-TraceId", "RT-" + StringUtils.INSTANCE.random(5))
                .header("X-Channel", ResourceProvider.Companion.getConfigValueString(R.string.CHANNEL));
    }

    /**
     * Adds the IDP ID header, and the ID token header when a PKCS access token exists.
     *
     * @param builder The request builder to add the headers to
     */
    private static void addIdpIdHeader(Request.Builder builder) {
        // Read on every request, so a profile change takes effect on the next call without
        // rebuilding any client.
        String idpId = AccountHolder.INSTANCE.getProfile().getIdpID();

        String safeIdToken =  AccountHolder.INSTANCE.getProfile().getSafeIdToken();
        String pkcsToken = Preferences.INSTANCE.getPkcsAccessToken();

        if (idpId != null && !idpId.trim().isEmpty())
            builder.header("x-idp-id", idpId);

        // The ID-token header is gated on the PKCS access token being non-null, not on the ID
        // token itself; with no stored access token the header is omitted.
        if (pkcsToken != null) {
            builder.header("x-id_token", "Bearer " + safeIdToken);
        }
    }

    public static ServiceSGPayment getSGPayment() {
        if (sgpay == null)
            synchronized (ServiceApi.class) {
                if (sgpay == null) {
                    // Only the payment client raises read and write timeouts, to 90 seconds; the
                    // other clients keep the base client's settings.
                    OkHttpClient.Builder clientBuilder = ApiProvider.INSTANCE.getOkHttpClient().newBuilder()
                            .readTimeout(90, TimeUnit.SECONDS)
                            .writeTimeout(90, TimeUnit.SECONDS)
                            .addInterceptor(chain -> {
                                Request original = chain.request();
                                Request.Builder builder = original.newBuilder();

                                addAppInfoHeaders(builder);

                                addIdpIdHeader(builder);

                                builder.header(API_VERSION_HEADER, API_VERSION);
                                builder.header(TENANT_ALIAS_HEADER, ResourceProvider.Companion.getConfigValueString(R.string.TENANT_ALIAS));

                                Request request = builder.build();
                                return chain.proceed(request);
                            });

                    // `DeviceTokenExpiredInterceptor` is added only here, last in the chain, after
                    // the shared token interceptor and the two error interceptors.
                    clientBuilder.addInterceptor(idpAccessTokenInterceptor)

                            .addInterceptor(new AuthAndIdpTokensMismatchErrorInterceptor())
                            .addInterceptor(new ReLoginRequiredErrorInterceptor())
                            .addInterceptor(new DeviceTokenExpiredInterceptor());

                    OkHttpClient client = clientBuilder.build();


                    Retrofit retrofit = new Retrofit.Builder()
                            .baseUrl(ResourceProvider.Companion.getConfigValueString(R.string.SGP_API_URL) + "/")
                            .addConverterFactory(JacksonConverterFactory.create(ParametersProvider.Companion.getInstance().getMapper()))
                            .client(client)
                            .build();


                    sgpay = retrofit.create(ServiceSGPayment.class);
                }
            }

        return sgpay;
    }
}
