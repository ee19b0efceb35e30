/*
 * Drives the verse-image sharing screen under Robolectric. Each test opens it with a book, chapter
 * and verse in the intent, taps verse rows through the list's own adapter, and reads the private
 * card views (headerText, footerText, shareContainer) by reflection. The tests cover the text and
 * reference built from the selection, reader settings in the "app" preferences, the six-verse
 * limit, restoring state on recreate, the shared JPEG with its content URI, and text shrinking.
 * For that last check the WrappingTextView shadow gives TextView predictable line wrapping.
 */
package com.PelleRix.Doris.actividades;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.PelleRix.Doris.adapters.ShareVerseAdapter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowTextView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import biblia.de_la_mujer.app.R;

@RunWith(RobolectricTestRunner.class)
public class ActivityShareVerseImageTest {

    /**
     * Book numbers follow canonical order (43 gives "Juan", 1 gives "Génesis" below). Verse 0
     * opens with no verse selected, as the empty-card check shows. setup() runs create, start and
     * resume and makes the window visible.
     */
    private static ActivityController<ActivityShareVerseImage> open(int book, int chapter, int verse) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityShareVerseImage.class)
                .putExtra("verseBook", book).putExtra("verseChapter", chapter).putExtra("verseNumber", verse);
        return Robolectric.buildActivity(ActivityShareVerseImage.class, intent).setup();
    }

    private static ShareVerseAdapter adapter(ActivityShareVerseImage a) {
        ListView list = a.findViewById(R.id.scroll);
        // The ListView wraps its adapter in a HeaderViewListAdapter, so the ShareVerseAdapter has
        // to be taken from getWrappedAdapter before casting.
        return (ShareVerseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** Taps the row of verse n (1-based), as the user does in the list. */
    private static void tap(ActivityShareVerseImage a, int... numbers) {
        for (int n : numbers) {
            // Builds a fresh row for position n - 1 and clicks it, so selection has to come from a
            // click handler the adapter sets in getView. The list's item click listener never
            // fires here.
            adapter(a).getView(n - 1, null, a.findViewById(R.id.scroll)).performClick();
        }
    }

    private static String verse(ActivityShareVerseImage a, int n) {
        // getVerses is 0-based, so verse n sits at index n - 1.
        return adapter(a).getVerses().get(n - 1).getText();
    }

    private static TextView card(ActivityShareVerseImage a, String field) {
        // Reads a private field of the activity by name. Renaming headerText or footerText breaks
        // these tests.
        return ReflectionHelpers.getField(a, field);
    }

    private static int background(ActivityShareVerseImage a) {
        FrameLayout container = ReflectionHelpers.getField(a, "shareContainer");
        // The background is the container's first child. getCreatedFromResId gives the drawable
        // resource it was loaded from, for comparison with R.drawable ids.
        return shadowOf(((ImageView) container.getChildAt(0)).getDrawable()).getCreatedFromResId();
    }

    /** Juan 3 verse 16, add 17, background 5 (kept on rotation), share the JPEG, then empty. */
    @Test
    public void rendersSelectedVersesAndSharesTheCard() throws IOException {
        ActivityController<ActivityShareVerseImage> controller = open(43, 3, 16);
        ActivityShareVerseImage a = controller.get();
        assertEquals("Juan 3:16", card(a, "footerText").getText().toString());
        // With default settings the header text is wrapped in double quotes.
        assertEquals("\"" + verse(a, 16) + "\"", card(a, "headerText").getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.fab).getVisibility());

        tap(a, 17);
        assertEquals("Juan 3:16,17", card(a, "footerText").getText().toString());
        assertEquals("\"" + verse(a, 16) + " " + verse(a, 17) + "\"", card(a, "headerText").getText().toString());
        a.findViewById(R.id.share5).performClick();
        assertEquals(R.drawable.versiculos_compartir_5, background(a));

        // recreate destroys and rebuilds the activity as a rotation would. The new instance must
        // bring back the selected verses and the chosen background from its saved state.
        a = controller.recreate().get();
        assertEquals(R.drawable.versiculos_compartir_5, background(a));
        assertEquals("Juan 3:16,17", card(a, "footerText").getText().toString());

        // The fab writes the card to files/images/share_image.jpg and starts a chooser. The
        // chooser wraps an ACTION_SEND whose stream is a content URI under the app's provider
        // authority.
        a.findViewById(R.id.fab).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("biblia.de_la_mujer.app.provider", uri.getAuthority());
        assertEquals("/files/images/share_image.jpg", uri.getPath());
        BufferedImage image = ImageIO.read(new File(a.getFilesDir(), "images/share_image.jpg"));
        assertEquals(960, image.getWidth());
        assertEquals(720, image.getHeight());

        // Deselecting both verses returns the card to the ShareEmpty text and hides the footer and
        // the fab.
        tap(a, 16, 17);
        assertEquals(a.getString(R.string.ShareEmpty), card(a, "headerText").getText().toString());
        assertEquals(View.GONE, card(a, "footerText").getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.fab).getVisibility());
    }

    /** Texts join in chapter order, numbers too; quotes and reference follow the reader settings. */
    @Test
    public void buildsTextAndReferenceInChapterOrder() {
        // Written before the activity is built so that onCreate sees them. commit writes
        // synchronously, and mode 0 is MODE_PRIVATE.
        RuntimeEnvironment.getApplication().getSharedPreferences("app", 0).edit()
                .putBoolean("shareQuotes", false).putBoolean("shareReference", false).commit();
        ActivityShareVerseImage a = open(1, 1, 0).get();
        assertEquals(a.getString(R.string.ShareEmpty), card(a, "headerText").getText().toString());

        // Verse 3 is tapped before verse 1, so the joined text and the "1,3" reference show
        // sorting into chapter order.
        tap(a, 3, 1);
        assertEquals(verse(a, 1) + " " + verse(a, 3), card(a, "headerText").getText().toString());
        assertEquals("Génesis 1:1,3", card(a, "footerText").getText().toString());
        // With shareReference off the footer is hidden, but its reference text is still composed.
        assertEquals(View.GONE, card(a, "footerText").getVisibility());
    }

    /** A seventh verse is refused with ShareWarning; after deselecting one it is taken. */
    @Test
    public void allowsAtMostSixVerses() {
        ActivityShareVerseImage a = open(1, 1, 1).get();
        // The intent already selects verse 1, so verses 2 to 6 make six and verse 7 is the refused
        // seventh.
        tap(a, 2, 3, 4, 5, 6, 7);
        assertEquals(a.getString(R.string.ShareWarning), ShadowToast.getTextOfLatestToast());
        // getCurrentVerses is a 0-based selection array, so index 6 is verse 7.
        assertFalse(a.getCurrentVerses()[6]);
        assertEquals("Génesis 1:1,2,3,4,5,6", card(a, "footerText").getText().toString());

        // Deselecting verse 1 frees a slot, so verse 7 is taken and the reference becomes 2 to 7.
        tap(a, 1, 7);
        assertEquals("Génesis 1:2,3,4,5,6,7", card(a, "footerText").getText().toString());
    }

    /** Text wraps at the card's width: six verses shrink to the largest size whose height fits 432 px. */
    @Test
    @Config(shadows = ActivityShareVerseImageTest.WrappingTextView.class)
    public void shrinksTextToFitTheCard() {
        ActivityShareVerseImage a = open(1, 1, 1).get();
        TextView text = card(a, "headerText");
        // 40 px is the size for a single verse.
        assertEquals(40f, text.getTextSize(), 0f);

        tap(a, 2, 3, 4, 5, 6);
        text = card(a, "headerText");
        float size = text.getTextSize();
        assertTrue(size < 40f);
        assertTrue(text.getMeasuredHeight() <= 432);
        // Taking one pixel more would overflow 432, so the chosen size is the largest that fits,
        // to within a pixel.
        assertTrue(WrappingTextView.height(text, size + 1) > 432);
        // The footer follows the header at 0.85 of its size.
        assertEquals(size * 0.85f, card(a, "footerText").getTextSize(), 0.01f);
    }

    /** Text metrics for the legacy graphics: glyphs half the size wide, lines 1.2 times the size high. */
    @Implements(TextView.class)
    public static class WrappingTextView extends ShadowTextView {
        @RealObject
        private TextView real;

        /**
         * Worked example: measured width 500, no padding, size 40. Glyphs are 20 px wide, so 25
         * fit per line. 60 characters take 3 lines, for a height of round(3 × 40 × 1.2) = 144.
         */
        static int height(TextView t, float size) {
            int room = t.getMeasuredWidth() - t.getPaddingLeft() - t.getPaddingRight();
            // Math.max keeps perLine at least 1 when a glyph is wider than the room, so the
            // division below never divides by zero.
            int perLine = Math.max(1, (int) (room / (size / 2)));
            // Integer ceiling division: a partly filled line still counts as a line.
            int lines = (t.length() + perLine - 1) / perLine;
            return Math.round(lines * size * 1.2f) + t.getPaddingTop() + t.getPaddingBottom();
        }

        @Implementation
        protected void onMeasure(int widthSpec, int heightSpec) {
            // The width is set first, with a provisional height of 0, because height() reads
            // getMeasuredWidth and needs this pass's width rather than the previous one.
            ReflectionHelpers.callInstanceMethod(View.class, real, "setMeasuredDimension",
                    from(int.class, View.MeasureSpec.getSize(widthSpec)), from(int.class, 0));
            int height = height(real, real.getTextSize());
            ReflectionHelpers.callInstanceMethod(View.class, real, "setMeasuredDimension",
                    from(int.class, View.MeasureSpec.getSize(widthSpec)), from(int.class, height));
        }
    }
}
