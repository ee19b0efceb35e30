/*
 * Tests PlaylistActivity under Robolectric through its three RecyclerViews (books, chapters,
 * verses), tapping each row's content label and reading the private mediaPlayer field by
 * reflection. Before each test, TestServer.ensure makes the app's hosts answer locally, so
 * downloads are real network transfers into the external music folder at
 * app_name/book/chapter.mp3. playable tells ShadowMediaPlayer each file's duration so it can
 * prepare and play. Playback and completion move with the main looper's clock, while waitFor polls
 * real time for background downloads.
 */
package com.PelleRix.Doris.actividades;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import biblia.de_la_mujer.app.R;

import com.PelleRix.Doris.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** The audio Bible: books, chapters, download and play, next/previous, completion, verses. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistActivityTest {
    /**
     * Canonical book numbers. List rows are 0-based, so the tests tap number - 1.
     */
    private static final int JUAN = 43, GENESIS = 1, RUT = 8, TERCERA_JUAN = 64;
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * closedWhileDownloading replaces this with an activity from its own controller.
     */
    private PlaylistActivity screen;

    @Before
    public void start() throws Exception {
        // The server must answer before the activity exists, because the screen may fetch as soon
        // as it opens.
        TestServer.ensure();
        screen = Robolectric.buildActivity(PlaylistActivity.class).setup().get();
    }

    /** FileProvider keeps the roots of the first test that shared; each test has new folders. */
    @Before
    @After
    public void forgetFileProviderRoots() {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /** Juan → chapter 3 downloads 3.mp3 into <music>/<app_name>/43 and plays; next plays chapter 4; verses; share; back and up. */
    @Test
    public void juanChapterThreeDownloadsPlaysAndMovesOn() {
        RecyclerView books = screen.findViewById(R.id.playlistBooks);
        tap(books, JUAN - 1);
        assertEquals("Juan", text(R.id.name));
        RecyclerView chapters = screen.findViewById(R.id.playlistChapters);
        assertEquals(View.VISIBLE, chapters.getVisibility());
        // Juan has 21 chapter rows.
        assertEquals(21, chapters.getAdapter().getItemCount());

        File three = chapterFile(JUAN, 3), four = chapterFile(JUAN, 4);
        // Registered before the tap, because the player is handed the file as soon as the download
        // ends. 61 000 ms is 61 s, which shows as "1:01".
        playable(three, 61_000);
        playable(four, 1_000);
        tap(chapters, 2);
        waitFor(() -> playing(three));
        assertTrue(three.length() > 0);
        assertEquals("Juan - Capitulo 3", text(R.id.song_name));
        // Advancing the looper 100 ms lets posted UI updates run before the total-time label is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("1:01", text(R.id.time_total));

        screen.findViewById(R.id.next_song).performClick();
        assertEquals("Juan - Capitulo 4", text(R.id.song_name));
        waitFor(() -> playing(four));

        // Row 2 is chapter 3. Its viewVerses button swaps the chapter list for the verse list and
        // hides next.
        chapters.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.viewVerses).performClick();
        RecyclerView verses = screen.findViewById(R.id.playlistVerses);
        assertEquals(View.GONE, chapters.getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.next_song).getVisibility());
        assertEquals(17, verses.getAdapter().getItemCount());
        // Measuring and laying out the list at 480 × 1600 creates its view holders, so position 0
        // can be looked up.
        verses.measure(0, 0);
        verses.layout(0, 0, 480, 1600);
        View first = verses.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("1", ((TextView) first.findViewById(R.id.verseNumber)).getText().toString());
        assertTrue(((TextView) first.findViewById(R.id.verses)).getText().toString().startsWith("Había un fariseo"));

        // shareChapter starts a chooser whose EXTRA_INTENT carries the audio file through the
        // app's provider and a text that begins with the book and chapter.
        chapters.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.shareChapter).performClick();
        Intent shared = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = shared.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("biblia.de_la_mujer.app.provider", stream.getAuthority());
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).startsWith("Juan : 3 "));

        // Back from the verses returns to the chapters. Home from the chapters returns to the
        // books and hides the player. Back at the books finishes the screen.
        screen.onBackPressed();
        assertEquals(View.VISIBLE, chapters.getVisibility());
        screen.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(View.VISIBLE, books.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.audioPlayer).getVisibility());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    /** Previous stops at chapter 1; the end of a chapter plays the next one. */
    @Test
    public void completionPlaysTheNextChapter() {
        tap(screen.findViewById(R.id.playlistBooks), GENESIS - 1);
        RecyclerView chapters = screen.findViewById(R.id.playlistChapters);
        File one = chapterFile(GENESIS, 1), two = chapterFile(GENESIS, 2);
        playable(one, 2_000);
        playable(two, 2_000);
        tap(chapters, 0);
        waitFor(() -> playing(one));
        // Previous at chapter 1 has no earlier chapter, so chapter 1 stays current.
        screen.findViewById(R.id.prev_song).performClick();
        assertEquals("Génesis - Capitulo 1", text(R.id.song_name));

        // 2 000 ms is chapter 1's registered duration, so the player completes and the screen
        // moves on to chapter 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2_000));
        assertEquals("Génesis - Capitulo 2", text(R.id.song_name));
        waitFor(() -> playing(two));
        // Previous from chapter 2 goes back to chapter 1, whose file is already on disk, so it
        // plays at once.
        screen.findViewById(R.id.prev_song).performClick();
        assertTrue(playing(one));
    }

    /** Offline with no file: the toast. A copy on the device plays offline; the last chapter stops there. */
    @Test
    public void offlinePlaysTheLocalCopyAndStopsAtTheLastChapter() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the screen treat the device as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // 3 Juan has a single chapter, so chapter 1 is also the last.
        tap(screen.findViewById(R.id.playlistBooks), TERCERA_JUAN - 1);
        RecyclerView chapters = screen.findViewById(R.id.playlistChapters);
        File one = chapterFile(TERCERA_JUAN, 1);
        tap(chapters, 0);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Primero necesitamos descargar"));
        assertFalse(one.exists());

        // An empty file counts as the local copy; the player needs only its registered media info
        // to play it.
        assertTrue(one.createNewFile());
        playable(one, 1_000);
        tap(chapters, 0);
        assertTrue(playing(one));
        // Next at the last chapter has nowhere to go. After 1 000 ms the player completes, and the
        // title still shows chapter 1.
        screen.findViewById(R.id.next_song).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_000));
        assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, shadowOf(player()).getState());
        assertEquals("3 Juan - Capitulo 1", text(R.id.song_name));
    }

    /** A book row downloads all its chapters, then delete empties the book's folder. */
    @Test
    public void bookDownloadAndDelete() {
        RecyclerView books = screen.findViewById(R.id.playlistBooks);
        // Rut has 4 chapters, and its row shows a download button.
        View row = row(books, RUT - 1);
        assertEquals(View.VISIBLE, row.findViewById(R.id.download).getVisibility());
        row.findViewById(R.id.download).performClick();
        // A dialog stays open while the book downloads and closes when all chapters are saved.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        for (int chapter = 1; chapter <= 4; chapter++) {
            assertTrue(chapterFile(RUT, chapter).length() > 0);
        }
        File folder = chapterFile(RUT, 1).getParentFile();
        assertEquals(4, folder.listFiles().length);

        // The row is looked up again, since the list may have rebound it. Delete empties the
        // folder but keeps it, so listFiles returns an empty array rather than null.
        row(books, RUT - 1).findViewById(R.id.delete).performClick();
        assertEquals(0, folder.listFiles().length);
    }

    private File chapterFile(int book, int chapter) {
        return new File(context.getExternalFilesDir(Environment.DIRECTORY_MUSIC),
                context.getString(R.string.app_name) + "/" + book + "/" + chapter + ".mp3");
    }

    /** The device stand-in plays a file once told its duration. */
    private static void playable(File file, int duration) {
        // DataSource.toDataSource(path) is the key ShadowMediaPlayer matches against
        // setDataSource(path), so registering by absolute path matches what the screen passes.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(duration, 0));
    }

    private MediaPlayer player() {
        return ReflectionHelpers.getField(screen, "mediaPlayer");
    }

    private boolean playing(File file) {
        // Comparing the data source keeps a still-playing earlier chapter from passing for the
        // expected one.
        return player().isPlaying()
                && shadowOf(player()).getDataSource().equals(DataSource.toDataSource(file.getAbsolutePath()));
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The row, scrolled onto the screen. */
    private static View row(RecyclerView list, int position) {
        // scrollToPosition only requests a scroll. Idling the main looper runs the layout, without
        // which an off-screen position has no view holder.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the row's label, as a finger would. */
    private static void tap(RecyclerView list, int position) {
        // The click goes to the content label, which is where the row's tap handling sits.
        row(list, position).findViewById(R.id.content).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier done) {
        // Waits up to 20 s of real time. Each round idles the main looper to deliver results
        // posted from download threads, then sleeps 20 ms to let those threads progress.
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Next and the end of a chapter play the following one also when its row is off screen. */
    @Test
    public void nextRowOffScreenPlays() {
        tap(screen.findViewById(R.id.playlistBooks), JUAN - 1);
        RecyclerView chapters = screen.findViewById(R.id.playlistChapters);
        File one = chapterFile(JUAN, 1), two = chapterFile(JUAN, 2), three = chapterFile(JUAN, 3);
        playable(one, 1_000);
        playable(two, 1_000);
        playable(three, 1_000);
        tap(chapters, 0);
        waitFor(() -> playing(one));
        // Scrolling to the last row moves the early chapter rows off screen, so next and
        // completion cannot rely on their view holders.
        row(chapters, 20);
        screen.findViewById(R.id.next_song).performClick();
        waitFor(() -> playing(two));
        row(chapters, 20);
        // 1 000 ms completes chapter 2, and completion must start chapter 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_000));
        waitFor(() -> playing(three));
    }

    /** A download cut short keeps no file, so the chapter is fetched again next time. */
    @Test
    public void brokenDownloadKeepsNoFile() throws Exception {
        tap(screen.findViewById(R.id.playlistBooks), JUAN - 1);
        // Runs the task's background step directly on this thread, with
        // ReaderAudioTest.breaksOff() and the chapter's file name. The file checked is in Juan's
        // folder, the book opened just before.
        screen.new DownloadAudioTask().doInBackground(ReaderAudioTest.breaksOff(), "3.mp3");
        assertFalse(chapterFile(JUAN, 3).exists());
    }

    /** The screen closed while a chapter downloads: the download ends without touching it. */
    @Test
    public void closedWhileDownloading() {
        // Makes AsyncTasks run their background step inline on the calling thread, so the download
        // started by the tap finishes inside the click. Its post-execute step is still posted to
        // the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ActivityController<PlaylistActivity> c = Robolectric.buildActivity(PlaylistActivity.class).setup();
        screen = c.get();
        tap(screen.findViewById(R.id.playlistBooks), RUT - 1);
        row(screen.findViewById(R.id.playlistChapters), 0).findViewById(R.id.content).performClick();
        // The activity is destroyed before the looper is idled, so the download's completion step
        // runs after the screen is gone.
        c.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        // The saved file shows the download itself completed.
        assertTrue(chapterFile(RUT, 1).length() > 0);
    }
}
