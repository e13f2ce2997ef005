/*
 * Carries one request for the messages endpoint as Gson serializes it: the model, a system prompt,
 * the message list, a token limit, the temperature and the stream flag.
 */
package app.claude;

import com.google.gson.annotations.SerializedName;

import app.assistant.ChatMessageList;

/**
 * JSON body of the messages request. The SerializedName names are the field names on the wire.
 */
public class MessageRequest {
    @SerializedName("model")   private final String model;
    @SerializedName("system")  private final String system;
    @SerializedName("messages")private final ChatMessageList messages;
    @SerializedName("max_tokens") private final int maxTokens;
    @SerializedName("temperature") private final float temperature;
    @SerializedName("stream")  private final boolean stream;

    public MessageRequest(String model, String system, ChatMessageList messages, float temperature, boolean stream) {
        this.model = model;
        this.system = system;
        this.messages = messages;
        // max_tokens is fixed at 1024 for every request; the constructor offers no way to change
        // it.
        this.maxTokens = 1024;
        this.temperature = temperature;
        this.stream = stream;
    }
}
