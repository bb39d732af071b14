/*
 * A BaseBinding over several root views, the first becoming its root; adds nothing.
 */
package databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

public class MediaBackgroundViewBindingImpl extends BaseBinding {
    public MediaBackgroundViewBindingImpl(DataBindingComponent component, View[] roots) {
        super(component, roots);
    }
}
