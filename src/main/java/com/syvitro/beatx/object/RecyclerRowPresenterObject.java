/*
 * Row presenter that applies the inherited isFocus state to an attached RecyclerView.
 */
package com.syvitro.beatx.object;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerRowPresenterObject extends RowPresenterObject{

    private RecyclerView recyclerView;

    public RecyclerRowPresenterObject(int type) {
        super(type);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Does nothing until setRecyclerView is called. The focusable flags are set before
     * requestFocus, since a view that is not focusable cannot take focus; notifyDataSetChanged
     * then rebinds the items.
     */
    @Override
    public void invalidateFocus() {
        if(recyclerView != null){
            recyclerView.setFocusable(isFocus);
            recyclerView.setFocusableInTouchMode(isFocus);
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (isFocus) {
                recyclerView.requestFocus();
            } else {
                recyclerView.clearFocus();
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public boolean onKeyDirection(int iDirection) {
        return false;
    }
}
