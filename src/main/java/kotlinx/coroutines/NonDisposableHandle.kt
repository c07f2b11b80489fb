/*
 * Shared handle with no parent: dispose does nothing, and childCancelled always returns false,
 * refusing any child's cancellation.
 */
package kotlinx.coroutines

/**
 * No-op implementation of [ChildHandle].
 */
internal object NonDisposableHandle : DisposableHandle, ChildHandle {
    override val parent: Job? get() = null
    override fun dispose() {}
    override fun childCancelled(cause: Throwable): Boolean = false
    override fun toString(): String = "NonDisposableHandle"
}
