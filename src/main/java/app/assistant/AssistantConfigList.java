/*
 * List of provider configs; addConfig appends a new config holding only its provider and returns
 * it for the caller to fill in.
 */
package app.assistant;

import java.util.ArrayList;

public class AssistantConfigList extends ArrayList<AssistantConfig>
{
    public AssistantConfig addConfig(final Provider provider)
    {
        final AssistantConfig config = new AssistantConfig(provider);
        add(config);
        return config;
    }
}
