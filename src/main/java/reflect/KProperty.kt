/*
 * Property reflection with const and lateinit flags and a getter type.
 */
package reflect

/**
 * Represents a property.
 */
public interface KProperty<V> : KCallable<V> {
    public val isConst: Boolean

    public val isLateinit: Boolean

    public interface KPropertyGetter<V> : Invocable<V>
}
