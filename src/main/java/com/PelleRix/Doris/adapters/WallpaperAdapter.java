/*
 * Binds each WallpaperItem to an item_wallpaper row. The row shows the category name and an image
 * that Picasso loads from the same upload base as CategoryAdapter, with the placeholder shown
 * until it loads. No click listener is set here.
 */
package com.PelleRix.Doris.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import biblia.de_la_mujer.app.R;

import com.PelleRix.Doris.models.WallpaperItem;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Rows of the latest wallpapers (image and category name) in RecentWallpaperFragment; taps go
 * through the fragment's touch listener.
 */
public class WallpaperAdapter extends RecyclerView.Adapter<WallpaperAdapter.ViewHolder> {
    private final Context context;
    /**
     * The list is kept as given, so whoever owns it must notify the adapter after changing it.
     */
    private final List<WallpaperItem> items;

    public WallpaperAdapter(Context context, List<WallpaperItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_wallpaper, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        WallpaperItem item = items.get(position);
        holder.title.setText(item.getCategoryName());
        // Only spaces in the image name are escaped, as "%20". The placeholder covers a recycled
        // row until the new image loads.
        Picasso.with(context).load("https://img.media-cdn.example/upload/" + item.getImage().replace(" ", "%20"))
                .placeholder(R.drawable.ic_thumbnail).into(holder.image);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The holder looks up the image and title views once per inflated row, not on every bind.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;

        ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.wallpaper_image);
            title = view.findViewById(R.id.wallpaper_title);
        }
    }
}
