/*
 * A RecyclerView that registers one EmptyViewObserver, built around this view, with each adapter
 * it is given, and keeps the view to use when the list is empty. setAdapter registers that
 * observer with the new adapter's observable, then calls onChanged once so the current state is
 * applied right away.
 */
package com.syvaren.silentmode.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import unnamed.DefaultEmptyViewObserver;
import unnamed.EmptyViewObserver;
import unnamed.RecyclerAdapter;

public class RecyclerViewEmptySupport extends RecyclerView {
    /**
     * Created once at construction with this view and shared by every adapter set later.
     */
    public EmptyViewObserver emptyObserver = new DefaultEmptyViewObserver(this);
    public View emptyView;

    public RecyclerViewEmptySupport(Context context) {
        super(context);
    }

    public RecyclerViewEmptySupport(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewEmptySupport(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(RecyclerAdapter adapter) {
        super.setAdapter(adapter);
        if(adapter != null) {
            adapter.observable.registerObserver(emptyObserver);
        }

        // Runs even for a null adapter, so the observer is updated when the adapter is removed.
        emptyObserver.onChanged();
    }

    /**
     * Only stores the view; nothing calls onChanged here, so the view takes effect at the next
     * change notification or setAdapter call.
     */
    public void setEmptyView(View emptyView) { this.emptyView = emptyView; }
}
