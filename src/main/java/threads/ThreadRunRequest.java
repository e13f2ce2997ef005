/*
 * Gson turns an instance into the JSON body of a streamed run on a new thread. The constructor
 * wraps the given messages in a nested Thread object, so they are written under thread.messages
 * next to the assistant id.
 */
package threads;

import com.google.gson.annotations.SerializedName;

import app.assistant.ChatMessageList;

/**
 * JSON body of a streamed run on a new thread: {"assistant_id":...,"thread":{"messages":[...]},
 * "stream":true}.
 */
public class ThreadRunRequest {
    @SerializedName("assistant_id") private final String assistantId;
    @SerializedName("thread") private final Thread thread;
    /**
     * The field is final with an initializer, so every request built here goes out with stream set
     * to true.
     */
    @SerializedName("stream") private final boolean stream = true;

    static class Thread {
        @SerializedName("messages") private final ChatMessageList messages;

        Thread(ChatMessageList messages) {
            this.messages = messages;
        }
    }

    public ThreadRunRequest(String assistantId, ChatMessageList messages) {
        this.assistantId = assistantId;
        this.thread = new Thread(messages);
    }
}
