/*
 * Shows a bottom sheet whose list holds ActionMenuItem rows, each drawn as its title with its icon
 * at the start side, greyed and unclickable when disabled. Items are added or cleared through the
 * adapter, and a tap hands the item to the listener, whose return value decides whether the sheet
 * closes.
 */
package com.lanmetra.widgets;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanmetra.thechurchapp.s_WFZHQ2.R;

/** A list of actions, each an icon and a title, at the bottom of the screen. */
public class ActionMenu extends BottomSheet {
    public interface Listener {
        /** True keeps the menu open. */
        boolean onMenuItemSelected(ActionMenu menu, ActionMenuItem item);
    }

    private final ArrayAdapter<ActionMenuItem> adapter;
    private Listener listener;

    public ActionMenu(Context context) {
        super(context);
        // The content must be set first so that findViewById below can find the list with id
        // android.R.id.list.
        setContentView(R.layout.bottom_sheet);
        adapter = new ArrayAdapter<ActionMenuItem>(context, android.R.layout.simple_list_item_1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                ActionMenuItem item = getItem(position);
                // The stock row's text, taken from toString, is replaced by the item's title
                // resource.
                view.setText(item.titleRes);
                view.setCompoundDrawablesRelativeWithIntrinsicBounds(item.iconRes, 0, 0, 0);
                view.setEnabled(item.enabled);
                return view;
            }

            @Override
            public boolean isEnabled(int position) {
                // Disabled rows ignore taps, so the click listener never receives them.
                return getItem(position).enabled;
            }
        };
        ListView list = findViewById(android.R.id.list);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (listener == null || !listener.onMenuItemSelected(this, adapter.getItem(position))) dismiss();
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void addItem(ActionMenuItem item) {
        adapter.add(item);
    }

    public void clearItems() {
        adapter.clear();
    }
}
