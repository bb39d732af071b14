/*
 * Wraps a fragment in a FragmentScope through its package-private constructor.
 */
package scope;

import androidx.fragment.app.Fragment;

public final class FragmentScopes {
    public static FragmentScope of(Fragment fragment) {
        return new FragmentScope(fragment);
    }
}
