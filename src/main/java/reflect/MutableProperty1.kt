package reflect

/**
 * A mutable property that takes a receiver of type [T], with the value of type [V].
 */
public interface MutableProperty1<T, V> : KProperty1<T, V>, KProperty<V> {
    /**
     * Setter that changes the value of the property for a receiver.
     */
    public val setter: MutableProperty1Setter<T, V>

    /**
     * As a function, the setter takes the receiver first, then the new value.
     */
    public interface MutableProperty1Setter<T, V> : PropertySetter<V>, Function2<T, V, Unit>
}
