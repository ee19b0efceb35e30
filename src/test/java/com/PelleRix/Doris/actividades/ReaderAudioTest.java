/*
 * Drives the chapter audio of both reader activities under Robolectric: it clicks their audio
 * buttons, then checks the shadow MediaPlayer's state and data source, which views show, and the
 * toasts. Helpers open Juan 3 through ReaderTest, locate the chapter's MP3 under the app's
 * external music folder, and switch off the default network. They also advance the main looper and
 * read each reader's private mediaPlayer field. Downloads come from TestServer or from a local
 * socket that drops its response midway. AsyncTask work runs inline, so a click followed by a
 * looper idle completes a download. setUp gives every media source the same length and saves a
 * reading, and the teardown empties FileProvider's static cache.
 */
package com.PelleRix.Doris.actividades;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;

import androidx.core.content.FileProvider;

import com.PelleRix.Doris.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.Map;

import biblia.de_la_mujer.app.R;

/** The chapter audio of both readers: cached file, offline, player controls, share. */
@RunWith(RobolectricTestRunner.class)
public class ReaderAudioTest {
    /**
     * The application context, so preferences written here are the same files the reader
     * activities read.
     */
    final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Robolectric's player stands in for the device: every file lasts 200 s.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(200_000, 0));
        // Position 2 of a 21-chapter book is pager item 2, chapter 3, so a reader opened with num
        // 21 restores Juan 3, the chapter whose MP3 these tests use; commit writes synchronously,
        // before any reader opens.
        context.getSharedPreferences("lastread", Context.MODE_PRIVATE).edit()
                .putInt("position", 2).putInt("num", 21).commit();
    }

    /** FileProvider keeps its roots of the first test that shared; each test has new folders. */
    @After
    public void forgetFileProviderRoots() {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /** Juan 3 in a reader opened on the saved reading. */
    static Activity openJuan3(Class<?> reader) {
        // The num extra selects the saved-reading path instead of direct mode, so the reader lands
        // on the chapter saved in setUp.
        return ReaderTest.open(ReaderTest.juan(reader).putExtra("num", 21));
    }

    /**
     * Juan is book 43, so its chapter 3 lives at 43/3.mp3 under the app's external Music
     * directory; tests delete or create this file to choose between downloading and cached
     * playback.
     */
    static File chapterFile(Activity a) {
        return new File(a.getExternalFilesDir(Environment.DIRECTORY_MUSIC), "Biblia de la Mujer/43/3.mp3");
    }

    /**
     * Marks the default network inactive in the shadow ConnectivityManager; playing a file that is
     * already saved still works afterwards.
     */
    static void offline(Activity a) {
        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setDefaultNetworkActive(false);
    }

    /**
     * Moves the paused main looper's clock forward by ms and runs whatever was posted to fall due
     * by then.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Reads the private mediaPlayer field by reflection, so both reader classes need a field of
     * that name.
     */
    static MediaPlayer player(Activity a) {
        return ReflectionHelpers.getField(a, "mediaPlayer");
    }

    /**
     * With no network and no saved MP3, a tap only warns; a player still in IDLE means no data
     * source was ever set.
     */
    @Test
    public void offlineWithoutFileShowsToast() {
        for (Class<?> reader : ReaderTest.READERS) {
            Activity a = openJuan3(reader);
            offline(a);
            a.findViewById(R.id.fab_audio).performClick();
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Primero necesitamos descargar"));
            assertEquals(View.GONE, a.findViewById(R.id.audioPlayer).getVisibility());
            assertEquals(State.IDLE, shadowOf(player(a)).getState());
        }
    }

    /** Online without the file: the chapter's MP3 is downloaded into the music folder, then plays; a
     *  second time it plays offline from there. */
    @Test
    public void downloadsThenPlaysOffline() throws Exception {
        // Makes sure TestServer is running; the expected file length is taken from its copy under
        // stubs/server/data.
        TestServer.ensure();
        // Runs AsyncTask bodies at once on the calling thread, so the download finishes inside the
        // click.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Activity a = openJuan3(MenuUltimaLectura.class);
        File file = chapterFile(a);
        // Deleted first, so the tap has to download rather than find a file left behind by an
        // earlier test.
        file.delete();
        a.findViewById(R.id.fab_audio).performClick();
        // Runs the queued main-thread work, including the task result that starts playback.
        shadowOf(Looper.getMainLooper()).idle();
        // Equal lengths show that the whole response was written to the music folder.
        assertEquals(new File("stubs/server/data/audio/43/3.mp3").length(), file.length());
        MediaPlayer mp = player(a);
        assertEquals(State.STARTED, shadowOf(mp).getState());
        assertEquals(DataSource.toDataSource(file.getAbsolutePath()), shadowOf(mp).getDataSource());

        // Close, go offline and tap again: the same MediaPlayer reference is checked, so the
        // reader restarts its one player from the saved file.
        a.findViewById(R.id.fab_closeAudio).performClick();
        offline(a);
        a.findViewById(R.id.fab_audio).performClick();
        assertEquals(State.STARTED, shadowOf(mp).getState());
        assertEquals(View.VISIBLE, a.findViewById(R.id.audioPlayer).getVisibility());
    }

    /** A cached chapter plays offline; play/pause, ±5 %, share, completion and close. */
    @Test
    public void cachedChapterPlaysOffline() throws IOException {
        for (Class<?> reader : ReaderTest.READERS) {
            Activity a = openJuan3(reader);
            offline(a);
            File file = chapterFile(a);
            file.getParentFile().mkdirs();
            // Three arbitrary bytes are enough, since the shadow player never decodes the file and
            // takes its duration from the media info provider.
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(new byte[]{1, 2, 3});
            }
            a.findViewById(R.id.fab_audio).performClick();
            MediaPlayer mp = player(a);
            assertEquals(State.STARTED, shadowOf(mp).getState());
            assertEquals(DataSource.toDataSource(file.getAbsolutePath()), shadowOf(mp).getDataSource());
            assertEquals(View.VISIBLE, a.findViewById(R.id.audioPlayer).getVisibility());
            // relAudioChapter and the player panel swap: relAudioChapter hides while playback runs
            // and returns when playback completes.
            assertEquals(View.GONE, a.findViewById(R.id.relAudioChapter).getVisibility());

            // One button toggles between pause and resume on the same player.
            a.findViewById(R.id.play_pause_song).performClick();
            assertEquals(State.PAUSED, shadowOf(mp).getState());
            a.findViewById(R.id.play_pause_song).performClick();
            assertEquals(State.STARTED, shadowOf(mp).getState());

            // +5 % twice then −5 %: 10 % of 200 s, less 5 %, is 10 s.
            a.findViewById(R.id.next_song).performClick();
            // Gives the work posted by the skip time to run before the next click.
            idle(150);
            a.findViewById(R.id.next_song).performClick();
            idle(150);
            // The seek bar counts in percent, so 20 s into 200 s reads as 10.
            assertEquals(10, a.<SeekBar>findViewById(R.id.seekBarProgress).getProgress());
            a.findViewById(R.id.prev_song).performClick();
            idle(1);
            // The player may run on slightly after the seek, hence a 500 ms window above 10 000
            // ms.
            int position = mp.getCurrentPosition();
            assertTrue("at " + position, position >= 10_000 && position < 10_500);

            a.findViewById(R.id.fab_shareAudio).performClick();
            // Sharing goes through a chooser: the started intent carries the SEND intent in
            // EXTRA_INTENT, and that intent's stream is a content URI under the app's provider
            // authority.
            Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals("biblia.de_la_mujer.app.provider", stream.getAuthority());
            // The share text starts with the book name, a spaced colon and the chapter number.
            assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Juan : 3 "));

            // Fires the reader's completion listener as if the 200 s had run out.
            shadowOf(mp).invokeCompletionListener();
            assertEquals(State.IDLE, shadowOf(mp).getState());
            assertEquals(View.VISIBLE, a.findViewById(R.id.relAudioChapter).getVisibility());
            assertEquals(View.GONE, a.findViewById(R.id.audioPlayer).getVisibility());

            // Reopen, then close: closing stops playback back to IDLE and hides the close button
            // itself.
            a.findViewById(R.id.fab_audio).performClick();
            a.findViewById(R.id.fab_closeAudio).performClick();
            assertEquals(State.IDLE, shadowOf(mp).getState());
            assertEquals(View.GONE, a.findViewById(R.id.fab_closeAudio).getVisibility());
            file.delete();
        }
    }

    /** Direct mode (no "num") shows the audio button too: a cached chapter plays and closes. */
    @Test
    public void directModePlaysTheChapter() throws IOException {
        for (Class<?> reader : ReaderTest.READERS) {
            // chapterBook 3 without num is direct mode; the audio button still looks up the same
            // chapter file.
            Activity a = ReaderTest.open(ReaderTest.juan(reader).putExtra("chapterBook", 3));
            offline(a);
            File file = chapterFile(a);
            file.getParentFile().mkdirs();
            // createNewFile returns true only if no file was there, so each loop pass must delete
            // the empty file it creates.
            assertTrue(file.createNewFile());
            a.findViewById(R.id.fab_audio).performClick();
            assertEquals(State.STARTED, shadowOf(player(a)).getState());
            a.findViewById(R.id.fab_closeAudio).performClick();
            assertEquals(State.IDLE, shadowOf(player(a)).getState());
            file.delete();
        }
    }

    /** A URL whose answer breaks off after its first bytes, as when the network drops. */
    static String breaksOff() throws IOException {
        // Port 0 lets the system pick a free port, which is read back to build the URL.
        ServerSocket server = new ServerSocket(0);
        new Thread(() -> {
            // Try-with-resources closes the accepted socket and the server after this single
            // connection, which is what cuts the response short.
            try (server; Socket s = server.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
                // Reads and discards the request headers, up to the blank line that ends them.
                while (!in.readLine().isEmpty()) {
                }
                // 0x1000 bytes announced, 100 sent, then the connection closes.
                s.getOutputStream().write(("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n1000\r\n" + "x".repeat(100)).getBytes());
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        }).start();
        // The /3.mp3 path matches the file name that is passed to the download task alongside this
        // URL.
        return "http://127.0.0.1:" + server.getLocalPort() + "/3.mp3";
    }

    /** A download cut short keeps no file, so the next tap downloads the chapter again. */
    @Test
    public void brokenDownloadKeepsNoFile() throws IOException {
        BookActivity book = (BookActivity) openJuan3(BookActivity.class);
        // doInBackground is called directly on the test thread, so the failure happens
        // synchronously and onPostExecute never runs.
        book.new AudioDownloadTask().doInBackground(breaksOff(), "3.mp3");
        // No partial or empty file may remain at the chapter path.
        assertFalse(chapterFile(book).exists());
        MenuUltimaLectura reading = (MenuUltimaLectura) openJuan3(MenuUltimaLectura.class);
        reading.new AudioDownloadTask().doInBackground(breaksOff(), "3.mp3");
        assertFalse(chapterFile(reading).exists());
    }

    /** A reader closed while its chapter downloads: the download ends without touching it. */
    @Test
    public void closedWhileDownloading() throws Exception {
        TestServer.ensure();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        for (Class<?> reader : ReaderTest.READERS) {
            Intent intent = ReaderTest.juan(reader).putExtra("num", 21);
            // The controller is kept so the activity can be taken through pause, stop and destroy.
            ActivityController<Activity> c = Robolectric.buildActivity(ReaderTest.activityClass(intent), intent).setup();
            chapterFile(c.get()).delete();
            c.get().findViewById(R.id.fab_audio).performClick();
            // The reader is destroyed before the looper delivers the task's result, so the
            // completion reaches a finished activity.
            c.pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idle();
            // The file is still saved; the test also passes only if handling the result on the
            // destroyed reader throws nothing.
            assertTrue(chapterFile(c.get()).exists());
        }
    }
}
