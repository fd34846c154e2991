/*
 * RecyclerView adapter for filter thumbnails. Each bind looks up a drawable by the item's effect
 * name and frames enabled items with MARK_COLOR. The adapter holds the caller's list and never
 * changes the flags; the click listener does that. The holder then rebinds every row, so the
 * frames drawn are exactly those the listener left set.
 */
package com.mivotia.photoeditor.forpowerrangers.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mivotia.photoeditor.forpowerrangers.R;
import com.mivotia.photoeditor.forpowerrangers.model.EffectItem;

import java.util.ArrayList;

/**
 * Filter thumbnails. Each item's effect (filter_0 .. filter_20) names its drawable, and the
 * enabled item gets a coloured frame. After a tap the listener runs first, so the frame follows
 * the flags it sets.
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.ViewHolder> {

    /**
     * Fully opaque ARGB frame colour, also used by ColorGalleryAdapter and FontGalleryAdapter for
     * their marked items.
     */
    static final int MARK_COLOR = 0xFFFFC107;

    private final Context context;
    private final ArrayList<EffectItem> filters;
    private FilterClickListener filterClickListener;

    public FilterAdapter(Context context, ArrayList<EffectItem> filters) {
        this.context = context;
        this.filters = filters;
    }

    public void setOnItemClickListener(FilterClickListener filterClickListener) {
        this.filterClickListener = filterClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_filter, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        EffectItem filter = filters.get(position);
        // getIdentifier returns 0 when no drawable has that name, and the lookup runs again on
        // every bind.
        holder.thumb.setImageResource(context.getResources().getIdentifier(filter.effect, "drawable", context.getPackageName()));
        holder.itemView.setBackgroundColor(filter.enabled ? MARK_COLOR : Color.TRANSPARENT);
    }

    @Override
    public int getItemCount() {
        return filters.size();
    }

    public interface FilterClickListener {
        void onItemClick(View view, int position);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView thumb;

        ViewHolder(View itemView) {
            super(itemView);
            thumb = (ImageView) itemView.findViewById(R.id.imgFilter);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (filterClickListener != null) {
                filterClickListener.onItemClick(view, getAdapterPosition());
            }
            // Runs even when there is no listener. Rebinding all rows redraws every frame, so a
            // flag cleared on the previously enabled item also removes its frame.
            notifyDataSetChanged();
        }
    }
}
