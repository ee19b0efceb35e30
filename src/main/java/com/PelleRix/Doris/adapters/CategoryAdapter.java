/*
 * Binds each Category to an item_wallpaper row. The row shows the category name and an image that
 * Picasso loads from a fixed upload base plus the category's image file name, with the placeholder
 * shown until the image arrives. A tap handler is attached at bind time, and only when a listener
 * has been set.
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

import com.PelleRix.Doris.models.Category;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Rows of wallpaper images with their category name: the images of one category in
 * ActivityWallpaperByCategory, and the categories (with a cover image) in CategoryFragment, which
 * alone sets a click listener; the activity takes taps through its own touch listener.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {

    public interface OnCategoryClickListener {
        void onCategoryClick(Category category);
    }

    private final Context context;
    private final List<Category> items;
    /**
     * This stays null until setOnCategoryClickListener is called, and while it is null no row gets
     * a click listener.
     */
    private OnCategoryClickListener listener;

    public CategoryAdapter(Context context, List<Category> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Set this before rows are bound, because only onBindViewHolder reads it. Rows bound earlier
     * stay without a tap handler until they are bound again.
     */
    public void setOnCategoryClickListener(OnCategoryClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_wallpaper, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // This is final so the click listener keeps the category of this bind. When a recycled row
        // is bound again, its listener is replaced with one for the new category.
        final Category category = items.get(position);
        holder.title.setText(category.getCategoryName());
        // Only spaces are escaped: "my photo.jpg" becomes "my%20photo.jpg", and every other
        // character is passed on as it is.
        Picasso.with(context).load("https://img.media-cdn.example/upload/" + category.getImage().replace(" ", "%20"))
                .placeholder(R.drawable.ic_thumbnail).into(holder.image);
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onCategoryClick(category);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The holder looks up the image and title views once, so each bind only fills them in.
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
