/*
 * Declares the single Retrofit call that posts a MessageRequest to the relative path "messages".
 * The API key and version travel as headers, and the body is returned raw.
 */
package app.claude;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Streaming;

public interface MessagesApi {

    @Headers({
            "Content-Type: application/json",
            "anthropic-beta: messages-2023-12-15"
    })
    @Streaming
    @POST("messages")
    Call<ResponseBody> createMessage(
            @Header("x-api-key") String apiKey,
            @Header("anthropic-version") String anthropicVersion,
            @Body MessageRequest request
    );
}
