/*
 * Sends a chat to the messages endpoint as a streaming request and turns the server-sent event
 * stream into listener callbacks. sendChat moves the system message out of the message list into
 * the request's system field, resets the handler state and passes the call to enqueueRequest.
 * onStream, overriding the base handler, reads the body line by line. It forwards text from
 * content_block_delta data, and passes a "[DONE]" marker on message_stop. Reading ends at the end
 * of the stream, on data that is not valid JSON, or when the thread is interrupted.
 */
package app.claude;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import app.assistant.AssistantConfig;
import app.assistant.ChatMessage;
import app.assistant.ChatMessageList;
import app.assistant.ChatStreamHandler;
import app.assistant.MessageEntryList;
import app.assistant.StreamListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import okhttp3.ResponseBody;

import retrofit2.Call;

import util.StringUtils;

public class ClaudeStreamingTask extends ChatStreamHandler {
    public ClaudeStreamingTask( AssistantConfig config ) {
        super( config );
    }

    private MessagesApi createService() {
        return ApiServiceFactory.createApi( getConfig().getProvider() );
    }

    /**
     * Sent as the anthropic-version header on every request.
     */
    private String apiVersion() {
        return "2023-06-01";
    }

    /**
     * Hands the chunk's text, if any, to the listener and returns true. Data that is not JSON sends
     * the error to the listener and returns false, so the caller stops reading.
     */
    private boolean isChunkValid(Gson gson, String json, StreamListener listener ) {
        boolean valid = true;

        try {
            String text = gson.fromJson( json, MessageStartChunk.class ).getText();
            if( StringUtils.isNotEmpty( text )) {
                listener.onText( text );
            }
        }
        catch( JsonSyntaxException e ) {
            listener.onError( "Error reading assistant stream" );
            valid = false;
        }

        return valid;
    }

    // Reads server-sent events: "event:" lines set the current event type, "data:" lines carry its JSON
    @Override
    protected void onStream(InputStream inputStream,
                            StreamListener listener, int index ) {
        try( InputStreamReader inputStreamReader =
                     new InputStreamReader(inputStream); BufferedReader reader =
                     new BufferedReader( inputStreamReader ) ) {

            String line;
            String event = "";
            String json = "";
            Gson gson = new Gson();

            while ((line = reader.readLine()) != null) {
                if( StringUtils.isNotEmpty( line )) {
                    if( line.startsWith( "event:" )) {
                        // The event name persists until the next event line, and it decides how
                        // the data lines that follow are treated.
                        event = line.replaceFirst("event: ", "").trim();

                        if( event.equals( "message_stop")) {
                            // "[DONE]" goes through onText as a marker, not as response content.
                            listener.onText( "[DONE]" );
                        }
                    }
                    else if (line.startsWith("data:")) {
                        json = line.replaceFirst("data: ","").trim();

                        // Data under any other event, such as message_start, is read but ignored.
                        if (StringUtils.isNotEmpty(json) && event.equals( "content_block_delta" )) {
                            if (!isChunkValid(gson, json, listener)) {
                                break;
                            }
                        }
                    }
                }

                // Checked after every line; Thread.interrupted also clears the flag.
                if (Thread.interrupted() ) {
                    break;
                }
            }

            inputStream.close();

        } catch( IOException e) {
            // A read failure is printed and reported to the listener.
            e.printStackTrace();
            reportReadFailure( e, listener );
        }
    }

    @Override
    public void sendChat(MessageEntryList messages,
                         StreamListener listener, float temperature, String model ) {
        // Stays empty when the list has no system message; the system prompt travels in its own
        // request field, not inside messages.
        String systemPrompt = "";
        ChatMessageList messageList = new ChatMessageList( messages );
        ChatMessage systemMessage = messageList.getSystemMessage();

        if( systemMessage != null ) {
            systemPrompt = systemMessage.getContent();
            messageList.remove( systemMessage );
        }

        // The final true asks the server for a streamed, event-by-event response.
        MessageRequest request = new MessageRequest( getModel(), systemPrompt, messageList, temperature, true );
        getState().reset();
        Call<ResponseBody> call = createService().createMessage(
                getConfig().getApiKey(),
                apiVersion(), request );
        enqueueRequest( call, listener, 0 );
    }
}
