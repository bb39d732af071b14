/*
 * Each bound row carries its item as the view tag and sends taps to the one shared click listener,
 * so the listener finds the item from the view. A position maps to an item by subtracting the
 * header offset. The grid's layout manager is installed on the given RecyclerView as soon as the
 * adapter is built. Subclasses supply the row layout and sizes and extend bindItemView. Selection
 * state is one flag per item, and the presence of actionMode is what marks edit mode.
 */
package com.lanmetra.thechurchapp.handlers.grid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.lanmetra.thechurchapp.dataObjects.DisplayOptions;
import com.lanmetra.thechurchapp.dataObjects.ListDisplayOptions;
import com.lanmetra.util.ApplicationInstance;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ce.GridDataSource;

/**
 * Rows of one layout in the display options' columns, after an optional header row, over a list of
 * items (the list itself, so its changes show on the next notify). Rows can be selected: while a
 * subclass's contextual action mode runs, the grid is in edit mode.
 */
public class GridAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The view type for the header row; item rows use 0.
     */
    private static final int HEADER = 1;

    /**
     * Starts empty; resetSelection sizes it to one flag per item.
     */
    protected List<Boolean> selectionStates = new ArrayList<>();
    protected RequestManager requestManager;
    protected DisplayOptions displayOptions;
    protected int columnCount = 1;
    protected ActionMode actionMode;
    private final Context context;
    private final RecyclerView recyclerView;
    private final View.OnClickListener onItemClickListener;
    private final ListDisplayOptions options;
    private final List<T> items;
    private final View header;

    public GridAdapter(Context context, RecyclerView recyclerView, View.OnClickListener onItemClickListener,
                       ListDisplayOptions options, GridDataSource dataSource, List<T> items, View header) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.onItemClickListener = onItemClickListener;
        this.options = options;
        this.items = items;
        this.header = header;
        requestManager = Glide.with(context);
        displayOptions = ApplicationInstance.getCurrentInstance().displayOptions;
        // This replaces any layout manager the view had. When setRecyclerViewAdapter in
        // HandlerListFragment runs afterwards, it finds this manager and keeps it.
        updateLayout();
    }

    public Context getContext() {
        return context;
    }

    public View.OnClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    /** Unselects all, with one flag per item. */
    public void resetSelection(int count) {
        // nCopies returns an unmodifiable list, so it is copied so that individual flags can be
        // changed; a count of 3 gives [false, false, false].
        selectionStates = new ArrayList<>(Collections.nCopies(count, false));
    }

    public int getSelectedCount() {
        return Collections.frequency(selectionStates, true);
    }

    public boolean isEditMode() {
        return actionMode != null;
    }

    public void exitSelectionMode() {
        Collections.fill(selectionStates, false);
        ActionMode mode = actionMode;
        // Cleared before finish(), so a callback that finish() triggers sees isEditMode() as
        // false, and a callback that calls this method again finds no mode left to finish.
        actionMode = null;
        if (mode != null) mode.finish();
        notifyDataSetChanged();
    }

    protected int getSelectionColor() {
        // ARGB black with alpha 0x1F, about 12% opaque.
        return 0x1F000000;
    }

    /** The adapter position of the first item. */
    public int itemIndexOffset() {
        return header != null ? 1 : 0;
    }

    protected void updateLayout() {
        // Columns below 1 become 1, because GridLayoutManager needs at least one span and
        // getContentWidth divides by this count.
        columnCount = options != null ? Math.max(1, options.columns) : 1;
        GridLayoutManager layout = new GridLayoutManager(context, columnCount);
        layout.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The header spans every column, and each item takes one. With 3 columns and a
                // header, position 0 fills the first row and positions 1 to 3 fill the next.
                return position < itemIndexOffset() ? columnCount : 1;
            }
        });
        recyclerView.setLayoutManager(layout);
    }

    protected int getItemLayoutResId() {
        return 0;
    }

    /** WRAP_CONTENT: as tall as the layout. */
    protected int getRowHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    protected int getContentHeight() {
        return getRowHeight();
    }

    /** A column's width. */
    protected int getContentWidth() {
        // Integer division; for example, 1080 pixels over 3 columns gives 360.
        return context.getResources().getDisplayMetrics().widthPixels / columnCount;
    }

    protected int getDimensionPixels(int dimenRes) {
        return context.getResources().getDimensionPixelSize(dimenRes);
    }

    protected View createItemView() {
        // Passing the parent gives the view its layout params without attaching it, since
        // RecyclerView attaches rows itself. The next line then overrides the layout's own height.
        View view = LayoutInflater.from(context).inflate(getItemLayoutResId(), recyclerView, false);
        view.getLayoutParams().height = getRowHeight();
        return view;
    }

    protected void setChildViewSize(View view, int childId, int width, int height) {
        View child = view.findViewById(childId);
        // Layouts without that child are left unchanged.
        if (child == null) return;
        ViewGroup.LayoutParams params = child.getLayoutParams();
        params.width = width;
        params.height = height;
        child.setLayoutParams(params);
    }

    protected void bindItemView(int position, RecyclerView.ViewHolder holder, T item) {
        // The tag is how the listener finds the item, and HandlerListFragment.canClickItem treats
        // a view without a tag as not clickable.
        holder.itemView.setTag(item);
        holder.itemView.setOnClickListener(onItemClickListener);
    }

    @Override
    public int getItemViewType(int position) {
        return position < itemIndexOffset() ? HEADER : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header is the single view passed in, so there is never more than one header holder.
        // ViewHolder is abstract, hence the empty subclass.
        return new RecyclerView.ViewHolder(viewType == HEADER ? header : createItemView()) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header row is never bound. With a header present, position 1 binds items.get(0).
        if (position >= itemIndexOffset()) bindItemView(position, holder, items.get(position - itemIndexOffset()));
    }

    @Override
    public int getItemCount() {
        // The header adds one position to the item count.
        return items.size() + itemIndexOffset();
    }
}
