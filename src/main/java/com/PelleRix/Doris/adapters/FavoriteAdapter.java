/*
 * Shows a list of verses, each with a reference line "Book chapter:verse" coloured by its book's
 * divider, and the verse text with the search query in bold. Each bind opens BibleDatabase to
 * fetch the verse's book and then closes it. Tapping the reference starts BookActivity with the
 * book and the verse's chapter and verse number as extras.
 */
package com.PelleRix.Doris.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import biblia.de_la_mujer.app.R;

import com.PelleRix.Doris.ThemeColors;
import com.PelleRix.Doris.actividades.BookActivity;
import com.PelleRix.Doris.database.BibleDatabase;
import com.PelleRix.Doris.models.Book;
import com.PelleRix.Doris.models.Verse;

import java.util.List;

public class FavoriteAdapter extends RecyclerView.Adapter<FavoriteAdapter.FavoriteViewHolder> {

    private List<Verse> verses;

    private Context context;

    /**
     * Text wrapped in bold in every verse; the match is exact and case-sensitive, every occurrence
     * is wrapped, and the query must not be null, since String.replace throws on a null target.
     */
    private String searchQuery;

    public FavoriteAdapter(Context context, List<Verse> items, String query) {
        this.context = context;
        verses = items;
        searchQuery = query;
    }

    @Override
    public int getItemCount() {
        return verses.size();
    }

    @Override
    public void onBindViewHolder(final FavoriteViewHolder holder, final int position) {
        holder.verse = verses.get(position);

        // A new database handle is opened and closed on every bind, only to look up the verse's
        // book.
        BibleDatabase bibleDatabase = new BibleDatabase(context);
        final Book book = bibleDatabase.getBook(verses.get(position).getBookId());
        bibleDatabase.closeDatabase();

        String colorDividers[] = ThemeColors.getDividerColors(context);
        // getDividerId indexes the colour array, so it must be within its length; each entry must
        // be a form Color.parseColor accepts, such as "#RRGGBB".
        holder.referenceText.setTextColor(Color.parseColor(colorDividers[book.getDividerId()]));
        holder.referenceText.setText(book.getName()+" " + holder.verse.getChapter() + ":"+holder.verse.getVerseNumber());

        // Highlight the searched text in bold
        String text = verses.get(position).getText();
        // For example, the query "amor" in "el amor es" gives "el <strong>amor</strong> es".
        text = text.replace(searchQuery, "<strong>" + searchQuery + "</strong>");

        // Html.fromHtml renders the <strong> tags as bold; the verse itself keeps its plain text.
        holder.contentText.setText(Html.fromHtml(text));


        holder.referenceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SharedPreferences.Editor editor;
                SharedPreferences prefs = context.getSharedPreferences("num", Context.MODE_PRIVATE);
                editor = prefs.edit();

                // book is final so the listener can use it; its values come from the bind that
                // installed this listener.
                Intent intent = new Intent(context, BookActivity.class);
                // chapterBook and verseBook select the verse to open; without "num" the reader opens
                // directly at that chapter.
                intent.putExtra("idBook", book.getId());
                intent.putExtra("numCaps", book.getNumChapters());
                intent.putExtra("nameBook", book.getName());
                intent.putExtra("idDivider", book.getDividerId());
                // holder.verse is read at click time, so it is the verse last bound to this
                // holder.
                intent.putExtra("chapterBook", holder.verse.getChapter());
                intent.putExtra("verseBook", holder.verse.getVerseNumber());

                editor.apply();
                context.startActivity(intent);
            }
        });
    }

    @Override
    public FavoriteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_fav, parent, false);
        return new FavoriteViewHolder(view);
    }

    public class FavoriteViewHolder extends RecyclerView.ViewHolder {
        public final View rootView;
        public final TextView referenceText;
        public TextView contentText;

        public Verse verse;

        public FavoriteViewHolder(View view) {
            super(view);
            rootView = view;
            referenceText = view.findViewById(R.id.id);
            contentText = view.findViewById(R.id.content2);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + contentText.getText() + "'";
        }
    }
}
