/*
 * Searches SearchActivity for a phrase from Juan 3:16 and checks the single result's reference and
 * its bold match. It then follows the reference into BookActivity, confirms that the reader opens
 * at chapter 3, and checks that a blank query leaves the earlier results adapter in place.
 */
package com.PelleRix.Doris.actividades;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import biblia.de_la_mujer.app.R;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    /** A word of Juan 3 finds its verse, in bold; its reference opens the reader at that verse. */
    @Test
    public void findsAVerseAndOpensIt() {
        SearchActivity search = Robolectric.setupActivity(SearchActivity.class);
        ((EditText) search.findViewById(R.id.search_query)).setText("único Hijo");
        search.findViewById(R.id.search_button).performClick();

        RecyclerView results = search.findViewById(R.id.search_results);
        // RecyclerView creates view holders only during layout, so it is measured and laid out
        // before the first row is requested.
        results.measure(0, 0);
        results.layout(0, 0, 1000, 3000);
        assertEquals(1, results.getAdapter().getItemCount());
        View row = results.findViewHolderForAdapterPosition(0).itemView;
        TextView reference = row.findViewById(R.id.id);
        assertEquals("Juan 3:16", reference.getText().toString());
        Spanned text = (Spanned) ((TextView) row.findViewById(R.id.content2)).getText();
        // The first StyleSpan is the highlight, and it covers exactly the query text, with accents
        // and case kept.
        StyleSpan bold = text.getSpans(0, text.length(), StyleSpan.class)[0];
        assertEquals(Typeface.BOLD, bold.getStyle());
        assertEquals("único Hijo", text.subSequence(text.getSpanStart(bold), text.getSpanEnd(bold)).toString());

        reference.performClick();
        Intent reader = shadowOf(search).getNextStartedActivity();
        assertEquals(BookActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(43, reader.getIntExtra("idBook", 0));
        assertEquals(3, reader.getIntExtra("chapterBook", 0));
        assertEquals(16, reader.getIntExtra("verseBook", 0));
        // The intent the search started is fed to a real BookActivity; chapterBook 3 puts its
        // pager on item 2.
        BookActivity juan = Robolectric.buildActivity(BookActivity.class, reader).setup().get();
        assertEquals(2, ((ViewPager) juan.findViewById(R.id.viewpager)).getCurrentItem());

        // An empty query keeps the results as they are.
        RecyclerView.Adapter<?> shown = results.getAdapter();
        ((EditText) search.findViewById(R.id.search_query)).setText(" ");
        // The query is a single space, so it counts as empty after trimming and the button starts
        // no new search.
        search.findViewById(R.id.search_button).performClick();
        // The very same adapter instance must remain.
        assertSame(shown, results.getAdapter());
    }
}
