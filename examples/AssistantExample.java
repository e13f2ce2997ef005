/*
 * One use of the library, as a reading app makes it: the assistant's task page for a verse, a
 * streamed chat turned into view script, the response page, and a highlight saved.
 *
 *   java -Dassistant.base-url=http://127.0.0.1:8089/v1/ -cp "target/classes:target/dependency/*" \
 *       examples/AssistantExample.java "Explain **grace** in one line"
 */

import java.util.Date;
import java.util.concurrent.CountDownLatch;

import app.annotation.Annotation;
import app.annotation.AnnotationList;
import app.assistant.AssistantConfig;
import app.assistant.MessageEntryList;
import app.assistant.Provider;
import app.assistant.StreamListener;
import app.assistant2.AssistantPageBuilder;
import app.assistant2.AssistantSession;
import app.assistant2.AssistantSettings;
import app.claude.ClaudeStreamingTask;
import bible.DocumentRef;
import bible.ReaderContext;
import selection.HighlightSpan;
import selection.HighlightSpanList;

/**
 * Both tasks go into the session before the tasks page is rendered below.
 */
public class AssistantExample {
    public static void main(String[] args) throws InterruptedException {
        ReaderContext context = new ReaderContext();
        context.setCurrentCollection("KJV");
        AssistantSession session = context.getAssistantSession();
        AssistantSettings explain = new AssistantSettings();
        // The summary is set for "en", which is the language LocalizedText falls back to when
        // another language has no text of its own.
        explain.getSummaries().setText("en", "Explain this verse");
        AssistantSettings history = new AssistantSettings();
        history.getSummaries().setText("en", "Tell me its history");
        session.getTasks().add(explain);
        session.getTasks().add(history);

        AssistantPageBuilder builder = new AssistantPageBuilder(context, session);
        // "JHN.3.16" splits into book JHN, chapter 3 and verses 16: a single verse, neither a
        // range nor a list.
        DocumentRef ref = new DocumentRef("JHN.3.16");
        System.out.println(builder.renderTasksPage(ref));

        // The config is filled in before the streaming task is built from it.
        AssistantConfig config = session.getResponses().addConfig(Provider.ANTHROPIC);
        config.setApiKey("example-key");
        config.setModel("claude-example");
        ClaudeStreamingTask chat = new ClaudeStreamingTask(config);
        MessageEntryList messages = new MessageEntryList();
        // The system message is the session's system prompt and the explain task's English prompt,
        // joined by one space.
        messages.addEntry("system", session.getSystemPrompt() + " " + session.buildPrompt(explain, "en"));
        // The user message is all the command-line arguments joined by spaces.
        messages.addEntry("user", String.join(" ", args));

        StringBuilder reply = new StringBuilder();
        // This latch has one count, and it is released only when the stream reports "[DONE]".
        CountDownLatch ended = new CountDownLatch(1);
        chat.sendChat(messages, new StreamListener() {
            public void onText(String text) {
                // Every chunk, including the final marker, goes through formatChunk; a null result
                // prints nothing.
                String script = chat.formatChunk(text);
                if (script != null) {
                    System.out.println(script);
                }
                // The "[DONE]" marker ends the wait and is kept out of the reply text.
                if (text.equals("[DONE]")) {
                    ended.countDown();
                }
                else {
                    reply.append(text);
                }
            }
            public void onError(String message) {
                // The process exits here rather than returning, so main is never left waiting on a
                // latch that nothing will release.
                System.out.println("Error: " + message);
                System.exit(1);
            }
            public void onFailure(String message) {
                System.out.println("Failure: " + message);
                System.exit(1);
            }
        }, 0.7f, null);
        // Main blocks here until "[DONE]" arrives; by then the reply holds every other chunk in
        // the order it arrived.
        ended.await();
        System.out.println(builder.renderResponsePage(explain, ref, reply.toString()));

        AnnotationList annotations = new AnnotationList();
        HighlightSpanList spans = new HighlightSpanList();
        // The highlight's section is the verse id.
        spans.add(new HighlightSpan("JHN.3.16", "For God so loved the world"));
        annotations.addHighlights(spans, 2, new Date());
        System.out.println(((Annotation) annotations.get(0)).toMap());
        // System.exit ends the process even if other threads are still running.
        System.exit(0);
    }
}
