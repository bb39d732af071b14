/*
 * A BaseBinding over several root views, the first of them its root; nothing added.
 */
package databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

public class MediaAlbumViewBindingImpl extends BaseBinding {
    public MediaAlbumViewBindingImpl(DataBindingComponent component, View[] roots) {
        super(component, roots);
    }
}
