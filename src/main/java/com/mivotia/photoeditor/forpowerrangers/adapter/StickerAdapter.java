/*
 * RecyclerView adapter over ImageItem stickers. Each bind turns imageName into a loader uri and
 * shows it in the row, and a tap reports the position to one optional listener. It uses the
 * ImageLoader singleton, so PhotoEditorApp must run its init first.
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
import com.mivotia.photoeditor.forpowerrangers.model.ImageItem;

import java.util.ArrayList;

/**
 * Sticker grid. Each item's imageName is a path inside the assets (for example emoji1/x.png),
 * shown through the image loader. A tap reports the item's position.
 */
public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.ViewHolder> {

    private final Context context;
    private final ArrayList<ImageItem> stickers;
    /**
     * Null until setOnStickerClickListener is called; taps before that are dropped.
     */
    private OnStickerClickListener onStickerClickListener;

    public StickerAdapter(Context context, ArrayList<ImageItem> stickers) {
        this.context = context;
        // Holds the caller's list, so callers must notify after changing it.
        this.stickers = stickers;
    }

    public void setOnStickerClickListener(OnStickerClickListener onStickerClickListener) {
        this.onStickerClickListener = onStickerClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_sticker, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String name = stickers.get(position).imageName;
        ImageLoader.getInstance().displayImage((name.startsWith("/") ? "file://" : "assets://") + name, holder.image);
    }

    @Override
    public int getItemCount() {
        return stickers.size();
    }

    public interface OnStickerClickListener {
        void onStickerClick(View view, int position);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView image;

        ViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.imgSticker);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (onStickerClickListener != null) {
                // getAdapterPosition may be RecyclerView.NO_POSITION (-1) while the row is being
                // removed.
                onStickerClickListener.onStickerClick(view, getAdapterPosition());
            }
        }
    }
}
