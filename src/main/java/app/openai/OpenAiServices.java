/*
 * Builds an OpenAiApi implementation from the Retrofit instance that getRetrofit supplies for the
 * given provider.
 */
package app.openai;

import app.assistant.Provider;
import app.assistant.RetrofitFactory;

public abstract class OpenAiServices extends RetrofitFactory {
    public static OpenAiApi createApi(Provider provider) {
        return getRetrofit(provider).create(OpenAiApi.class);
    }
}
