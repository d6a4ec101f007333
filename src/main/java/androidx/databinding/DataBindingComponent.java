package androidx.databinding;

/**
 * The app's binding component: the data-binding layouts use no binding adapters of their own,
 * so it has nothing to hand out.
 */
public interface DataBindingComponent {
}
