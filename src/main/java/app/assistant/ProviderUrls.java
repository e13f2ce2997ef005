package app.assistant;

public abstract class ProviderUrls
{
    /**
     * Each URL ends with a slash, as Retrofit requires of base URLs that have a path. A null
     * provider returns the empty string. The system property assistant.base-url, when set, is
     * returned instead.
     */
    public static String getBaseUrl(final Provider provider)
    {
        String url = System.getProperty("assistant.base-url", "");
        if (url.isEmpty() && provider != null)
        {
            switch (provider)
            {
                case ANTHROPIC:
                {
                    url = "https://api.anthropic.com/v1/";
                }
                break;

                case FIREWORKS:
                {
                    url = "https://api.fireworks.ai/inference/v1/";
                }
                break;

                case GROQ:
                {
                    url = "https://api.groq.com/openai/v1/";
                }
                break;

                case OPENAI:
                {
                    url = "https://api.openai.com/v1/";
                }
                break;

                case TOGETHER:
                {
                    url = "https://api.together.xyz/v1/";
                }
                break;
            }
        }
        return url;
    }
}
