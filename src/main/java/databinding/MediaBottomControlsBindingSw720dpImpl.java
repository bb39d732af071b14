/*
 * A BaseBinding for one root view, used unchanged with nothing added to the base class.
 */
package databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

public class MediaBottomControlsBindingSw720dpImpl extends BaseBinding {
    public MediaBottomControlsBindingSw720dpImpl(DataBindingComponent component, View root) {
        super(component, root);
    }
}
