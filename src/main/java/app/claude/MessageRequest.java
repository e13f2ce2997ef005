package app.claude;

import json.JsonKey;

import app.assistant.ChatMessageList;

/**
 * JSON body of the messages request. The JsonKey names are the field names on the wire.
 */
public class MessageRequest {
    @JsonKey("model")   private final String model;
    @JsonKey("system")  private final String system;
    @JsonKey("messages")private final ChatMessageList messages;
    @JsonKey("max_tokens") private final int maxTokens;
    @JsonKey("temperature") private final float temperature;
    @JsonKey("stream")  private final boolean stream;

    public MessageRequest(String model, String system, ChatMessageList messages, float temperature, boolean stream) {
        this.model = model;
        this.system = system;
        this.messages = messages;
        // max_tokens is always 1024, whatever the caller wants.
        this.maxTokens = 1024;
        this.temperature = temperature;
        this.stream = stream;
    }
}
