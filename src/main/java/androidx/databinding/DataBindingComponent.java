package androidx.databinding;

/** The binding adapters' component, which the build plugin generates elsewhere; this app has none. */
public interface DataBindingComponent {
}
