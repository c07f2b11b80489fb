package kotlinx.coroutines

/**
 * Completed state of a continuation together with its cancellation handlers and cause.
 */
internal data class CompletedContinuation(
    @JvmField val result: Any?,
    @JvmField val cancelHandler: CancelHandler? = null,
    @JvmField val onCancellation: ((cause: Throwable) -> Unit)? = null,
    @JvmField val idempotentResume: Any? = null,
    @JvmField val cancelCause: Throwable? = null
) {
    /**
     * Cancelled exactly when a cancel cause was recorded.
     */
    val cancelled: Boolean get() = cancelCause != null

    /**
     * Runs the cancel handler first, then onCancellation, skipping whichever is null.
     */
    fun invokeHandlers(cont: m_2<*>, cause: Throwable?) {
        cancelHandler?.let { cont.l(it, cause) }
        onCancellation?.let { cont.m(it, cause) }
    }
}
