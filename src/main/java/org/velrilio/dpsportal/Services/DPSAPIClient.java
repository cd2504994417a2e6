package org.velrilio.dpsportal.Services;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client for the district API. The base URL and the Google Translate URL are
 * settings: the system properties below point them at another server, such as the stand-in.
 */
public class DPSAPIClient {

    public static final String BASE_URL_SETTING = "dpsportal.api.url";
    public static final String TRANSLATE_URL_SETTING = "dpsportal.translate.url";

    private static final String DEFAULT_BASE_URL = "https://portal-services.example/api/";
    private static final String DEFAULT_TRANSLATE_URL = "https://www.googleapis.com/language/translate/v2";
    private static final int TIMEOUT_SECONDS = 30;

    private static Retrofit retrofit;

    public static String getBaseUrl() {
        return System.getProperty(BASE_URL_SETTING, DEFAULT_BASE_URL);
    }

    public static String getTranslateUrl() {
        return System.getProperty(TRANSLATE_URL_SETTING, DEFAULT_TRANSLATE_URL);
    }

    public static synchronized Retrofit getClient() {
        // Build the client again when the base URL setting changed
        if (retrofit == null || !retrofit.baseUrl().toString().equals(getBaseUrl())) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(getBaseUrl())
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
