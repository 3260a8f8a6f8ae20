package androidx.databinding;

/**
 * What the data binding compiler would generate: the component handed to bindings. The app has no
 * instance binding adapters, so it has no members.
 */
public interface DataBindingComponent {
}
