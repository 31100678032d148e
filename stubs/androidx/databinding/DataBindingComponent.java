package androidx.databinding;

/**
 * Stand-in for the data-binding runtime's DataBindingComponent (androidx.databinding runtime is not
 * served). The app's layouts use no binding adapters, so the component holds nothing.
 */
public interface DataBindingComponent {
}
