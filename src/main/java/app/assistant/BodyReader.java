/*
 * Runs on its own thread, started by ResponseCallback, and hands the successful response body as a
 * byte stream to the handler's onStream, along with the listener and index the request was
 * enqueued with.
 */
package app.assistant;

import java.io.InputStream;

import okhttp3.ResponseBody;

import retrofit2.Response;

class BodyReader implements Runnable
{
    final ResponseCallback callback;
    final Response response;

    BodyReader(final ResponseCallback callback, final Response response)
    {
        this.callback = callback;
        this.response = response;
    }

    @Override
    public void run()
    {
        final ChatStreamHandler handler = callback.handler;
        final InputStream stream = ((ResponseBody) response.body()).byteStream();
        handler.onStream(stream, callback.listener, callback.index);
    }
}
