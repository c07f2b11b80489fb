package kotlinx.coroutines

/**
 * Disposes the wrapped handle whenever invoked, ignoring the cause it is given.
 */
internal class x0_2(private val handle: DisposableHandle) : r1_2() {
    override fun invoke(cause: Throwable?) = q(cause)
    override fun q(cause: Throwable?) = handle.dispose()
}
