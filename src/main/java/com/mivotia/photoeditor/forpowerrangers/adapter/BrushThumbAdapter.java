/*
 * RecyclerView adapter that binds each uri string to an ImageView through an injected ImageLoader
 * and forwards row taps to one optional listener. The uri list and the loader belong to the
 * caller. The adapter reads the list by index and never changes it, so after editing the list the
 * caller must call a notify method. Taps go through the ViewHolder, which is the click listener of
 * its own item view.
 */
package com.mivotia.photoeditor.forpowerrangers.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mivotia.photoeditor.forpowerrangers.R;

import java.util.ArrayList;

/**
 * Brush thumbnails, one per image uri (assets://brushthumb/...), shown through the given image
 * loader. A tap reports the item's position.
 */
public class BrushThumbAdapter extends RecyclerView.Adapter<BrushThumbAdapter.ViewHolder> {

    private final Context context;
    private final ArrayList<String> uris;
    private final ImageLoader imageLoader;
    /**
     * Null until setOnItemClickListener is called; taps before then are dropped.
     */
    private BrushThumbClickListener brushThumbClickListener;

    public BrushThumbAdapter(Context context, ArrayList<String> uris, ImageLoader imageLoader) {
        this.context = context;
        this.uris = uris;
        this.imageLoader = imageLoader;
    }

    public void setOnItemClickListener(BrushThumbClickListener brushThumbClickListener) {
        this.brushThumbClickListener = brushThumbClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_brush_thumb, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        imageLoader.displayImage(uris.get(position), holder.thumb);
    }

    @Override
    public int getItemCount() {
        return uris.size();
    }

    public interface BrushThumbClickListener {
        void onItemClick(View view, int position);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView thumb;

        ViewHolder(View itemView) {
            super(itemView);
            thumb = (ImageView) itemView.findViewById(R.id.imgBrushThumb);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (brushThumbClickListener != null) {
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the row is being
                // removed, so a listener that indexes the list should check for it.
                brushThumbClickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }
}
