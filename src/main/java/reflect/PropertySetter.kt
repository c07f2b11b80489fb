package reflect

/**
 * Setter of a mutable property.
 */
public interface PropertySetter<V> : Invocable<Unit>
