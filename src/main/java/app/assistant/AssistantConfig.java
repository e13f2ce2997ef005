/*
 * Holds one assistant provider's settings: the provider, API key and model in fields, and the
 * assistant id in its own PreferenceStore under the key assistant-id.
 */
package app.assistant;

import common.PreferenceStore;

import util.StringUtils;

public class AssistantConfig
{
    private String apiKey;
    private String model;
    private Provider provider;
    private final PreferenceStore settings;

    public AssistantConfig(final Provider provider)
    {
        this.provider = provider;
        settings = new PreferenceStore();
    }

    public String getApiKey()
    {
        return apiKey;
    }

    public String getAssistantId()
    {
        return getSettings().getValue("assistant-id");
    }

    public PreferenceStore getSettings()
    {
        return settings;
    }

    public String getModel()
    {
        return model;
    }

    public Provider getProvider()
    {
        return provider;
    }

    /**
     * True only when the stored id is neither null nor empty.
     */
    public boolean hasAssistantId()
    {
        return StringUtils.isNotEmpty(getAssistantId());
    }

    public void setApiKey(String apiKey)
    {
        this.apiKey = apiKey;
    }

    public void setModel(String model)
    {
        this.model = model;
    }
}
