/*
 * Immutable role and content pair for one conversation entry; ChatMessageList copies these entries
 * into ChatMessage objects.
 */
package app.assistant;

public class MessageEntry
{
    private final String role;
    private final String content;

    public MessageEntry(final String role, final String content)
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
