package reflect

/**
 * A property that takes a receiver of type [T], with the value of type [V].
 */
public interface KProperty1<T, V> : KProperty<V>, Function1<T, V> {
    /**
     * The delegate of this property for [receiver], if any.
     */
    public fun getDelegate(receiver: T): Any?

    public val getter: KProperty1Getter<T, V>

    /**
     * Takes the receiver as its only argument and returns the value for it.
     */
    public interface KProperty1Getter<T, V> : KProperty.KPropertyGetter<V>, Function1<T, V>
}
