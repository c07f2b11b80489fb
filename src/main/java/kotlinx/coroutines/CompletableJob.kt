package kotlinx.coroutines

/**
 * A job that can be completed using [complete] function.
 */
public interface CompletableJob : Job {
    /**
     * Completes this job.
     */
    public fun complete(): Boolean

    /**
     * Completes this job with a given completion [exception].
     */
    public fun completeExceptionally(exception: Throwable): Boolean
}
