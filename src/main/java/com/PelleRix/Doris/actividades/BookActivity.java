/*
 * Shows one book's chapters as swipeable pages with a tab strip, and plays an MP3 for the chapter
 * on screen. onCreate reads the book, chapter count, chapter, verse and divider index from the
 * intent extras. It then opens the pager directly or, when the intent has "num", first shows a
 * numbered grid that the helper listeners turn into a chapter and verse choice. The audio button
 * plays a cached per-chapter file through playAudioFile, or fetches it with AudioDownloadTask,
 * which calls playAudioFile when done. While audio plays, progressUpdater reposts itself every 100
 * ms to mirror the player position. The helper listener classes read and replace this class's
 * package-private views, adapter and editor directly.
 */
package com.PelleRix.Doris.actividades;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import biblia.de_la_mujer.app.R;

import com.PelleRix.Doris.ThemeColors;
import com.PelleRix.Doris.adapters.BiblePagerAdapter;
import com.PelleRix.Doris.adapters.GridAdapter;
import com.PelleRix.Doris.database.BibleDatabase;
import com.PelleRix.Doris.models.AudioSource;
import com.PelleRix.Doris.util.TimeFormatter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class BookActivity extends AppCompatActivity implements MediaPlayer.OnCompletionListener {


    /**
     * Opens chapter selection again through ChapterButtonListener, which hides the pager and shows
     * the grid or rebuilds the pager.
     */
    private FloatingActionButton chapterFab;

    private FloatingActionButton removeAdFab;
    private FloatingActionButton audioFab;
    /**
     * Package-private so ChapterButtonListener can hide it when the grid takes over the screen;
     * shown only while a chapter file is loaded in playAudioFile.
     */
    FloatingActionButton closeAudioFab;
    FloatingActionButton shareAudioFab;
    /**
     * Replaced adapters are attached here by onCreate, the text-size dialog and the grid
     * listeners; each time, the tab strip must be set up again to follow it.
     */
    ViewPager viewPager;

    TabLayout tabLayout;
    /**
     * Prompt above the grid; the listeners switch its text between the chapter and verse prompts
     * and hide it once the pager opens.
     */
    TextView messageText;
    TextView sizeText;
    /**
     * Panel with the audio button: visible while no audio plays, hidden during a download and
     * during playback, and shown again when playback ends, is closed or the file is missing.
     */
    RelativeLayout audioChapterLayout;
    LinearLayout audioPlayerLayout;

    /**
     * One grid reused for both steps: first one cell per chapter, then one cell per verse of the
     * picked chapter, with its adapter and click listener swapped by the listeners.
     */
    GridView gridView;

    TextView songNameText;
    TextView elapsedText;
    TextView totalTimeText;
    ImageView playPauseButton;
    ImageView prevButton;
    ImageView nextButton;
    SeekBar progressBar;
    /**
     * All are read from the launching intent in onCreate. chapterBook is 1-based, so chapter 3
     * becomes page 2. dividerIndex selects an entry of the ThemeColors divider color array.
     */
    int bookId, numCaps, chapterBook, verseBook, dividerIndex;
    /**
     * A single editor on "lastread" shared with GridVerseClickListener; values put into it stay
     * pending until one of them calls apply().
     */
    SharedPreferences.Editor lastReadEditor;
    /**
     * Current pager adapter; the grid listeners replace it, and the text-size dialog sets it on
     * the pager again so the pages reflect the new size.
     */
    BiblePagerAdapter pagerAdapter;
    private AdView adView;
    private String audioPath;
    /**
     * One player per screen, reused for every chapter: reset before each new source, and released
     * and nulled in onDestroy.
     */
    private MediaPlayer mediaPlayer;
    private TimeFormatter timeFormatter;
    /**
     * Built while the activity is constructed, so it posts to the main thread's looper and
     * progressUpdater may touch views.
     */
    private Handler handler = new Handler();
    /**
     * Progress loop: each run copies duration and position into the two time texts and the seek
     * bar, whose max playAudioFile sets to 100, then schedules itself again. It stops only when
     * something calls handler.removeCallbacks, as onCompletion, the close button, the seek
     * handlers and onDestroy do.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            long totalTime = mediaPlayer.getDuration();
            long elapsedTime = mediaPlayer.getCurrentPosition();

            totalTimeText.setText("" + timeFormatter.formatTime(totalTime));
            elapsedText.setText("" + timeFormatter.formatTime(elapsedTime));

            int progress = timeFormatter.getProgressPercentage(elapsedTime, totalTime);
            progressBar.setProgress(progress);

            handler.postDelayed(this, 100);
        }
    };

    /**
     * True only when all three permissions are granted; a single denial sends the audio button to
     * requestStoragePermissions instead.
     */
    private boolean hasStoragePermissions() {
        int internetAccess = ContextCompat.checkSelfPermission(this, Manifest.permission.INTERNET);
        int writeAccess = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readAccess = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        return (internetAccess == PackageManager.PERMISSION_GRANTED) && (writeAccess == PackageManager.PERMISSION_GRANTED) && (readAccess == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Keeps the red, green and blue channels and scales only alpha, rounded: opaque black with
     * ratio 0.6 gives alpha 255 * 0.6 = 153.
     */
    final int withAlpha(int color, float ratio) {
        return Color.argb(Math.round(Color.alpha(color) * ratio),
                Color.red(color),
                Color.green(color),
                Color.blue(color));
    }

    /**
     * Asks for the same three permissions that hasStoragePermissions checks. The audio button then
     * has to be tapped again, because its handler returns right after asking.
     */
    private void requestStoragePermissions() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.INTERNET, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE},
                101);
    }

    /**
     * Builds a send intent carrying the chapter's MP3 as EXTRA_STREAM and, as text, "<book name> :
     * <chapter>" followed by the app's store link built from the package name.
     */
    private void shareAudioFile(String nameBook, int chapter, File path1) {
        Intent shareIntent;
        shareIntent = new Intent(Intent.ACTION_SEND, Uri.parse(String.valueOf("file://" + path1.getAbsolutePath())));
        Uri imageUri;
        File file = new File(Uri.parse("file://" + path1.getAbsolutePath()).getPath());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", file);
        } else {
            imageUri = Uri.fromFile(path1);
        }
        String shareBody = nameBook + " : " + chapter + " " + "https://play.google.com/store/apps/details?id=" + getPackageName();
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        shareIntent.setDataAndType(imageUri, "*/*");
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The read grant lets the receiving app open the content URI; without it the
            // FileProvider URI can't be read.
            shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        startActivity(Intent.createChooser(shareIntent, "Share via"));
    }

    /**
     * Only delegates; the toolbar's home button also ends up here through onOptionsItemSelected.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mp != null) {
            mp.reset();
            handler.removeCallbacks(progressUpdater);

            audioChapterLayout.setVisibility(View.VISIBLE);
            closeAudioFab.setVisibility(View.GONE);
            shareAudioFab.setVisibility(View.GONE);
            audioPlayerLayout.setVisibility(View.GONE);
        }
    }

    @SuppressLint("RestrictedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book);
        // Keeps the display on for as long as this screen is visible, so it doesn't dim while
        // reading or listening.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        SharedPreferences lastRead1 = getSharedPreferences("lastread", MODE_PRIVATE);
        lastReadEditor = lastRead1.edit();

        // Divider colors as strings; the entry at dividerIndex is parsed with Color.parseColor for
        // every pager adapter built here and in the listeners.
        final String[] color1 = ThemeColors.getDividerColors(this);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
        chapterFab = findViewById(R.id.fab_chapter);
        removeAdFab = findViewById(R.id.fab_remove_ad);
        audioFab = findViewById(R.id.fab_audio);
        closeAudioFab = findViewById(R.id.fab_closeAudio);
        shareAudioFab = findViewById(R.id.fab_shareAudio);

        audioChapterLayout = findViewById(R.id.relAudioChapter);
        audioPlayerLayout = findViewById(R.id.audioPlayer);

        songNameText = findViewById(R.id.song_name);
        elapsedText = findViewById(R.id.time_elasped);
        totalTimeText = findViewById(R.id.time_total);
        playPauseButton = findViewById(R.id.play_pause_song);
        prevButton = findViewById(R.id.prev_song);
        nextButton = findViewById(R.id.next_song);
        progressBar = findViewById(R.id.seekBarProgress);

        mediaPlayer = new MediaPlayer();
        timeFormatter = new TimeFormatter();
        // Routes the end of every track to onCompletion above.
        mediaPlayer.setOnCompletionListener(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        sizeText = (TextView) findViewById(R.id.size);
        messageText = (TextView) findViewById(R.id.msg);

        // Assumes the launcher always passes extras; getInt yields 0 for a missing key, so a
        // missing chapterBook gives page -1, which ViewPager clamps to the first page.
        Bundle bundle = getIntent().getExtras();
        bookId = bundle.getInt("idBook");
        numCaps = bundle.getInt("numCaps");
        chapterBook = bundle.getInt("chapterBook");
        verseBook = bundle.getInt("verseBook");
        dividerIndex = bundle.getInt("idDivider");
        // The book goes into "lastread" with the first reading position saved through this editor,
        // so a book that is only opened does not replace the last reading.
        lastReadEditor.putInt("idBook", bookId).putInt("numCaps", numCaps)
                .putString("nameBook", bundle.getString("nameBook")).putInt("idDivider", dividerIndex);

        ImageView theme = (ImageView) findViewById(R.id.theme);

        gridView = (GridView) findViewById(R.id.grid);

        Log.d("BookActivity", "onCreate: bookID: " + bookId);
        Log.d("BookActivity", "onCreate: num_caps: " + numCaps);
        Log.d("BookActivity", "onCreate: idDivider: " + dividerIndex);
        Log.d("BookActivity", "onCreate: position: " + lastRead1.getInt("position", 0));
        Log.e("----------", "----intChapter-----" + chapterBook);
        Log.e("----------", "----intVerse-----" + verseBook);
        Log.e("----------", "----getIntent().hasExtra(\"num\")-----" + getIntent().hasExtra("num"));

        // Grid mode: the grid first shows "num" cells, and a tap on one is treated by
        // GridItemClickListener as chapter position + 1.
        if (getIntent().hasExtra("num")) {
            gridView.setVisibility(View.VISIBLE);
            audioChapterLayout.setVisibility(View.GONE);
            closeAudioFab.setVisibility(View.GONE);
            shareAudioFab.setVisibility(View.GONE);
            audioPlayerLayout.setVisibility(View.GONE);

            SharedPreferences appPref = getSharedPreferences("app", MODE_PRIVATE);
            int themeMode = appPref.getInt("theme", 0);
            // Theme value 1 is the one the theme dialog's negative button stores; it dims the
            // backdrop with black at 60 percent alpha (153 of 255).
            if (themeMode == 1) {
                findViewById(R.id.back).setBackgroundColor(withAlpha(Color.BLACK, .6f));
            }
            GridAdapter adapter = new GridAdapter(BookActivity.this, getIntent().getIntExtra("num", 0), themeMode);
            gridView.setAdapter(adapter);
            // Unless the caller passes click = 1, the screen tries to resume the last reading
            // saved in "lastread".
            int click = getIntent().getIntExtra("click", -1);
            if (click != 1) {
                SharedPreferences lastRead = getSharedPreferences("lastread", MODE_PRIVATE);
                int num = lastRead.getInt("num", -1);
                // "num" stays -1 until the page listener or GridVerseClickListener saves it.
                // Because the page listener stores the intent's "num" or -1, a save made in direct
                // pager mode leaves -1 here, so nothing is resumed.
                if (num != -1) {
                    BibleDatabase db = new BibleDatabase(this);
                    db.open();
                    // "position" is a 0-based page index, so page 2 queries chapter 3; the verse
                    // count becomes the size of the verse grid.
                    Cursor cursor = db.queryVerses(bookId, (lastRead.getInt("position", 0) + 1));
                    int numOfVers = cursor.getCount();
                    cursor.close();
                    db.closeDatabase();
                    GridAdapter adapter1 = new GridAdapter(BookActivity.this, numOfVers, themeMode);
                    gridView.setAdapter(adapter1);
                    sizeText.setVisibility(View.VISIBLE);
                    theme.setVisibility(View.VISIBLE);
                    messageText.setText(R.string.seleccionar_versiculo);
                    messageText.setTextColor(getResources().getColor(R.color.boton_capitulo_texto));
                    // The verse grid is filled and then hidden at once, so a resumed reading lands
                    // directly on the pager at the saved chapter and verse.
                    gridView.setVisibility(View.GONE);
                    messageText.setVisibility(View.GONE);
                    audioChapterLayout.setVisibility(View.VISIBLE);
                    // The saved page "position" and verse index "posi" go to the adapter, which
                    // builds pages starting from them.
                    pagerAdapter = new BiblePagerAdapter(getSupportFragmentManager(), bookId, numCaps, verseBook, Color.parseColor(color1[dividerIndex]),
                            lastRead1.getInt("position", 0), lastRead1.getInt("posi", 0));
                    viewPager.setAdapter(pagerAdapter);
                    tabLayout.setupWithViewPager(viewPager);
                    viewPager.setVisibility(View.VISIBLE);
                    tabLayout.setVisibility(View.VISIBLE);
                    // The pager and the tab strip are moved separately; setScrollPosition with
                    // true also updates the selected tab's indicator.
                    viewPager.setCurrentItem(lastRead1.getInt("position", 0));
                    tabLayout.getTabAt(lastRead1.getInt("position", 0));
                    tabLayout.setScrollPosition(lastRead1.getInt("position", 0), 0, true);
                }

            }

            // An explicit chapterBook in the intent wins over the resumed page: chapterBook 5
            // moves the pager to page 4.
            if (getIntent().hasExtra("chapterBook")){
                viewPager.setCurrentItem(chapterBook-1);
            }

            // Starts the grid flow: chapter cell, then verse cell, then pager.
            gridView.setOnItemClickListener(new GridItemClickListener(this, themeMode, color1, theme));
        } else {

            gridView.setVisibility(View.GONE);
            audioChapterLayout.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.VISIBLE);
            messageText.setVisibility(View.GONE);

            pagerAdapter = new BiblePagerAdapter(getSupportFragmentManager(), bookId, numCaps, verseBook, Color.parseColor(color1[dividerIndex]), -1, -1);
            viewPager.setAdapter(pagerAdapter);

            // The page is chosen before the tabs are set up; setupWithViewPager then selects the
            // tab of the pager's current item.
            viewPager.setCurrentItem(chapterBook - 1);
            tabLayout.setupWithViewPager(viewPager);
        }

        removeAdFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(BookActivity.this, RemoveAdActivity.class));
            }
        });



        // Plays the chapter on the current page: a cached file plays at once; otherwise its URL is
        // looked up in the database and downloaded if a network is up, or a toast is shown.
        audioFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Below Android O (API 26) the runtime permissions are checked first; from O on
                // the same lookup runs with no permission check.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    if (!hasStoragePermissions()) {
                        requestStoragePermissions();
                    } else {
                        File file = getExternalFilesDir(Environment.DIRECTORY_MUSIC);
                        // Cache folder layout: <music dir>/<app name>/<bookId>/, one file per
                        // chapter.
                        File dir = new File(file.getAbsolutePath() + "/" + getResources().getString(R.string.app_name) + "/" + bookId);
                        // Make sure the path directory exists.
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        // The file name is the 1-based chapter of the visible page: page index 2
                        // in book 5 gives .../5/3.mp3.
                        final File path = new File(dir, (viewPager.getCurrentItem() + 1) + ".mp3");
                        if (path.exists()) {
                            audioChapterLayout.setVisibility(View.GONE);
                            audioPath = path.getAbsolutePath();
                            playAudioFile();
                        } else {
                            BibleDatabase db = new BibleDatabase(BookActivity.this);
                            db.open();
                            // The database is opened only for this lookup and closed before any
                            // network work.
                            AudioSource audioSource = db.getAudioSource(bookId, (viewPager.getCurrentItem() + 1));
                            db.closeDatabase();
                            if (isNetworkConnected(BookActivity.this)) {
                                audioChapterLayout.setVisibility(View.GONE);
                                // Argument 0 is the URL and argument 1 the file name inside the
                                // book's folder, as doInBackground reads them. The panel is hidden
                                // so it can't be tapped again during the download.
                                new AudioDownloadTask().execute(audioSource.getAudioUrl(), (viewPager.getCurrentItem() + 1) + ".mp3");
                            } else {
                                Toast.makeText(BookActivity.this, "Primero necesitamos descargar \uD83D\uDCE5 el audio \uD83D\uDD0A, para escuchar luego sin internet.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } else {
                    File file = getExternalFilesDir(Environment.DIRECTORY_MUSIC);
                    File dir = new File(file.getAbsolutePath() + "/" + getResources().getString(R.string.app_name) + "/" + bookId);
                    // Make sure the path directory exists.
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    final File path = new File(dir, (viewPager.getCurrentItem() + 1) + ".mp3");
                    if (path.exists()) {
                        audioChapterLayout.setVisibility(View.GONE);
                        audioPath = path.getAbsolutePath();
                        playAudioFile();
                    } else {
                        BibleDatabase db = new BibleDatabase(BookActivity.this);
                        db.open();
                        AudioSource audioSource = db.getAudioSource(bookId, (viewPager.getCurrentItem() + 1));
                        db.closeDatabase();
                        if (isNetworkConnected(BookActivity.this)) {
                            audioChapterLayout.setVisibility(View.GONE);
                            new AudioDownloadTask().execute(audioSource.getAudioUrl(), (viewPager.getCurrentItem() + 1) + ".mp3");
                        } else {
                            Toast.makeText(BookActivity.this, "Primero necesitamos descargar \uD83D\uDCE5 el audio \uD83D\uDD0A, para escuchar luego sin internet.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }

            }
        });

        // Stops and clears playback and swaps the controls back for the audio button panel, the
        // same end state as onCompletion.
        closeAudioFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                audioChapterLayout.setVisibility(View.VISIBLE);
                closeAudioFab.setVisibility(View.GONE);
                shareAudioFab.setVisibility(View.GONE);
                audioPlayerLayout.setVisibility(View.GONE);
                if (mediaPlayer != null) {
                    mediaPlayer.reset();
                    handler.removeCallbacks(progressUpdater);
                }
            }
        });


        // Shares the file of the page now on screen, which can differ from the chapter that is
        // playing if the user swiped; nothing happens when that chapter has no cached file.
        shareAudioFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                File dir = new File(getExternalFilesDir(Environment.DIRECTORY_MUSIC) + "/" + getResources().getString(R.string.app_name) + "/" + bookId);
                // Make sure the path directory exists.
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                final File path = new File(dir, (viewPager.getCurrentItem() + 1) + ".mp3");
                if (path.exists()) {
                    shareAudioFile(bundle.getString("nameBook"), (viewPager.getCurrentItem() + 1), path);
                }
            }
        });

        // Seek bar for playback: progress updates pause while the thumb is dragged, so the loop
        // doesn't move it under the finger.
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                handler.removeCallbacks(progressUpdater);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Removing callbacks again before restarting keeps only one progress loop posted.
                handler.removeCallbacks(progressUpdater);

                int totalTime = mediaPlayer.getDuration();
                // Converts the released bar value back into a time within the track, which the
                // player then seeks to.
                int currentTime = timeFormatter.progressToPosition(seekBar.getProgress(), totalTime);

                mediaPlayer.seekTo(currentTime);
                startProgressUpdates();
            }
        });

        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles on the player's current state and swaps the icon so it shows the next
                // action: pause while playing, play while paused.
                if (mediaPlayer.isPlaying()) {
                    if (mediaPlayer == null) {
                        return;
                    } else {
                        mediaPlayer.pause();
                        ((ImageView) view).setImageResource(R.drawable.ic_play);
                    }
                } else {
                    if (mediaPlayer == null) {
                        return;
                    } else {
                        mediaPlayer.start();
                        ((ImageView) view).setImageResource(R.drawable.ic_pause);
                    }
                }
            }
        });

        // Jumps back by 5 points of the bar's progress value: at 40 it seeks to the time that 35
        // stands for.
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handler.removeCallbacks(progressUpdater);
                int totalTime = mediaPlayer.getDuration();
                int currentTime = timeFormatter.progressToPosition(progressBar.getProgress() - 5,
                        totalTime);

                mediaPlayer.seekTo(currentTime);
                startProgressUpdates();
            }
        });

        // Jumps forward by 5 points of the bar's progress value, the mirror of the previous
        // button.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handler.removeCallbacks(progressUpdater);
                int totalTime = mediaPlayer.getDuration();
                int currentTime = timeFormatter.progressToPosition(progressBar.getProgress() + 5,
                        totalTime);

                mediaPlayer.seekTo(currentTime);
                startProgressUpdates();
            }
        });


        // Reading-mode dialog: the positive button stores theme 0 and the negative one theme 1 in
        // "app". Either button then closes this screen and opens MenuUltimaLecturaM.
        theme.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ApplySharedPref")
            @Override
            public void onClick(View view) {

                final AlertDialog alertDialog = new AlertDialog.Builder(BookActivity.this)
                        .setTitle(R.string.modo_lectura)
                        .setPositiveButton(R.string.leer_dia, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                getSharedPreferences("app", MODE_PRIVATE).edit().putInt("theme", 0).apply();
                                finish();
                                startActivity(new Intent(BookActivity.this, MenuUltimaLecturaM.class));
                            }
                        }).setNegativeButton(R.string.leer_noche, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                getSharedPreferences("app", MODE_PRIVATE).edit().putInt("theme", 1).apply();
                                finish();
                                startActivity(new Intent(BookActivity.this, MenuUltimaLecturaM.class));
                            }
                        }).show();
                // getButton returns the buttons only after show() has created them, so the colors
                // are set after show().
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.degradado2));
                alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.degradado2));
            }
        });

        ThemeColors.applyTheme(this);

        // Text-size dialog: the bar starts at the saved "size", or 19 when none is saved, and the
        // new value is stored when the thumb is released.
        sizeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder mBuild = new AlertDialog.Builder(BookActivity.this);
                View mView = getLayoutInflater().inflate(R.layout.dialog, null);
                mBuild.setView(mView);
                SeekBar seekBar = (SeekBar) mView.findViewById(R.id.seekbar);
                SharedPreferences preferences = getSharedPreferences("app", MODE_PRIVATE);
                seekBar.setProgress(preferences.getInt("size", 19));
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                    }

                    @SuppressLint("ApplySharedPref")
                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @SuppressLint("ApplySharedPref")
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        getSharedPreferences("app", MODE_PRIVATE).edit().putInt("size", seekBar.getProgress()).apply();
                        int t;
                        // setAdapter moves the pager back to page 0, so the selected tab is read
                        // first and restored afterwards.
                        t=tabLayout.getSelectedTabPosition();
                        viewPager.setAdapter(pagerAdapter);
                        viewPager.setCurrentItem(t);
                    }
                });
                AlertDialog dialog = mBuild.create();
                dialog.show();
            }
        });

        setSupportActionBar(toolbar);
        // The home arrow comes back through onOptionsItemSelected, which calls onBackPressed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(bundle.getString("nameBook"));
        ((TextView) findViewById(R.id.name)).setText(bundle.getString("nameBook"));

        setStatusBarColor(getResources().getColor(R.color.degradado2));

        // Ads load only when RemoveAdActivity reports no purchase; the view becomes visible only
        // once an ad has loaded.
        if (!RemoveAdActivity.isPurchased(this)) {
            adView = (AdView) findViewById(R.id.adViewVerse);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    adView.setVisibility(View.VISIBLE);
                }
            });
        }

        chapterFab.setOnClickListener(new ChapterButtonListener(this, color1, theme));
        // Every page change saves the page index and the intent's "num" (-1 when absent) and
        // applies the editor. That apply also commits the book fields put in onCreate. The page
        // set during onCreate is chosen before this listener is added, so it is saved only after
        // the first change.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Log.d("BookActivity", "onPageScrolled: ");
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @SuppressLint("ApplySharedPref")
            @Override
            public void onPageSelected(int position) {
                lastReadEditor.putInt("position", position);
                lastReadEditor.putInt("num", getIntent().getIntExtra("num", -1));
                lastReadEditor.apply();
            }
        });
    }

    /**
     * Releases the player and stops the progress loop; mediaPlayer is nulled so later checks can
     * see it is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            handler.removeCallbacks(progressUpdater);
            mediaPlayer = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * True when any network reported by the connectivity service is CONNECTED; false when there is
     * no service or no list. A true result doesn't promise that the download will succeed.
     */
    public boolean isNetworkConnected(Activity context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null)
            return false;
        else {
            NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();

            if (networkInfo != null)
                for (int i = 0; i < networkInfo.length; i++)
                    if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED)
                        return true;
        }
        return false;
    }

    /**
     * Plays the current page's chapter from the cache. When the file is missing, as after a failed
     * download, the audio button panel comes back instead.
     */
    @SuppressLint("RestrictedApi")
    public void playAudioFile() {
        File file = getExternalFilesDir(Environment.DIRECTORY_MUSIC);
        File dir = new File(file.getAbsolutePath() + "/" + getResources().getString(R.string.app_name) + "/" + bookId);

        // Make sure the path directory exists.
        if (!dir.exists()) {
            dir.mkdirs();
        }

        final File path = new File(dir, (viewPager.getCurrentItem() + 1) + ".mp3");
        if (path.exists()) {
            closeAudioFab.setVisibility(View.VISIBLE);
            shareAudioFab.setVisibility(View.VISIBLE);
            audioPlayerLayout.setVisibility(View.VISIBLE);
            try {
                // reset returns the player to its idle state, which setDataSource requires when a
                // previous chapter was loaded.
                mediaPlayer.reset();
                // set our data source to the downloaded file.
                mediaPlayer.setDataSource(path.getAbsolutePath());

                // below line is use to prepare
                // and start our media player.
                mediaPlayer.prepare();
                // prepare() above runs synchronously on the calling thread, so playback starts
                // only once the source is ready.
                mediaPlayer.start();
                songNameText.setText("");
                playPauseButton.setImageResource(R.drawable.ic_pause);
                progressBar.setProgress(0);
                // The bar is treated as a 0 to 100 percentage by the progress loop and the seek
                // handlers.
                progressBar.setMax(100);
                startProgressUpdates();
            } // below line is use to catch
            // our error exception.
            catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        } else {
            audioChapterLayout.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Only from Lollipop on; the window must draw the system bar backgrounds for the status bar
     * color to take effect.
     */
    public void setStatusBarColor(@ColorInt int statusBarColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(statusBarColor);
        }
    }

    /**
     * First run comes 100 ms later; the seek handlers remove pending runs before calling this, so
     * one loop stays active.
     */
    public void startProgressUpdates() {
        handler.postDelayed(progressUpdater, 100);
    }

    /**
     * Downloads audio[0] (the URL) into the book's cache folder under file name audio[1] on a
     * background thread, behind a progress dialog. onPostExecute tries playback while the screen
     * is alive, so whether the file now exists decides what happens next.
     */
    class AudioDownloadTask extends AsyncTask<String, String, String> {
        /**
         * Created with the task on the UI thread; it is shown in onPreExecute and dismissed in
         * onPostExecute.
         */
        ProgressDialog progressDialog = new ProgressDialog(BookActivity.this);

        @Override
        protected String doInBackground(String... audio) {
            int count;
            OutputStream audioFile = null;
            InputStream input = null;
            URL audioUrl;
            File path = null;
            try {
                File file = getExternalFilesDir(Environment.DIRECTORY_MUSIC);
                File dir = new File(file.getAbsolutePath() + "/" + getResources().getString(R.string.app_name) + "/" + bookId);
                // Make sure the path directory exists.
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // Chapter file name from argument 1, inside the same folder the audio button
                // checks.
                path = new File(dir, audio[1]);
                audioUrl = new URL(audio[0]);
                Log.e("encode url", audio[0]);
                Log.e("encode path", audio[1]);
                input = new BufferedInputStream(audioUrl.openStream());
                audioFile = new FileOutputStream(path);
                byte data[] = new byte[1024];
                long total = 0;
                // Copies in chunks of up to 1024 bytes; total counts read calls, not bytes, and is
                // used only for logging.
                while ((count = input.read(data)) != -1) {
                    total += 1;
                    Log.e("while", "A" + total);
                    audioFile.write(data, 0, count);
                }
                // The finally block closes both streams again; a second close() on these streams
                // has no effect.
                audioFile.flush();
                audioFile.close();
                input.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                // A copy cut short is not kept, so the next tap downloads the chapter again.
                path.delete();
            } finally {
                try {
                    if (audioFile != null) audioFile.close();
                    if (input != null) input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String unused) {
            // A screen closed during the download has lost its dialog window and player; the file
            // plays from the cache on the next tap.
            if (isDestroyed()) {
                return;
            }
            // The dialog is dismissed before playAudioFile decides between showing the player and
            // restoring the audio button panel.
            progressDialog.dismiss();
            playAudioFile();
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            Log.d("ANDRO_ASYNC", progress[0]);
            // Expects progress[0] to be a whole number; a value that doesn't parse would throw
            // NumberFormatException.
            progressDialog.setMessage("Audio listo " + Integer.parseInt(progress[0]) + "%");
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground. The dialog can't be cancelled, so it
            // stays up until onPostExecute dismisses it.
            super.onPreExecute();
            progressDialog.setMessage("\uD83D\uDD0A Preparando Audio para volver a escuchar sin internet...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

}
