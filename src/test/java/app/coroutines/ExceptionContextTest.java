/*
 * Tests that ExceptionContext keeps its cause. It must also act as the coroutine context it wraps
 * for get, minusKey, plus and fold.
 */
package app.coroutines;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineName;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobImpl;

class ExceptionContextTest {
    @Test
    void forwardsToTheContextItWrapsAndKeepsItsCause() {
        CoroutineName name = new CoroutineName("reader");
        Job job = new JobImpl(null);
        Throwable cause = new IllegalStateException("failed");
        // Wraps a context of two elements, a name and a job.
        ExceptionContext context = new ExceptionContext(cause, name.plus(job));

        assertSame(cause, context.cause);
        assertSame(name, context.get(CoroutineName.Key));
        assertSame(job, context.get(Job.Key));
        // Removing the job leaves just the name element itself.
        assertSame(name, context.minusKey(Job.Key));
        CoroutineName other = new CoroutineName("other");
        CoroutineContext plus = context.plus(other);
        assertSame(other, plus.get(CoroutineName.Key));
        assertSame(job, plus.get(Job.Key));
        // fold visits both elements once each, so the count goes from 0 to 2.
        assertEquals(Integer.valueOf(2), context.fold(0, (Integer count, CoroutineContext.Element element) -> count + 1));
    }
}
