/*
 * A BaseBinding over a single root view that adds no behaviour of its own.
 */
package databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

public class MediaInfoViewBindingImpl extends BaseBinding {
    public MediaInfoViewBindingImpl(DataBindingComponent component, View root) {
        super(component, root);
    }
}
