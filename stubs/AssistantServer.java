/*
 * Stand-in for the AI providers' servers, which can't be reached here. It serves under /v1/ the
 * four calls the library makes: messages (Anthropic's server-sent events), chat/completions
 * streamed and whole, and threads/runs (assistant events). The reply is the last user message
 * echoed back, streamed a word at a time with its spaces and newlines kept. An empty key gets 401.
 *
 * Run after `mvn -B -q dependency:copy-dependencies`:
 *   java -cp "target/dependency/*" stubs/AssistantServer.java 8089
 */

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class AssistantServer {
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/v1/", AssistantServer::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("Stand-in assistant server on http://127.0.0.1:" + port + "/v1/");
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String path = exchange.getRequestURI().getPath().substring("/v1/".length());
            String key = exchange.getRequestHeaders().getFirst("x-api-key");
            if (key == null) {
                String auth = exchange.getRequestHeaders().getFirst("Authorization");
                // Any non-blank key is accepted here, unlike the real services, which reject keys
                // they do not recognise.
                key = auth == null ? "" : auth.replaceFirst("^Bearer ?", "");
            }
            if (!"POST".equals(exchange.getRequestMethod()) || !path.matches("messages|chat/completions|threads/runs")) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            if (key.isBlank()) {
                exchange.sendResponseHeaders(401, -1);
                return;
            }
            JsonObject request = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
            JsonArray messages = path.equals("threads/runs") ? request.getAsJsonObject("thread").getAsJsonArray("messages") : request.getAsJsonArray("messages");
            String reply = lastUserMessage(messages);
            if (path.equals("chat/completions") && !request.get("stream").getAsBoolean()) {
                JsonObject message = new JsonObject();
                message.addProperty("role", "assistant");
                message.addProperty("content", reply);
                byte[] body = ("{\"choices\":[{\"index\":0,\"message\":" + message + "}]}").getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", "text/event-stream");
            exchange.sendResponseHeaders(200, 0);
            OutputStream out = exchange.getResponseBody();
            if (path.equals("messages")) {
                // Anthropic's real stream also sends content_block_start, content_block_stop and
                // message_delta events; this stub sends only message_start, the text deltas and
                // message_stop.
                send(out, "message_start", "{\"type\":\"message_start\"}");
            }
            for (String word : reply.split("(?<=\\s)(?=\\S)")) {
                JsonObject text = new JsonObject();
                switch (path) {
                    case "messages" -> {
                        text.addProperty("type", "text_delta");
                        text.addProperty("text", word);
                        send(out, "content_block_delta", "{\"type\":\"content_block_delta\",\"index\":0,\"delta\":" + text + "}");
                    }
                    case "chat/completions" -> {
                        text.addProperty("content", word);
                        send(out, null, "{\"id\":\"c1\",\"object\":\"chat.completion.chunk\",\"choices\":[{\"index\":0,\"delta\":" + text + "}]}");
                    }
                    // The real Assistants run stream also emits thread, run and step events; this
                    // stub sends only thread.message.delta events followed by done.
                    default -> {
                        text.addProperty("value", word);
                        send(out, "thread.message.delta", "{\"id\":\"msg_1\",\"object\":\"thread.message.delta\",\"delta\":{\"content\":[{\"index\":0,\"type\":\"text\",\"text\":" + text + "}]}}");
                    }
                }
            }
            if (path.equals("messages")) {
                send(out, "message_stop", "{\"type\":\"message_stop\"}");
            }
            else {
                send(out, path.equals("threads/runs") ? "done" : null, "[DONE]");
            }
        }
    }

    private static String lastUserMessage(JsonArray messages) {
        String text = "";
        for (JsonElement message : messages) {
            if (message.getAsJsonObject().get("role").getAsString().equals("user")) {
                text = message.getAsJsonObject().get("content").getAsString();
            }
        }
        return text;
    }

    /**
     * Writes one server-sent event: an event line when event is not null, then its data.
     */
    private static void send(OutputStream out, String event, String data) throws IOException {
        String text = (event != null ? "event: " + event + "\n" : "") + "data: " + data + "\n\n";
        out.write(text.getBytes(StandardCharsets.UTF_8));
        out.flush();
    }
}
