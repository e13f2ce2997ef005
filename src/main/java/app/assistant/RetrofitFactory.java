package app.assistant;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds one shared Retrofit instance for the whole process, built on the first call.
 */
public abstract class RetrofitFactory {

    // Built once; the base URL of the provider given on the first call is kept afterwards.
    private static Retrofit retrofit1;

    /**
     * A null provider gives an empty base URL, which Retrofit's builder rejects.
     */
    public static Retrofit getRetrofit(final Provider provider) {
        if (retrofit1 == null) {
            // Both connecting and each read wait at most 60 seconds.
            final OkHttpClient client = new OkHttpClient.Builder().readTimeout(60L, TimeUnit.SECONDS).connectTimeout(60L, TimeUnit.SECONDS).build();
            retrofit1 = new Retrofit.Builder().baseUrl(ProviderUrls.getBaseUrl(provider)).addConverterFactory(GsonConverterFactory.create()).client(client).build();
        }
        return retrofit1;
    }
}
