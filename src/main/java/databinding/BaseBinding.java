/*
 * A minimal ViewDataBinding with no variables or observed fields, keeping only a dirty flag for
 * pending bindings.
 */
package databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** The binding of one of this app's data-bound layouts, made by its mapper from the layout's roots. */
public class BaseBinding extends ViewDataBinding {
    /**
     * Starts dirty, so a new binding reports pending work until executeBindings first runs.
     */
    private boolean dirty = true;

    BaseBinding(DataBindingComponent component, View... roots) {
        // The first root becomes the binding's root, so roots must hold at least one view.
        super(component, roots[0], 0);
        setRootTag(roots);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        return false;
    }

    @Override
    protected void executeBindings() {
        dirty = false;
    }

    @Override
    public void invalidateAll() {
        dirty = true;
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return dirty;
    }
}
