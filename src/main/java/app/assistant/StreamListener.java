/*
 * Callbacks for a streamed chat reply; onError receives unsuccessful HTTP responses, and onFailure
 * receives transport and read failures.
 */
package app.assistant;

public interface StreamListener
{
    void onError(String message);

    void onFailure(String message);

    void onText(String text);
}
