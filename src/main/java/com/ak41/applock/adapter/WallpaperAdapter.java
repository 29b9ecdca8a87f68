/*
 * Shows wallpaper thumbnails stored in the app's assets and opens WallpaperDisplayScreenActivity
 * when one is tapped. Each entry in wallpaperPaths is a file name relative to the assets'
 * wallpaper folder. The tap passes the row's 0-based position.
 */
package com.ak41.applock.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ak41.applock.R;
import com.ak41.applock.module.wallpaper.WallpaperDisplayScreenActivity;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class WallpaperAdapter extends RecyclerView.Adapter<WallpaperAdapter.WallpaperViewHolder> {
    private List<String> wallpaperPaths = new ArrayList<>();
    private Context context;

    public WallpaperAdapter(List<String> wallpaperPaths, Context context) {
        // Keeps the caller's list object itself, so this adapter and the caller share it.
        this.wallpaperPaths = wallpaperPaths;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(WallpaperViewHolder holder, int position) {
        String imagePath = "file:///android_asset/wallpaper/" + wallpaperPaths.get(position);
        Glide.with(context).load(Uri.parse(imagePath)).into(holder.thumbnail);
        holder.thumbnail.setOnClickListener(view -> {
            Intent intent = new Intent(context, WallpaperDisplayScreenActivity.class);
            // Sends the 0-based position captured at bind time, unlike ThemeAdapter, which adds 1.
            intent.putExtra("position", position);
            context.startActivity(intent);
        });

    }

    @Override
    public WallpaperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reuses the theme item layout; only its iv_theme_lock image view is used here.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_theme_lock, parent, false);
        return new WallpaperViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return wallpaperPaths.size();
    }

    public class WallpaperViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;

        public WallpaperViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.iv_theme_lock);
        }
    }
}
