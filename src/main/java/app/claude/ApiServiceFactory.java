/*
 * Creates the Retrofit implementation of MessagesApi from the Retrofit instance that
 * RetrofitFactory builds for the provider.
 */
package app.claude;

import app.assistant.Provider;
import app.assistant.RetrofitFactory;

public abstract class ApiServiceFactory extends RetrofitFactory {
    static public MessagesApi createApi( Provider provider ) {
        return getRetrofit( provider ).create( MessagesApi.class );
    }
}
