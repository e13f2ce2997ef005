/*
 * Gson reads one streamed thread message delta into nested classes that mirror its JSON, and
 * getText flattens those classes into a single string.
 */
package threads;

import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * Data of a thread.message.delta event: {"id":"msg_1","object":"thread.message.delta",
 * "delta":{"content":[{"index":0,"type":"text","text":{"value":"Hi"}}]}}.
 */
public class AssistantStreamEvent {
    @SerializedName("delta") private Delta delta;

    static class Delta {
        @SerializedName("content") private List<Part> content;
    }

    static class Part {
        @SerializedName("text") private Text text;
    }

    static class Text {
        @SerializedName("value") private String value;
    }

    /**
     * The text values of the delta's parts, joined; empty when there are none.
     */
    public String getText() {
        StringBuilder result = new StringBuilder();
        if (delta != null && delta.content != null) {
            for (Part part : delta.content) {
                // Parts without a text or value are skipped, so parts "He" and "llo" give "Hello",
                // and a delta with no content gives "".
                if (part.text != null && part.text.value != null) {
                    result.append(part.text.value);
                }
            }
        }
        return result.toString();
    }
}
