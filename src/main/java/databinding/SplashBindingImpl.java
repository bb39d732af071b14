/*
 * A BaseBinding for one root view, with no behaviour added to the base.
 */
package databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

public class SplashBindingImpl extends BaseBinding {
    public SplashBindingImpl(DataBindingComponent component, View root) {
        super(component, root);
    }
}
