/*
 * Receives the Retrofit result for one enqueued chat request. Transport failures go to the
 * listener's onFailure, with an unknown host reported as a fixed connection message; an
 * unsuccessful response, or one without a body, goes to onError with the HTTP message. A
 * successful body is read on a new thread, which is recorded in the handler's thread list so
 * cancelAll can interrupt it.
 */
package app.assistant;

import java.net.UnknownHostException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class ResponseCallback implements Callback
{
    final ChatStreamHandler handler;
    final StreamListener listener;
    final int index;

    ResponseCallback(final ChatStreamHandler handler, final StreamListener listener, final int index)
    {
        this.handler = handler;
        this.listener = listener;
        this.index = index;
    }

    @Override
    public void onFailure(Call call, Throwable throwable)
    {
        String message = throwable.getMessage();
        if (throwable instanceof UnknownHostException)
        {
            message = "Unable to connect to server.";
        }
        listener.onFailure(message);
    }

    @Override
    public void onResponse(Call call, Response response)
    {
        if (response.isSuccessful() && response.body() != null)
        {
            final BodyReader reader = new BodyReader(this, response);
            final Thread thread = new Thread(reader);
            thread.start();
            handler.getThreads().add(thread);
        } else
        {
            listener.onError(response.message());
        }
    }
}
