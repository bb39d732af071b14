/*
 * A BaseBinding for one root view, with no variables or behaviour added to it.
 */
package databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

public class MediaInfoViewBindingLandImpl extends BaseBinding {
    public MediaInfoViewBindingLandImpl(DataBindingComponent component, View root) {
        super(component, root);
    }
}
