/*
 * Checks that LetterGridAdapter, built with a count of 26 and 0, renders position 0 as A and
 * position 25 as Z in its R.id.text view, inflating fresh views (null convertView) into a plain
 * FrameLayout parent.
 */
package com.PelleRix.Doris.adapters;

import static org.junit.Assert.assertEquals;

import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import biblia.de_la_mujer.app.R;

@RunWith(RobolectricTestRunner.class)
public class LetterGridAdapterTest {

    /** One cell a letter, A to Z, on grid_back. */
    @Test
    public void showsTheAlphabet() {
        LetterGridAdapter adapter = new LetterGridAdapter(RuntimeEnvironment.getApplication(), 26, 0);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        assertEquals("A", ((TextView) adapter.getView(0, null, parent).findViewById(R.id.text)).getText().toString());
        assertEquals("Z", ((TextView) adapter.getView(25, null, parent).findViewById(R.id.text)).getText().toString());
    }
}
