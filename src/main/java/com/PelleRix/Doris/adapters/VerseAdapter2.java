/*
 * Shows a list of verses as rows with each verse's number and text, without click handling or
 * selection.
 */
package com.PelleRix.Doris.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import biblia.de_la_mujer.app.R;

import com.PelleRix.Doris.models.Verse;

import java.util.List;

/**
 * {@link RecyclerView.Adapter} that can display a {@link Verse}.
 */
public class VerseAdapter2 extends RecyclerView.Adapter<VerseAdapter2.VerseViewHolder> {

    /**
     * Held by reference as given; its order is the row order.
     */
    private List<Verse> verses;

    public VerseAdapter2(Context context, List<Verse> items) {
        verses = items;
    }

    @Override
    public int getItemCount() {
        return verses.size();
    }

    @Override
    public void onBindViewHolder(final VerseViewHolder holder, int position) {

        // The empty-string prefix turns the int into text; passing the int alone to setText would
        // make it look up a string resource with that id.
        holder.verseNumberText.setText(""+ verses.get(position).getVerseNumber());
        holder.verseText.setText(verses.get(position).getText());

    }

    @Override
    public VerseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_playlist_verse, parent, false);
        return new VerseViewHolder(view);
    }

    /**
     * Holds the two text views found once per row, so binds do not search the layout again.
     */
    public class VerseViewHolder extends RecyclerView.ViewHolder {
        public TextView verseNumberText,verseText;

        public VerseViewHolder(View view) {
            super(view);
            verseNumberText = view.findViewById(R.id.verseNumber);
            verseText = view.findViewById(R.id.verses);
        }
    }
}
