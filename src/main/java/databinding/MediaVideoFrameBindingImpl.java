/*
 * A BaseBinding over several root views, the first of them its root; nothing added.
 */
package databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

public class MediaVideoFrameBindingImpl extends BaseBinding {
    public MediaVideoFrameBindingImpl(DataBindingComponent component, View[] roots) {
        super(component, roots);
    }
}
