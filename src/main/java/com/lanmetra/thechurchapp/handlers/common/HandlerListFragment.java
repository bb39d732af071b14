package com.lanmetra.thechurchapp.handlers.common;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanmetra.thechurchapp.s_WFZHQ2.R;

/** A screen listing its handler's items in the layout's recycler_view; rows report clicks here. */
public class HandlerListFragment extends HandlerFragment implements View.OnClickListener {
    /**
     * No-argument constructor for when the system recreates the fragment; the handler is then
     * unset.
     */
    public HandlerListFragment() {
    }

    @SuppressLint("ValidFragment")
    public HandlerListFragment(NavigationHandler handler) {
        super(handler);
    }

    public int getRowLayoutResourceId() {
        return 0;
    }

    protected void setRecyclerViewAdapter(RecyclerView.Adapter<?> adapter) {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // A layout manager already set, such as the GridLayoutManager that GridAdapter sets in its
        // constructor, is kept. A plain vertical list is only the fallback.
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        }
        recyclerView.setAdapter(adapter);
    }

    /** Rows open something only while the screen is in front, and only rows that hold an item. */
    protected boolean canClickItem(View view) {
        return isResumed() && view.getTag() != null;
    }

    @Override
    public void onClick(View view) {
    }

    /** The list's title is its feed's, known once the feed is read. */
    @Override
    public void showContent() {
        // The handler can be null after the no-argument constructor. In that case the title is
        // left as it is.
        if (handler != null) setTitle(handler.getTitle());
        super.showContent();
    }
}
