/*
 * A RecyclerView adapter that inflates one row layout per holder and lets subclasses fill the rows
 * through bindItemView. The same click and long-click listeners are set on every row once, when it
 * is created; because binding tags the row with its current item, a listener finds the tapped item
 * with view.getTag().
 */
package com.lanmetra.thechurchapp.dataObjects;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Rows of one layout for a list of items (the list itself, so changes show on the next
 * notifyDataSetChanged); each row is tagged with its item and reports clicks to the listener.
 */
public class BaseArrayAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final View.OnClickListener onClickListener;
    private final View.OnLongClickListener onLongClickListener;
    private final int rowLayoutRes;
    /**
     * The caller's list is read directly, not copied; a null list counts as empty.
     */
    private List<T> items;

    public BaseArrayAdapter(Context context, View.OnClickListener onClickListener, int rowLayoutRes, List<T> items,
                            View.OnLongClickListener onLongClickListener) {
        this.context = context;
        this.onClickListener = onClickListener;
        this.rowLayoutRes = rowLayoutRes;
        this.items = items;
        this.onLongClickListener = onLongClickListener;
    }

    public void setItems(List<T> items) {
        this.items = items;
        // Redraws every row, as nothing finer is known about what changed.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(context).inflate(rowLayoutRes, parent, false);
        row.setOnClickListener(onClickListener);
        row.setOnLongClickListener(onLongClickListener);
        // An anonymous subclass, because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemView(position, holder.itemView, items.get(position));
    }

    /**
     * Overrides must call super or set the tag themselves; otherwise a recycled row keeps its
     * previous item's tag and clicks report the wrong item.
     */
    protected void bindItemView(int position, View rowView, T item) {
        rowView.setTag(item);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }
}
