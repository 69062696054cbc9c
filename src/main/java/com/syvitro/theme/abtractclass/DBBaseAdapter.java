/*
 * Adapts a raw List to a ListView and leaves row building to subclasses through two hooks. getView
 * always tries getAnimatedView first, so a subclass returns null there for any row that should get
 * the plain layout. Size and item lookups tolerate a null list and positions out of range.
 */
package com.syvitro.theme.abtractclass;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView adapter over a list of objects. getView asks the subclass for an animated row first
 * and falls back to the normal row when it gives none.
 */
public abstract class DBBaseAdapter extends BaseAdapter {

    protected Context mContext;
    protected List mListObjects;

    public DBBaseAdapter(Activity activity, ArrayList listObjects) {
        // Keeps the caller's list itself, so later changes to that list show once the adapter is
        // told its data changed.
        this.mContext = activity;
        this.mListObjects = listObjects;
    }

    public abstract View getNormalView(int position, View convertView, ViewGroup parent);

    public abstract View getAnimatedView(int position, View convertView, ViewGroup parent);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = getAnimatedView(position, convertView, parent);
        if (view == null) {
            view = getNormalView(position, convertView, parent);
        }
        return view;
    }

    @Override
    public int getCount() {
        return mListObjects != null ? mListObjects.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        if (mListObjects != null && position >= 0 && position < mListObjects.size()) {
            return mListObjects.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids do not stay with items that move.
        return position;
    }

    public List getListObjects() {
        return mListObjects;
    }
}
