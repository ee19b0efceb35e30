/*
 * Shows marked verses. Each row's reference is built by bindReference, which looks up the verse's
 * Book and colors the reference with that book's group color. The same method makes the reference
 * open BookActivity at the verse's chapter and verse. The verse text gets a background span
 * covering its whole length when the verse has a highlight color. NoteAdapter also calls
 * bindReference, so a change there affects both lists.
 */
package com.PelleRix.Doris.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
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

/**
 * Lists marked verses (the favorites and the highlighted verses) with a colored reference; a
 * highlighted verse shows its highlight. Tapping the reference opens BookActivity at that verse.
 */
public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> {

    private final Context context;
    /**
     * This field is not final because setItems swaps the list.
     */
    private List<Verse> verses;

    public ColorAdapter(Context context, List<Verse> items) {
        this.context = context;
        verses = items;
    }

    /**
     * This only replaces the list and does not notify the RecyclerView, so the caller must notify
     * it for the rows to redraw.
     */
    public void setItems(List<Verse> items) {
        verses = items;
    }

    @Override
    public int getItemCount() {
        return verses.size();
    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent's context keeps the list's styling. The adapter's own context
        // is used for the database and for starting the reader.
        return new ColorViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_fav, parent, false));
    }

    @Override
    public void onBindViewHolder(ColorViewHolder holder, int position) {
        final Verse verse = verses.get(position);
        // The reference is bound again on every bind, so a recycled row gets the tap target of
        // this verse and not the previous one.
        final Book book = bindReference(context, holder.referenceText, verse);

        String text = verse.getText();
        // Both null and "" mean no highlight, since updateColor stores "" to remove one. A value
        // such as "#AAD4AC" becomes a span covering characters 0 to text.length().
        if (verse.getTextColor() != null && !verse.getTextColor().equals("")) {
            SpannableString spannableString = new SpannableString(text);
            spannableString.setSpan(new BackgroundColorSpan(Color.parseColor(verse.getTextColor())), 0, text.length(), 0);
            holder.contentText.setText(spannableString);
        } else {
            // Setting plain text here is needed so that a recycled row does not keep the highlight
            // span of the verse it showed before.
            holder.contentText.setText(text);
        }
    }

    /**
     * Writes "Book chapter:verse" in the color of the book's group and makes it open the verse.
     */
    static Book bindReference(final Context context, TextView referenceText, final Verse verse) {
        // A BibleDatabase is built, queried and closed on every bind. Its constructor also checks
        // the saved asset version before the lookup.
        BibleDatabase bibleDatabase = new BibleDatabase(context);
        final Book book = bibleDatabase.getBook(verse.getBookId());
        bibleDatabase.closeDatabase();

        // getDividerColors returns a fresh copy of the ten group colors, indexed by the book's
        // divider id. For example, divider 0 gives "#8E2459".
        referenceText.setTextColor(Color.parseColor(ThemeColors.getDividerColors(context)[book.getDividerId()]));
        // A verse in chapter 3, verse 16 reads as the book name followed by " 3:16".
        referenceText.setText(book.getName() + " " + verse.getChapter() + ":" + verse.getVerseNumber());
        referenceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same extras as the search results: without "num" the reader opens directly
                // at that chapter and verse.
                Intent intent = new Intent(context, BookActivity.class);
                intent.putExtra("idBook", book.getId());
                intent.putExtra("numCaps", book.getNumChapters());
                intent.putExtra("nameBook", book.getName());
                intent.putExtra("idDivider", book.getDividerId());
                intent.putExtra("chapterBook", verse.getChapter());
                intent.putExtra("verseBook", verse.getVerseNumber());
                context.startActivity(intent);
            }
        });
        // The book is returned so that a caller can reuse it without a second lookup.
        return book;
    }

    public static class ColorViewHolder extends RecyclerView.ViewHolder {
        public final TextView referenceText;
        public final TextView contentText;

        public ColorViewHolder(View view) {
            super(view);
            // These ids belong to the fragment_fav layout.
            referenceText = view.findViewById(R.id.id);
            contentText = view.findViewById(R.id.content2);
        }
    }
}
