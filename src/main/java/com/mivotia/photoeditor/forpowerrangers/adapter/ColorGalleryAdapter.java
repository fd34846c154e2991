/*
 * BaseAdapter for a Gallery of colour swatches whose list is swapped in through setItems. getView
 * parses each item's name as a colour and frames the item whose checked flag is set.
 */
package com.mivotia.photoeditor.forpowerrangers.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mivotia.photoeditor.forpowerrangers.R;
import com.mivotia.photoeditor.forpowerrangers.model.OptionItem;

import java.util.ArrayList;

/**
 * Colours for a Gallery. Each item's name is a colour string such as #FF0000, shown as a
 * swatch; the checked item gets a frame.
 */
public class ColorGalleryAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Starts empty, so getCount returns 0 until setItems is called.
     */
    private ArrayList<OptionItem> items = new ArrayList<>();

    public ColorGalleryAdapter(Context context) {
        this.context = context;
    }

    public void setItems(ArrayList<OptionItem> items) {
        // Keeps the caller's list itself, so later changes to its flags show only after another
        // notifyDataSetChanged.
        this.items = items;
        notifyDataSetChanged();
    }

    public OptionItem getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when the Gallery passes one.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_color, parent, false);
        OptionItem item = items.get(position);
        // Color.parseColor throws IllegalArgumentException for a name it cannot read, which would
        // stop getView.
        view.findViewById(R.id.viewColorSwatch).setBackgroundColor(Color.parseColor(item.name));
        view.setBackgroundColor(item.checked ? FilterAdapter.MARK_COLOR : Color.TRANSPARENT);
        return view;
    }
}
