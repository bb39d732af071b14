/*
 * A BaseBinding for one root view, used as is with nothing added to the base class.
 */
package databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

public class MediaBottomControlsBindingLandImpl extends BaseBinding {
    public MediaBottomControlsBindingLandImpl(DataBindingComponent component, View root) {
        super(component, root);
    }
}
