/*
 * Fixed set of assistant providers, each with a short code and a display label; a static map built
 * once from all the constants resolves codes back to constants.
 */
package app.assistant;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum Provider
{
    OPENAI("openai", "OpenAI"),
    ANTHROPIC("anthropic", "Anthropic"),
    FIREWORKS("fireworks", "Fireworks AI"),
    GROQ("groq", "Groq"),
    TOGETHER("together", "Together AI");

    private static final Map byCode = new HashMap();

    static
    {
        for (Provider p : EnumSet.allOf(Provider.class))
        {
            byCode.put(p.getCode(), p);
        }
    }

    private final String code;
    private final String label;

    Provider(final String code, final String label)
    {
        this.code = code;
        this.label = label;
    }

    /**
     * Returns null for a null code or for a code that no constant uses.
     */
    public static Provider fromCode(final String code)
    {
        return code != null ? (Provider) byCode.get(code) : null;
    }

    public String getCode()
    {
        return code;
    }
}
