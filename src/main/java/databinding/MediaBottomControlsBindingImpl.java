/*
 * A BaseBinding over a single root view, with no variables or behaviour of its own.
 */
package databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

public class MediaBottomControlsBindingImpl extends BaseBinding {
    public MediaBottomControlsBindingImpl(DataBindingComponent component, View root) {
        super(component, root);
    }
}
