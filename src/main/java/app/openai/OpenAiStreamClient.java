/*
 * Sends chat requests over HTTP and feeds the reply text to a StreamListener, either as
 * incremental chunks or as one whole reply. sendChat picks an assistant thread run when an
 * assistant id is given, and a streaming chat completion otherwise. Both streaming paths reset the
 * shared state, build a fresh API proxy and enqueue the call with a request code, which onStream
 * maps back to the matching reader. The readers parse server-sent lines with Gson, pass each text
 * piece on, and forward a "[DONE]" marker when the server sends one. The non-streaming path
 * handles its reply in its own Retrofit callback instead.
 */
package app.openai;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import app.assistant.AssistantConfig;
import app.assistant.ChatMessageList;
import app.assistant.ChatStreamHandler;
import app.assistant.MessageEntryList;
import app.assistant.StreamListener;

import threads.AssistantStreamEvent;
import threads.ThreadRunRequest;

import chat.ChatCompletionRequest;
import chat.ChatCompletionResponse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Random;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import util.StringUtils;

public class OpenAiStreamClient extends ChatStreamHandler {
    /**
     * Sent as the user field of chat completion requests; it is null until setToken is called.
     */
    private String token;
    public OpenAiStreamClient(AssistantConfig config) {
        super(config);
    }
    /**
     * Builds size characters drawn from 26 lowercase letters and 10 digits; a size of 0 gives an
     * empty string.
     */
    private static String randomString(int size) {
        StringBuilder res = new StringBuilder();
        Random random = new Random();
        String characters = "abcdefghijklmnopqrstuvwxyz0123456789";
        for (int i=0; i<size; i++) {
            int rand = random.nextInt(characters.length());
            char val = characters.charAt(rand);
            res.append(val);
        }
        return res.toString();
    }
    /**
     * Formats the configured API key as a bearer credential for the Authorization header of every
     * call.
     */
    private String authHeader() {
        return "Bearer " + getConfig().getApiKey();
    }
    /**
     * Creates a new proxy on each call, so the provider is read from the current config for every
     * request.
     */
    private OpenAiApi openAiApi() {
        return OpenAiServices.createApi(getConfig().getProvider());
    }
    // Hands the chunk's text to the listener; reports an error and returns false when it does not parse
    private boolean checkAssistantChunk(Gson gson, String text, StreamListener listener) {
        boolean res = true;
        // A chunk that parses keeps res true, so the read loop keeps going.
        try {
            String value = gson.fromJson(text, AssistantStreamEvent.class).getText();
            if(StringUtils.isNotEmpty(value)) listener.onText(value);
        }
        catch(JsonSyntaxException je) {
            listener.onError("Error reading assistant stream");
            res = false;
        }
        return res;
    }
    // Hands the chunk's text to the listener; reports an error and returns false when it does not parse
    private boolean checkChatChunk(Gson gson, String text, StreamListener listener) {
        boolean res = true;
        // A chunk that parses keeps res true, so reading continues.
        try {
            String content = gson.fromJson(text, ChatCompletionResponse.class).getContent();
            if(StringUtils.isNotEmpty(content)) listener.onText(content);
        }
        catch(JsonSyntaxException je) {
            listener.onError("Error reading chat completion stream");
            res = false;
        }
        return res;
    }

    /**
     * Reads an event stream where an "event:" line names the type of the "data:" lines after it.
     * Only data under thread.message.delta is parsed for text; data under other types is skipped.
     * Reading stops at end of stream, on a chunk that fails to parse, or when the thread is
     * interrupted.
     */
    private void readAssistantStream(InputStream is, StreamListener listener) {
        try {
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader reader = new BufferedReader(isr);
            Gson gson = new Gson();
            // Empty until the first event line arrives, so any data before it matches no type and
            // is ignored.
            String last_type = "";
            do {
                String line = reader.readLine();
                if(line == null) break;
                if(StringUtils.hasText(line)) {
                    if(line.startsWith("event:")) {
                        // Example: "event: thread.message.delta" becomes "thread.message.delta";
                        // written without the space after the colon, the prefix stays in place and
                        // the type does not match.
                        last_type = line.replaceFirst("event: ", "").trim();
                    }
                    else if(line.startsWith("data:")) {
                        String chunk = line.replaceFirst("data: ", "").trim();
                        if(StringUtils.hasText(chunk)) {
                            // The end marker is matched ignoring case and forwarded as "[DONE]",
                            // but the loop goes on reading until the stream ends.
                            if(chunk.equalsIgnoreCase("[DONE]")) {
                                listener.onText("[DONE]");
                            }
                            else {
                                // checkAssistantChunk has already reported the parse failure, so
                                // the loop only stops here.
                                if(last_type.equals("thread.message.delta") && !checkAssistantChunk(gson, chunk, listener)) {
                                    break;
                                }
                            }
                        }
                    }
                }
                // Checked once per line, after readLine returns; Thread.interrupted also clears
                // the interrupt flag.
                if(Thread.interrupted()) break;
            } while(true);
            reader.close();
            isr.close();
            is.close();
        }
        catch (IOException e) {
            e.printStackTrace();
            reportReadFailure(e, listener);
        }
    }
    /**
     * Treats each nonblank line as data. The first "data: " is stripped, so "data: {...}" yields
     * "{...}", while a line without that prefix is parsed as it stands. The first chunk that fails
     * to parse ends reading.
     */
    private void readChatStream(InputStream is, StreamListener listener) {
        try {
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader reader = new BufferedReader(isr);
            Gson gson = new Gson();
            do {
                String line = reader.readLine();
                if(line == null) break;
                if(StringUtils.hasText(line)) {
                    String chunk = line.replaceFirst("data: ", "").trim();
                    if(StringUtils.hasText(chunk)) {
                        if(chunk.equalsIgnoreCase("[DONE]")) {
                            listener.onText("[DONE]");
                        }
                        else {
                            if(!checkChatChunk(gson, chunk, listener)) break;
                        }
                    }
                }
                if(Thread.interrupted()) break;
            } while(true);
            reader.close();
            isr.close();
            is.close();
        }
        catch (IOException e) {
            e.printStackTrace();
            reportReadFailure(e, listener);
        }
    }
    /**
     * Resets the shared state, then enqueues with request code 2, the value onStream maps to
     * readAssistantStream.
     */
    private void sendThreadRun(String assistantId, ChatMessageList messages, StreamListener listener) {
        ThreadRunRequest request = new ThreadRunRequest(assistantId, messages);
        getState().reset();
        Call<ResponseBody> call = openAiApi().createThreadRun(authHeader(), request);
        enqueueRequest(call, listener, 2);
    }
    /**
     * The true flag marks the request as streaming; request code 1 routes the body to
     * readChatStream.
     */
    private void streamChatCompletion(ChatMessageList messages, float temperature, StreamListener listener) {
        ChatCompletionRequest request = new ChatCompletionRequest(getModel(), messages, temperature, true);
        request.setUser(getToken());
        getState().reset();
        Call<ResponseBody> call = openAiApi().createStreamingChatCompletion(authHeader(), request);
        enqueueRequest(call, listener, 1);
    }
    /**
     * Asks for the whole reply at once and handles it in its own callback rather than through
     * onStream, so no request code is involved.
     */
    private void requestChatCompletion(ChatMessageList messages, float temperature, StreamListener listener) {
        ChatCompletionRequest request = new ChatCompletionRequest(getModel(), messages, temperature, false);
        request.setUser(getToken());
        getState().reset();
        Call<ChatCompletionResponse> call = openAiApi().createChatCompletion(authHeader(), request);
        call.enqueue(new Callback<ChatCompletionResponse>() {
            @Override
            public void onResponse(Call<ChatCompletionResponse> call, Response<ChatCompletionResponse> response) {
                // A success status with a null body counts as an error, and is reported with the
                // HTTP status message.
                if(response.isSuccessful() && response.body() != null) {
                    // The whole reply ends as a stream does, with "[DONE]".
                    listener.onText(response.body().getContent());
                    listener.onText("[DONE]");
                }
                else {
                    listener.onError(response.message());
                }
            }
            // Transport failures, where no HTTP response arrives, go to onFailure, kept apart from
            // the onError used for HTTP error statuses.
            @Override
            public void onFailure(Call<ChatCompletionResponse> call, Throwable throwable) {
                listener.onFailure(throwable.getMessage());
            }
        });
    }
    /**
     * Dispatches on the code passed to enqueueRequest: 1 for chat completions and 2 for assistant
     * runs; any other code leaves the stream unread.
     */
    @Override
    protected void onStream(InputStream is, StreamListener listener, int requestCode) {
        switch(requestCode) {
            case 1 -> readChatStream(is, listener);
            case 2 -> readAssistantStream(is, listener);
        }
    }
    /**
     * A nonblank assistant id selects an assistant run, which does not use temperature; otherwise
     * a streaming chat completion is sent.
     */
    @Override
    public void sendChat(MessageEntryList messages, StreamListener listener, float temperature, String assistantId) {
        if(StringUtils.hasText(assistantId)) {
            startAssistantRun(assistantId, messages, listener);
        }
        else {
            startChatCompletion(messages, temperature, listener, true);
        }
    }
    /**
     * Returns ten random characters from the 36-character alphabet, giving 36^10 possible ids.
     */
    public String randomId() {
        return randomString(10);
    }
    public String getToken() {
        return token;
    }
    /**
     * Converts the entries into the request's message list before sending them as a thread run.
     */
    public void startAssistantRun(String assistantId, MessageEntryList messages, StreamListener listener) {
        ChatMessageList chatMessages = new ChatMessageList(messages);
        sendThreadRun(assistantId, chatMessages, listener);
    }
    /**
     * streaming chooses between incremental delivery through onStream and a single callback
     * carrying the whole reply.
     */
    public void startChatCompletion(MessageEntryList messages, float temperature, StreamListener listener, boolean streaming) {
        ChatMessageList chatMessages = new ChatMessageList(messages);
        if(streaming) {
            streamChatCompletion(chatMessages, temperature, listener);
        }
        else {
            requestChatCompletion(chatMessages, temperature, listener);
        }
    }
    public void setToken(String val) {
        token = val;
    }
}
