package scope;

import androidx.fragment.app.Fragment;

/** The fragment a controller works for, handed to it by that fragment. */
public final class FragmentScope {
    final Fragment fragment;

    /**
     * Package-private, so code outside this package gets one through FragmentScopes.of.
     */
    FragmentScope(Fragment fragment) {
        this.fragment = fragment;
    }
}
