/*
 * Immutable role and content pair whose fields Gson serializes under the names role and content,
 * one entry of a chat request.
 */
package app.assistant;

import com.google.gson.annotations.SerializedName;

public class ChatMessage
{
    @SerializedName("role")
    private final String role;
    @SerializedName("content")
    private final String content;

    public ChatMessage(final String role, final String content)
    {
        this.role = role;
        this.content = content;
    }

    public String getContent()
    {
        return content;
    }

    public String getRole()
    {
        return role;
    }
}
