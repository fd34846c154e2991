/*
 * BaseAdapter for a Gallery of fonts, with the list swapped in through setItems. getView labels
 * each row with displayName of the asset path and draws it in that typeface, and enabled items get
 * the shared MARK_COLOR frame.
 */
package com.mivotia.photoeditor.forpowerrangers.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivotia.photoeditor.forpowerrangers.R;
import com.mivotia.photoeditor.forpowerrangers.model.ToggleItem;

import java.util.ArrayList;

/**
 * Fonts for a Gallery. Each item's label is the font's asset path; the item shows the font's
 * file name drawn in that font, and the enabled item is marked.
 */
public class FontGalleryAdapter extends BaseAdapter {

    private final Context context;
    private ArrayList<ToggleItem> items = new ArrayList<>();

    public FontGalleryAdapter(Context context) {
        this.context = context;
    }

    public void setItems(ArrayList<ToggleItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public ToggleItem getItemAt(int position) {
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
        // The cast needs the root view of item_font to be a TextView.
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_font, parent, false));
        ToggleItem item = items.get(position);
        view.setText(displayName(item.label));
        // Builds a new Typeface from the assets on every getView call; nothing is cached.
        view.setTypeface(Typeface.createFromAsset(context.getAssets(), item.label));
        view.setBackgroundColor(item.enabled ? FilterAdapter.MARK_COLOR : Color.TRANSPARENT);
        return view;
    }

    /**
     * File name of an asset path without its folders and extension: fonts/Roboto.ttf gives Roboto.
     */
    static String displayName(String path) {
        // lastIndexOf returns -1 when there is no slash, so the +1 starts at 0 and the whole path
        // is kept: Roboto.ttf stays Roboto.ttf at this step.
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a name that starts with a dot, such as .ttf, whole, and only the last dot
        // counts: fonts/a.b.ttf gives a.b.
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
