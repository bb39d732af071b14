package databinding;

import android.graphics.Rect;
import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.lanmetra.thechurchapp.s_WFZHQ2.R;

/** The now-playing layout's binding: the controller (variable 9) and the system insets (17), which keep the controls clear of the bars. */
public class MediaLayoutBindingImpl extends BaseBinding {
    private Rect systemInsets;

    public MediaLayoutBindingImpl(DataBindingComponent component, View[] roots) {
        super(component, roots);
    }

    /** The views read the controller themselves: it is taken and not kept. */
    @Override
    public boolean setVariable(int variableId, Object value) {
        if (variableId == 17) {
            systemInsets = (Rect) value;
            invalidateAll();
        }
        // True for both ids so the caller counts them as set; any other id is refused.
        return variableId == 9 || variableId == 17;
    }

    @Override
    protected void executeBindings() {
        // Clears the dirty flag first, so an early return still counts as bound.
        super.executeBindings();
        // The controls are found in the root's parent, so nothing happens until the root is
        // attached.
        View layout = (View) getRoot().getParent();
        if (systemInsets == null || layout == null) return;
        // Both controls get the side insets; only the top controls get the top inset and only the
        // bottom controls the bottom one. Insets (0, 63, 0, 126) give top padding 63 and bottom
        // padding 126.
        layout.findViewById(R.id.top_controls).setPadding(systemInsets.left, systemInsets.top, systemInsets.right, 0);
        layout.findViewById(R.id.bottom_controls).setPadding(systemInsets.left, 0, systemInsets.right, systemInsets.bottom);
    }
}
