package kotlinx.coroutines

// Immutable incomplete state that has no node list
private class y0_2(private val active: Boolean) : Incomplete {
    override val isActive: Boolean get() = active
    override val list: NodeList? get() = null
    /**
     * Prints Empty{Active} or Empty{New}; this state never holds a list.
     */
    override fun toString(): String = "Empty{${if (isActive) "Active" else "New"}}"
}
