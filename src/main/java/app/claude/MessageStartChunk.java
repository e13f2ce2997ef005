/*
 * Gson fills the delta from the chunk's JSON and ignores the other fields; getText returns null
 * when the chunk has no delta.
 */
package app.claude;

import com.google.gson.annotations.SerializedName;

/**
 * Data of a content_block_delta event: {"type":"content_block_delta","index":0,
 * "delta":{"type":"text_delta","text":"Hi"}}.
 */
public class MessageStartChunk {
    @SerializedName("delta") private Delta delta;

    static class Delta {
        @SerializedName("text") private String text;
    }

    /**
     * The delta's text, or null when the chunk holds none.
     */
    public String getText() {
        return delta != null ? delta.text : null;
    }
}
