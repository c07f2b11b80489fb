package reflect

/**
 * A mutable property without a receiver, with the value of type [V].
 */
public interface MutableProperty0<V> : KProperty0<V>, KProperty<V> {
    /**
     * Setter that changes the value of the property.
     */
    public val setter: MutableProperty0Setter<V>

    /**
     * As a function, the setter takes just the new value.
     */
    public interface MutableProperty0Setter<V> : PropertySetter<V>, Function1<V, Unit>
}
