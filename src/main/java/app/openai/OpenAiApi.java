/*
 * Retrofit interface for three POST calls, to the chat completions and thread runs endpoints. Each
 * call takes the Authorization header value as an argument and sends a JSON body. The plain
 * completion is parsed into ChatCompletionResponse, while the thread run and the streaming
 * completion return the raw ResponseBody for the caller to read.
 */
package app.openai;

import threads.ThreadRunRequest;

import chat.ChatCompletionRequest;
import chat.ChatCompletionResponse;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Streaming;

public interface OpenAiApi {
    @POST("chat/completions")
    @Headers({"Content-Type: application/json" })
    Call<ChatCompletionResponse> createChatCompletion(@Header("Authorization") String authHeader, @Body ChatCompletionRequest request);
    @POST("threads/runs")
    @Headers({"Content-Type: application/json", "OpenAI-Beta: assistants=v2" })
    Call<ResponseBody> createThreadRun(@Header("Authorization") String authHeader, @Body ThreadRunRequest request);
    @POST("chat/completions")
    @Streaming
    @Headers({"Content-Type: application/json" })
    Call<ResponseBody> createStreamingChatCompletion(@Header("Authorization") String authHeader, @Body ChatCompletionRequest request);
}
