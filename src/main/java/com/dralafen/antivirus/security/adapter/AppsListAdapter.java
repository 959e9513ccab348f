/*
 * Backs a list widget with AppsListItem rows. setItems swaps in a new list and calls
 * notifyDataSetChanged, which lets registered observers such as ScanResultsObserver react. getView
 * reuses a recycled row when one is passed, otherwise inflates list_item_app, and fills the icon
 * and name from the item at that position.
 */
package com.dralafen.antivirus.security.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralafen.antivirus.security.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a row with the icon and the name of each app.
 */
public class AppsListAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    /**
     * Starts empty, so getCount returns 0 before the first setItems.
     */
    private List<AppsListItem> items = new ArrayList<>();

    public AppsListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setItems(List<AppsListItem> items) {
        // The list is kept by reference, not copied; the caller must not change it without calling
        // setItems or notifying again.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public AppsListItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id means a different app after setItems reorders the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : inflater.inflate(R.layout.list_item_app, parent, false);
        // A null icon clears the image, so a recycled row never keeps the previous app's icon.
        AppsListItem item = items.get(position);
        ((ImageView) row.findViewById(R.id.app_icon)).setImageDrawable(item.getIcon());
        ((TextView) row.findViewById(R.id.app_name)).setText(item.getApplicationName());
        return row;
    }
}
