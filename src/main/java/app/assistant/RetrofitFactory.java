package app.assistant;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds one shared Retrofit instance for the whole process, built on the first call and again
 * whenever the provider's base URL differs from the one it was built for.
 */
public abstract class RetrofitFactory {

    // Kept while the requested base URL stays the same.
    private static Retrofit retrofit;

    /**
     * A null provider gives an empty base URL, which Retrofit's builder rejects.
     */
    public static Retrofit getRetrofit(final Provider provider) {
        final String baseUrl = ProviderUrls.getBaseUrl(provider);
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            // Both connecting and each read wait at most 60 seconds.
            final OkHttpClient client = new OkHttpClient.Builder().readTimeout(60L, TimeUnit.SECONDS).connectTimeout(60L, TimeUnit.SECONDS).build();
            retrofit = new Retrofit.Builder().baseUrl(baseUrl).addConverterFactory(GsonConverterFactory.create()).client(client).build();
        }
        return retrofit;
    }
}
