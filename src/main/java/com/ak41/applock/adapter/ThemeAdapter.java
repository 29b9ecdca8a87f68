/*
 * Shows a list of theme preview drawables and opens ThemePreviewActivity when a preview is tapped.
 * Each resource id in themeResIds becomes one row, loaded with Glide. The tap passes a 1-based
 * theme position and a from_pin_fragment flag derived from the themeMode given to the constructor.
 */
package com.ak41.applock.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ak41.applock.R;
import com.ak41.applock.module.theme.ThemePreviewActivity;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ThemeViewHolder> {
    /**
     * The constructor assigns the caller's list in place of this initial empty list, so this
     * adapter and the caller share the same list object.
     */
    private List<Integer> themeResIds = new ArrayList<>();
    private Context context;
    private int themeMode;


    public ThemeAdapter(List<Integer> themeResIds, Context context, int themeMode) {
        this.themeResIds = themeResIds;
        this.context = context;
        this.themeMode = themeMode;
    }

    @Override
    public void onBindViewHolder(ThemeViewHolder holder, int position) {
        // Glide loads the Integer as a drawable resource id.
        Glide.with(context).load(themeResIds.get(position)).into(holder.previewImage);
        holder.previewImage.setOnClickListener(view -> {
            // themeMode 1 sends from_pin_fragment false; every other mode value sends true. Both
            // branches send the same theme_position.
            if (themeMode == 1) {
                 Intent intent = new Intent(context, ThemePreviewActivity.class);
                    // The position is made 1-based: the row at position 0 sends theme_position 1.
                    // It is the position captured when the row was bound.
                    intent.putExtra("theme_position", position + 1);
                    intent.putExtra("from_pin_fragment", false);
                    context.startActivity(intent);
            } else {
                 Intent intent = new Intent(context, ThemePreviewActivity.class);
                    intent.putExtra("theme_position", position + 1);
                    intent.putExtra("from_pin_fragment", true);
                    context.startActivity(intent);
            }
        });
    }

    @Override
    public ThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_theme_lock, parent, false);
        return new ThemeViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return themeResIds.size();
    }

    public class ThemeViewHolder extends RecyclerView.ViewHolder {
        ImageView previewImage;
        ImageView ivIsSelected;

        public ThemeViewHolder(View itemView) {
            super(itemView);
            previewImage = itemView.findViewById(R.id.iv_theme_lock);
            ivIsSelected = itemView.findViewById(R.id.iv_theme_check_3);
        }
    }
}
