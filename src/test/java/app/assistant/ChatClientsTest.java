/*
 * Tests the Claude and OpenAI streaming clients against a local mock server. For each call the
 * tests check the request path, headers and JSON body, and the order of texts, [DONE], errors and
 * failures reaching a StreamListener. Replies are queued with enqueue before each send, and
 * takeRequest reads back what went out. Further tests cover a whole non-streamed reply, bad JSON
 * chunks, dropped connections, failed connections and cancelling a slow stream.
 */
package app.assistant;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.IOException;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import app.claude.ClaudeStreamingTask;
import app.openai.OpenAiStreamClient;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

/**
 * Every call that goes out. The base-url setting points every provider at one server, set before
 * any client is made.
 */
class ChatClientsTest
{
    /**
     * One server for the whole class; it hands the queued replies out in order, one per request.
     */
    private static final MockWebServer server = new MockWebServer();

    private static final String MESSAGES = "[{\"role\":\"user\",\"content\":\"Hello\"}]";

    @BeforeAll
    static void start() throws IOException
    {
        server.start();
        // Set before any client is made, so every client built in the tests sends here. The /v1/
        // path is where the request paths asserted below begin.
        System.setProperty("assistant.base-url", server.url("/v1/").toString());
    }

    @AfterAll
    static void stop() throws IOException
    {
        server.shutdown();
    }

    /**
     * Turns each listener callback into a queued string, with errors and failures prefixed. A test
     * can then read the events in order on its own thread.
     */
    static class Recorder implements StreamListener
    {
        final BlockingQueue<String> events = new LinkedBlockingQueue<>();

        public void onError(String message)
        {
            events.add("error: " + message);
        }

        public void onFailure(String message)
        {
            events.add("failure: " + message);
        }

        public void onText(String text)
        {
            events.add(text);
        }

        /** Events up to [DONE] or the first error, then nothing more for a moment. */
        List<String> untilEnd() throws InterruptedException
        {
            final List<String> list = new ArrayList<>();
            String event;
            do
            {
                // Waits up to five seconds per event. A timeout adds null and ends the loop, so
                // the caller's comparison fails.
                event = events.poll(5, TimeUnit.SECONDS);
                list.add(event);
            } while (event != null && !event.equals("[DONE]") && !event.startsWith("error") && !event.startsWith("failure"));
            // A further 300 ms with nothing queued shows the reader sent nothing after its end
            // event.
            assertNull(events.poll(300, TimeUnit.MILLISECONDS));
            return list;
        }
    }

    private static AssistantConfig config(Provider provider)
    {
        // Made through addConfig for the given provider, with the key and model that the header
        // and body assertions look for.
        final AssistantConfig config = new AssistantConfigList().addConfig(provider);
        config.setApiKey("key-1");
        config.setModel("model-1");
        return config;
    }

    private static MessageEntryList messages()
    {
        final MessageEntryList list = new MessageEntryList();
        // A system entry and a user entry, so each test can see where a provider puts the system
        // text.
        list.addEntry("system", "Be brief");
        list.addEntry("user", "Hello");
        return list;
    }

    private static MockResponse events(String body)
    {
        // The event-stream content type makes the reply a server-sent event stream.
        return new MockResponse().setHeader("Content-Type", "text/event-stream").setBody(body);
    }

    private static String chatChunk(String content)
    {
        // One event in the chat completion chunk shape; the reader passes on its delta content.
        return "data: {\"id\":\"c1\",\"object\":\"chat.completion.chunk\",\"choices\":[{\"index\":0,\"delta\":{\"content\":\"" + content + "\"}}]}\n\n";
    }

    private static String claudeDelta(String text)
    {
        // One content_block_delta event in the Claude shape, with its text in delta.text.
        return "event: content_block_delta\ndata: {\"type\":\"content_block_delta\",\"index\":0,\"delta\":{\"type\":\"text_delta\",\"text\":\"" + text + "\"}}\n\n";
    }

    private static String threadDelta(String value)
    {
        // One thread.message.delta event in the assistant run shape, with its text in
        // delta.content[0].text.value.
        return "event: thread.message.delta\ndata: {\"id\":\"msg_1\",\"object\":\"thread.message.delta\",\"delta\":{\"content\":[{\"index\":0,\"type\":\"text\",\"text\":{\"value\":\"" + value + "\"}}]}}\n\n";
    }

    private static JsonObject body(RecordedRequest request)
    {
        // Parses the recorded body so the assertions compare JSON trees, where key order does not
        // matter.
        return JsonParser.parseString(request.getBody().readUtf8()).getAsJsonObject();
    }

    @Test
    void claudeStreamsDeltaTextsThenDone() throws Exception
    {
        // message_start gives no text, and message_stop becomes [DONE].
        server.enqueue(events("event: message_start\ndata: {\"type\":\"message_start\"}\n\n" + claudeDelta("Hi") + claudeDelta(" there") + "event: message_stop\ndata: {\"type\":\"message_stop\"}\n\n"));
        final Recorder recorder = new Recorder();
        new ClaudeStreamingTask(config(Provider.ANTHROPIC)).sendChat(messages(), recorder, 0.5f, null);
        // takeRequest waits until the request has arrived, so its checks cannot run ahead of the
        // send.
        final RecordedRequest request = server.takeRequest();

        assertEquals(List.of("Hi", " there", "[DONE]"), recorder.untilEnd());
        assertEquals("/v1/messages", request.getPath());
        assertEquals("key-1", request.getHeader("x-api-key"));
        assertEquals("2023-06-01", request.getHeader("anthropic-version"));
        // The system entry moves out to a top-level system field, leaving only the user message in
        // messages, and max_tokens 1024 is added.
        assertEquals(JsonParser.parseString("{\"model\":\"model-1\",\"system\":\"Be brief\",\"messages\":" + MESSAGES + ",\"max_tokens\":1024,\"temperature\":0.5,\"stream\":true}"), body(request));
    }

    @Test
    void openAiStreamsChatChunksThenDone() throws Exception
    {
        server.enqueue(events(chatChunk("Hi") + chatChunk(" there") + "data: [DONE]\n\n"));
        final Recorder recorder = new Recorder();
        final OpenAiStreamClient client = new OpenAiStreamClient(config(Provider.GROQ));
        // The token set here goes out as the user field of the body.
        client.setToken("user-1");
        // A blank fourth argument still takes the chat completions path; a real assistant id, as
        // in the next test, takes the threads path.
        client.sendChat(messages(), recorder, 0.5f, " ");
        final RecordedRequest request = server.takeRequest();

        assertEquals(List.of("Hi", " there", "[DONE]"), recorder.untilEnd());
        assertEquals("/v1/chat/completions", request.getPath());
        assertEquals("Bearer key-1", request.getHeader("Authorization"));
        // Unlike the Claude body, the system entry stays in messages.
        assertEquals(JsonParser.parseString("{\"model\":\"model-1\",\"messages\":[{\"role\":\"system\",\"content\":\"Be brief\"},{\"role\":\"user\",\"content\":\"Hello\"}],\"temperature\":0.5,\"stream\":true,\"user\":\"user-1\"}"), body(request));
    }

    @Test
    void openAiAssistantRunStreamsMessageDeltas() throws Exception
    {
        // Only message deltas give text. The run-created event gives none, and the done event
        // becomes [DONE].
        server.enqueue(events("event: thread.run.created\ndata: {\"id\":\"run_1\"}\n\n" + threadDelta("Hi") + threadDelta(" there") + "event: done\ndata: [DONE]\n\n"));
        final Recorder recorder = new Recorder();
        final AssistantConfig config = config(Provider.OPENAI);
        // The assistant id comes from the config settings under assistant-id and is passed to
        // sendChat.
        config.getSettings().setValue("assistant-id", "asst_1");
        new OpenAiStreamClient(config).sendChat(messages(), recorder, 0.5f, config.getAssistantId());
        final RecordedRequest request = server.takeRequest();

        assertEquals(List.of("Hi", " there", "[DONE]"), recorder.untilEnd());
        assertEquals("/v1/threads/runs", request.getPath());
        // Run requests carry the assistants=v2 beta header.
        assertEquals("assistants=v2", request.getHeader("OpenAI-Beta"));
        // The body has the ThreadRunRequest shape: the messages sit under thread, and stream is
        // true.
        assertEquals(JsonParser.parseString("{\"assistant_id\":\"asst_1\",\"thread\":{\"messages\":[{\"role\":\"system\",\"content\":\"Be brief\"},{\"role\":\"user\",\"content\":\"Hello\"}]},\"stream\":true}"), body(request));
    }

    @Test
    void switchingProviderSwitchesTheBaseUrl()
    {
        // With the setting cleared, each provider falls back to its own base url. finally puts the
        // setting back for the tests after this one, since the server is shared.
        System.clearProperty("assistant.base-url");
        try
        {
            assertEquals("https://api.anthropic.com/v1/", RetrofitFactory.getRetrofit(Provider.ANTHROPIC).baseUrl().toString());
            assertEquals("https://api.groq.com/openai/v1/", RetrofitFactory.getRetrofit(Provider.GROQ).baseUrl().toString());
        } finally
        {
            System.setProperty("assistant.base-url", server.url("/v1/").toString());
        }
    }

    @Test
    void openAiWholeReplyEndsAsAStream() throws Exception
    {
        // A plain JSON reply, not an event stream.
        server.enqueue(new MockResponse().setHeader("Content-Type", "application/json").setBody("{\"choices\":[{\"index\":0,\"message\":{\"role\":\"assistant\",\"content\":\"Hi there\"}}]}"));
        final Recorder recorder = new Recorder();
        // false asks for a whole reply, which still reaches the listener as one text followed by
        // [DONE].
        new OpenAiStreamClient(config(Provider.OPENAI)).startChatCompletion(messages(), 0.5f, recorder, false);
        final JsonObject body = body(server.takeRequest());

        assertEquals(List.of("Hi there", "[DONE]"), recorder.untilEnd());
        assertFalse(body.get("stream").getAsBoolean());
        // No token was set, so no user goes out.
        assertFalse(body.has("user"));
    }

    @Test
    void unauthorizedReplyGoesToOnError() throws Exception
    {
        // A 401 reply goes to onError with the status message, not to onFailure.
        server.enqueue(new MockResponse().setResponseCode(401));
        final Recorder recorder = new Recorder();
        new ClaudeStreamingTask(config(Provider.ANTHROPIC)).sendChat(messages(), recorder, 0.5f, null);
        server.takeRequest();

        assertEquals(List.of("error: Client Error"), recorder.untilEnd());
    }

    @Test
    void failedConnectionGoesToOnFailure()
    {
        final Recorder recorder = new Recorder();
        // The callback is driven by hand with no call object, to reach onFailure without any
        // network.
        final ResponseCallback callback = new ResponseCallback(new ClaudeStreamingTask(config(Provider.ANTHROPIC)), recorder, 0);
        // An unknown host gives a fixed connection message; any other failure passes on the
        // exception's own message.
        callback.onFailure(null, new UnknownHostException("api.example"));
        callback.onFailure(null, new ConnectException("refused"));
        assertEquals(List.of("failure: Unable to connect to server.", "failure: refused"), List.copyOf(recorder.events));
    }

    @Test
    void chunkThatIsNotJsonStopsEachReader() throws Exception
    {
        // A data line that is not JSON ends the run with onError, and the delta after it never
        // arrives.
        server.enqueue(events(claudeDelta("Hi") + "event: content_block_delta\ndata: not json\n\n" + claudeDelta("lost") + "event: message_stop\ndata: {}\n\n"));
        Recorder recorder = new Recorder();
        new ClaudeStreamingTask(config(Provider.ANTHROPIC)).sendChat(messages(), recorder, 0.5f, null);
        server.takeRequest();
        // The Claude and assistant run readers share one error text; the chat completion reader
        // has its own.
        assertEquals(List.of("Hi", "error: Error reading assistant stream"), recorder.untilEnd());

        server.enqueue(events(chatChunk("Hi") + "data: {not json\n\n" + chatChunk("lost") + "data: [DONE]\n\n"));
        recorder = new Recorder();
        new OpenAiStreamClient(config(Provider.OPENAI)).sendChat(messages(), recorder, 0.5f, null);
        server.takeRequest();
        assertEquals(List.of("Hi", "error: Error reading chat completion stream"), recorder.untilEnd());

        // The assistant run reader fails the same way on a broken JSON array.
        server.enqueue(events(threadDelta("Hi") + "event: thread.message.delta\ndata: [1,\n\n" + threadDelta("lost") + "data: [DONE]\n\n"));
        recorder = new Recorder();
        new OpenAiStreamClient(config(Provider.OPENAI)).sendChat(messages(), recorder, 0.5f, "asst_1");
        server.takeRequest();
        assertEquals(List.of("Hi", "error: Error reading assistant stream"), recorder.untilEnd());
    }

    @Test
    void connectionDroppedMidStreamGoesToOnFailureInEachReader() throws Exception
    {
        // The server drops the connection during the body. Each reader reports that through
        // onFailure with the I/O message, and no text reaches the listener.
        server.enqueue(events(claudeDelta("lost")).setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
        Recorder recorder = new Recorder();
        new ClaudeStreamingTask(config(Provider.ANTHROPIC)).sendChat(messages(), recorder, 0.5f, null);
        server.takeRequest();
        assertEquals(List.of("failure: unexpected end of stream"), recorder.untilEnd());

        server.enqueue(events(chatChunk("lost")).setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
        recorder = new Recorder();
        new OpenAiStreamClient(config(Provider.OPENAI)).sendChat(messages(), recorder, 0.5f, null);
        server.takeRequest();
        assertEquals(List.of("failure: unexpected end of stream"), recorder.untilEnd());

        server.enqueue(events(threadDelta("lost")).setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
        recorder = new Recorder();
        new OpenAiStreamClient(config(Provider.OPENAI)).sendChat(messages(), recorder, 0.5f, "asst_1");
        server.takeRequest();
        assertEquals(List.of("failure: unexpected end of stream"), recorder.untilEnd());
    }

    @Test
    void cancelAllStopsASlowStream() throws Exception
    {
        final StringBuilder body = new StringBuilder();
        // Thirty chunks sent at 128 bytes per 100 ms make a stream lasting a few seconds, long
        // enough to cancel in the middle.
        for (int i = 0; i < 30; i++)
        {
            body.append(chatChunk("word" + i));
        }
        server.enqueue(events(body + "data: [DONE]\n\n").throttleBody(128, 100, TimeUnit.MILLISECONDS));
        final Recorder recorder = new Recorder();
        final OpenAiStreamClient client = new OpenAiStreamClient(config(Provider.OPENAI));
        client.sendChat(messages(), recorder, 0.5f, null);

        server.takeRequest();
        assertEquals("word0", recorder.events.poll(5, TimeUnit.SECONDS));
        // The second text comes a throttle period later, when the reader is surely tracked.
        assertEquals("word1", recorder.events.poll(5, TimeUnit.SECONDS));
        // cancelAll stops the tracked reader, so the later words and [DONE] never come.
        client.cancelAll();
        // The wait is longer than the rest of the throttled body needs, so anything not cancelled
        // would have arrived by now.
        Thread.sleep(3000);
        assertFalse(recorder.events.contains("[DONE]"));
        assertFalse(recorder.events.contains("word29"));
    }
}
