/*
 * Holds the fields that Gson writes as a chat completion request body, under the SerializedName
 * keys. Every field except user is fixed at construction.
 */
package chat;

import com.google.gson.annotations.SerializedName;

import app.assistant.ChatMessageList;

/**
 * JSON body of a chat completion request. A null user is left out of the JSON.
 */
public class ChatCompletionRequest {
    @SerializedName("model") private final String model;
    @SerializedName("messages") private final ChatMessageList messages;
    @SerializedName("temperature") private final float temperature;
    @SerializedName("stream") private final boolean stream;
    /**
     * Gson skips null fields by default, so an unset user never appears in the JSON.
     */
    @SerializedName("user") private String user;

    public ChatCompletionRequest(String model, ChatMessageList messages, float temperature, boolean stream) {
        this.model = model;
        this.messages = messages;
        this.temperature = temperature;
        this.stream = stream;
    }

    public void setUser(String user) {
        this.user = user;
    }
}
