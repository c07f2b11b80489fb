package androidx.databinding;

/**
 * The component that DataBindingUtil and ViewDataBinding pass around. The app declares no binding
 * adapters as instance methods, so the component has no getters.
 */
public interface DataBindingComponent {
}
