/*
 * RecyclerView adapter over the caller's AppInfo list that shows each app's name and logo and
 * passes taps to one optional listener by position. Unlike BrushThumbAdapter it takes no loader
 * and uses the ImageLoader singleton, so PhotoEditorApp must have initialised it first.
 */
package com.mivotia.photoeditor.forpowerrangers.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mivotia.photoeditor.forpowerrangers.Idea.AppInfo;
import com.mivotia.photoeditor.forpowerrangers.R;

import java.util.ArrayList;

/**
 * Other apps to promote: each item shows the app's logo, loaded by the image loader, and its
 * name. A tap reports the item's position.
 */
public class MoreAppsAdapter extends RecyclerView.Adapter<MoreAppsAdapter.ViewHolder> {

    private final Context context;
    private final ArrayList<AppInfo> apps;
    private OnItemClickListener onItemClickListener;

    public MoreAppsAdapter(Context context, ArrayList<AppInfo> apps) {
        this.context = context;
        // The list is kept, not copied, so the caller must notify after changing it.
        this.apps = apps;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_more_app, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AppInfo app = apps.get(position);
        holder.name.setText(app.getName());
        // The logo string is passed to the loader as a uri. getPackageName is not read here, so
        // mapping a tap to an app is left to the listener.
        ImageLoader.getInstance().displayImage(app.getLogo(), holder.logo);
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView logo;
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            logo = (ImageView) itemView.findViewById(R.id.imgAppLogo);
            name = (TextView) itemView.findViewById(R.id.txtAppName);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (onItemClickListener != null) {
                // The position can be RecyclerView.NO_POSITION (-1) during removal, so a listener
                // that indexes the list should check for it.
                onItemClickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }
}
