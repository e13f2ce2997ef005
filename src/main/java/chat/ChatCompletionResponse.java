/*
 * Gson reads both streamed chunks and whole replies into this one shape, and getContent picks
 * whichever content is present.
 */
package chat;

import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * A streamed chat chunk, whose choices carry a delta, or a whole reply, whose choices carry a
 * message.
 */
public class ChatCompletionResponse {
    @SerializedName("choices") private List<Choice> choices;

    static class Choice {
        @SerializedName("delta") private Content delta;
        @SerializedName("message") private Content message;
    }

    static class Content {
        @SerializedName("content") private String content;
    }

    /**
     * The first choice's delta content, or its message content when it has no delta; null when
     * there is no choice.
     */
    public String getContent() {
        if (choices == null || choices.isEmpty()) {
            return null;
        }
        Choice choice = choices.get(0);
        // A delta wins over a message: {"choices":[{"delta":{"content":"Hi"}}]} gives "Hi", and so
        // does a reply with message content "Hi" and no delta. Only the first choice is read.
        Content content = choice.delta != null ? choice.delta : choice.message;
        return content != null ? content.content : null;
    }
}
