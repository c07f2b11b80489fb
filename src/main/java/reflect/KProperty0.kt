package reflect

/**
 * A property without a receiver, with the value of type [V].
 */
public interface KProperty0<V> : KProperty<V>, Function0<V> {
    /**
     * The delegate of this property, if any.
     */
    public val delegate: Any?

    public val getter: KProperty0Getter<V>

    /**
     * Invoked with no arguments, the same as the property itself.
     */
    public interface KProperty0Getter<V> : KProperty.KPropertyGetter<V>, Function0<V>
}
