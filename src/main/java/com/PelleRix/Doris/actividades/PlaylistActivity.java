/*
 * Plays a book's chapter audio. Each chapter's MP3 is downloaded once into the app's external
 * music folder and played from there afterwards. The screen steps through three lists: books, the
 * chosen book's chapters, and one chapter's verses. Back and Up step out of them in reverse.
 * Choosing a book loads its chapters from BibleDatabase, and chapter taps, prev/next and track
 * completion all end in ChapterAdapter.selectChapter. The static selectedBookId and
 * selectedChapter decide which file playDownloadedChapter and DownloadAudioTask use, so both must
 * be set before either runs. A Handler reposts progressUpdater every 100 ms to keep the seek bar
 * and time labels in step with the MediaPlayer.
 */
package com.PelleRix.Doris.actividades;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import biblia.de_la_mujer.app.R;

import com.PelleRix.Doris.adapters.BookAdapter2;
import com.PelleRix.Doris.adapters.ChapterAdapter;
import com.PelleRix.Doris.adapters.VerseAdapter2;
import com.PelleRix.Doris.utils.BookTitleHolder;
import com.PelleRix.Doris.models.AudioSource;
import com.PelleRix.Doris.models.Book;
import com.PelleRix.Doris.models.Verse;
import com.PelleRix.Doris.database.BibleDatabase;
import com.PelleRix.Doris.util.TimeFormatter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class PlaylistActivity extends AppCompatActivity
        implements MediaPlayer.OnCompletionListener {

	/**
	 * Static, so it is shared by every instance of the activity. It is set when a book is tapped
	 * and read when the folder path is built in playDownloadedChapter and DownloadAudioTask.
	 */
	private static int selectedBookId;
	/**
	 * Chapter number that names the file playDownloadedChapter opens, e.g. chapter 3 is "3.mp3".
	 */
	private static int selectedChapter;
	/**
	 * Zero-based position of the current chapter in the chapter list, that is, chapter number
	 * minus one. Prev, next and onCompletion step from it.
	 */
	private static int currentIndex;

	/**
	 * Index of the shown book's last chapter. For 50 chapters it is 49, so next and onCompletion
	 * stop once index 49 is reached.
	 */
	private static int lastIndex;
	TextView totalTimeText;
	ImageView playPauseButton;
	ImageView prevButton;
	ImageView nextButton;
	SeekBar seekBar;
	LinearLayout audioPlayerLayout;
	private MediaPlayer mediaPlayer;
	private TimeFormatter timeFormatter;

	private AdView adView;

	private RecyclerView booksList;

	private RecyclerView chaptersList;

	private RecyclerView versesList;
	TextView titleText;

	private ChapterAdapter chapterAdapter;

	TextView songNameText;

	TextView elapsedTimeText;


	/**
	 * Built on the thread that creates the activity, so progressUpdater runs there and may update
	 * views.
	 */
	private Handler handler = new Handler();
	/**
	 * Stays false until playDownloadedChapter has started a chapter. Until then play/pause does not
	 * toggle the player.
	 */
	private boolean audioLoaded = false;
	/**
	 * Reads duration and position in milliseconds, shows both formatted, and turns them into a
	 * 0–100 seek bar value. It then reposts itself 100 ms later, so once started it keeps running
	 * until removeCallbacks is called.
	 */
	private Runnable progressUpdater = new Runnable() {
		@Override
		public void run() {
			long totalDuration = mediaPlayer.getDuration();
			long currentDuration = mediaPlayer.getCurrentPosition();

			totalTimeText.setText("" + timeFormatter.formatTime(totalDuration));
			elapsedTimeText.setText("" + timeFormatter.formatTime(currentDuration));

			int progress = timeFormatter.getProgressPercentage(currentDuration, totalDuration);
			seekBar.setProgress(progress);
			handler.postDelayed(this, 100);
		}
	};

	/**
	 * Checks if the app has the internet, write and read storage permissions
	 */
	private boolean hasStoragePermissions() {
		// Check if we have internet, read and write permission
		int internetPermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.INTERNET);
		int writePermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		int readPermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE);

		// All three must be granted. One refusal makes this false, and playChapter then asks for
		// all three again.
		return internetPermission == PackageManager.PERMISSION_GRANTED && writePermission == PackageManager.PERMISSION_GRANTED && readPermission == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Asks for the same three permissions under request code 101. playChapter neither downloads
	 * nor plays after asking.
	 */
	private void requestStoragePermissions() {
		// We don't have permission so prompt the user
		ActivityCompat.requestPermissions(this,
				new String[]{
						android.Manifest.permission.INTERNET,
						android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
						android.Manifest.permission.READ_EXTERNAL_STORAGE
				},
				101
		);
	}

	/**
	 * True as soon as any network reported by the ConnectivityManager is CONNECTED. A null service
	 * or a null array gives false.
	 */
	public boolean isNetworkAvailable(Activity activity) {
		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity == null) {
			return false;
		} else {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}
	//verifica la conexion a interenet

	public void playDownloadedChapter() {
		// Path layout is <external music dir>/<app name>/<selectedBookId>/<selectedChapter>.mp3,
		// the same layout DownloadAudioTask writes to. For example, book 1, chapter 3 gives
		// .../1/3.mp3. If the file is absent, nothing happens.
		File musicFile = getExternalFilesDir(Environment.DIRECTORY_MUSIC);

		File appDir = new File(musicFile.getAbsolutePath() + "/" + getResources().getString(R.string.app_name) + "/" + selectedBookId);
		if (!appDir.exists()) {
			appDir.mkdirs();
		}

		File music = new File(appDir, selectedChapter + ".mp3");
		if (music.exists()) {
			audioPlayerLayout.setVisibility(View.VISIBLE);

			try {
				// reset returns the player to idle, so setDataSource is allowed even while an
				// earlier chapter is playing. prepare is synchronous and reads the local file.
				mediaPlayer.reset();
				mediaPlayer.setDataSource(music.getAbsolutePath());
				mediaPlayer.prepare();
				mediaPlayer.start();
				audioLoaded = true;

				playPauseButton.setImageResource(R.drawable.ic_pause);
				seekBar.setProgress(0);
				// Max 100 matches the percentage scale that progressUpdater writes into the bar.
				seekBar.setMax(100);
				startProgressUpdates();
			} catch (IllegalArgumentException e) {
				// Failures are only logged; audioLoaded keeps its earlier value and the user sees
				// no message.
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void playChapter(final AudioSource audioSource, final String bookName, final int bookId) {
		// Stored first because playDownloadedChapter and DownloadAudioTask.onPostExecute read
		// selectedChapter, not this AudioSource.
		selectedChapter = audioSource.getChapterNumber();
		songNameText.setText(bookName + " - Capitulo " + audioSource.getChapterNumber());

		// Below Android O the three permissions are checked, and missing ones are requested
		// instead of playing. From O on the branch does the same work without that check.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

			if (hasStoragePermissions()) {

				File musicFile = getExternalFilesDir(Environment.DIRECTORY_MUSIC);
				File appDir = new File(musicFile.getAbsolutePath() + "/" + getResources().getString(R.string.app_name) + "/" + bookId);
				if (!appDir.exists()) {
					appDir.mkdirs();
				}

				File music = new File(appDir, audioSource.getChapterNumber() + ".mp3");
				// An existing local copy plays at once, with no network needed.
				if (music.exists()) {
					playDownloadedChapter();
					return;
				}

				if (isNetworkAvailable(PlaylistActivity.this)) {
					// Parameters are the URL first, then the file name, which is the order
					// doInBackground reads them. The task starts playback when it finishes.
					new DownloadAudioTask().execute(audioSource.getAudioUrl(), audioSource.getChapterNumber() + ".mp3");
				} else {
					// With no network and no local copy nothing plays; only this toast appears.
					Toast.makeText(PlaylistActivity.this, "Primero necesitamos descargar \uD83D\uDCE5 el audio \uD83D\uDD0A, para escuchar luego sin internet.", Toast.LENGTH_SHORT).show();
				}

			} else {
				requestStoragePermissions();
			}


		} else {

			File musicFile = getExternalFilesDir(Environment.DIRECTORY_MUSIC);
			File appDir = new File(musicFile.getAbsolutePath() + "/" + getResources().getString(R.string.app_name) + "/" + bookId);
			if (!appDir.exists()) {
				appDir.mkdirs();
			}

			File music = new File(appDir, audioSource.getChapterNumber() + ".mp3");
			if (music.exists()) {
				playDownloadedChapter();
				return;
			}

			if (isNetworkAvailable(PlaylistActivity.this)) {
				new DownloadAudioTask().execute(audioSource.getAudioUrl(), audioSource.getChapterNumber() + ".mp3");
			} else {
				Toast.makeText(PlaylistActivity.this, "Primero necesitamos descargar \uD83D\uDCE5 el audio \uD83D\uDD0A, para escuchar luego sin internet.", Toast.LENGTH_SHORT).show();
			}

		}
	}

	public void showChapters(final int bookId, final String bookName) {
		BookTitleHolder.bookTitle = bookName;
		songNameText.setText(bookName + " - Capitulo 1");
		BibleDatabase bDB = new BibleDatabase(this);
		// Chapters come from the database once per book choice. The database is closed straight
		// away, and the list lives on in the adapter.
		ArrayList<AudioSource> sources = bDB.getAudioSources(bookId);
		bDB.closeDatabase();
		// Example: 50 audio sources give lastIndex 49. An empty list gives -1, so next never
		// advances.
		lastIndex = sources.size() - 1;

		chapterAdapter = new ChapterAdapter(this, sources);
		chaptersList.setAdapter(chapterAdapter);

		chapterAdapter.setOnChapterSelectListener(new ChapterAdapter.OnChapterSelectListener() {
			@Override
			public void onChapterSelected(AudioSource audioSource) {
				// Index is chapter number minus one, e.g. chapter 5 becomes index 4, which prev
				// and next then step from.
				currentIndex = audioSource.getChapterNumber() - 1;
				playChapter(audioSource, bookName, bookId);


			}
		});

		chapterAdapter.setOnViewVersesListener(new ChapterAdapter.OnViewVersesListener() {
			@Override
			public void onViewVerses(AudioSource audioSource) {
				// Swaps the chapter list for the verse list and hides prev/next, so the chapter
				// cannot be changed from here. Back or Up restores them. Playback is not touched.
				songNameText.setText(bookName + " - Capitulo " + audioSource.getChapterNumber());
				BibleDatabase bDB = new BibleDatabase(PlaylistActivity.this);
				ArrayList<Verse> verses = bDB.getVerses(audioSource.getBookId(), audioSource.getChapterNumber());
				bDB.closeDatabase();

				chaptersList.setVisibility(View.GONE);
				versesList.setVisibility(View.VISIBLE);
				nextButton.setVisibility(View.INVISIBLE);
				prevButton.setVisibility(View.INVISIBLE);
				versesList.setAdapter(new VerseAdapter2(PlaylistActivity.this, verses));
			}
		});
	}

	public void startProgressUpdates() {
		// The first update comes 100 ms after the call, then every 100 ms after that.
		handler.postDelayed(progressUpdater, 100);
	}

	@Override
	public void onBackPressed() {
		// Steps back one level: verses to chapters, and chapters to books. The latter hides the
		// player panel without stopping playback. From the book list it closes the screen.
		if (versesList.getVisibility() == View.VISIBLE) {
			chaptersList.setVisibility(View.VISIBLE);
			versesList.setVisibility(View.GONE);
			nextButton.setVisibility(View.VISIBLE);
			prevButton.setVisibility(View.VISIBLE);
		} else if (chaptersList.getVisibility() == View.VISIBLE) {
			booksList.setVisibility(View.VISIBLE);
			chaptersList.setVisibility(View.GONE);
			audioPlayerLayout.setVisibility(View.GONE);
			titleText.setText("Biblia en Audio");
		} else {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_playlist);
		// The screen stays on as long as this window is shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		titleText = (TextView) toolbar.findViewById(R.id.name);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		titleText.setText("Biblia en Audio");

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// aplicar el color al statusBar
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));

		}

		SharedPreferences prefs = getSharedPreferences("app", Context.MODE_PRIVATE);
		int theme = prefs.getInt("theme", 0);

		audioPlayerLayout = (LinearLayout) findViewById(R.id.audioPlayer);
		songNameText = (TextView) findViewById(R.id.song_name);
		elapsedTimeText = (TextView) findViewById(R.id.time_elasped);
		totalTimeText = (TextView) findViewById(R.id.time_total);
		playPauseButton = (ImageView) findViewById(R.id.play_pause_song);
		prevButton = (ImageView) findViewById(R.id.prev_song);
		nextButton = (ImageView) findViewById(R.id.next_song);
		seekBar = (SeekBar) findViewById(R.id.seekBarProgress);

		// Ads load only while RemoveAdActivity's stored purchase flag is false. The banner turns
		// visible only once an ad has loaded.
		if (!RemoveAdActivity.isPurchased(this)) {
			//carga ads
			adView = (AdView) findViewById(R.id.adViewPlaylist);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
			adView.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					adView.setVisibility(View.VISIBLE);
				}
			});
		}

		// One MediaPlayer serves every chapter. playDownloadedChapter resets it for each file, and
		// onDestroy releases it.
		mediaPlayer = new MediaPlayer();
		timeFormatter = new TimeFormatter();

		// Lets onCompletion advance to the next chapter when a track ends.
		mediaPlayer.setOnCompletionListener(this);


		booksList = (RecyclerView) findViewById(R.id.playlistBooks);
		booksList.setLayoutManager(new LinearLayoutManager(this));
		chaptersList = (RecyclerView) findViewById(R.id.playlistChapters);
		versesList = (RecyclerView) findViewById(R.id.playlistVerses);

		chaptersList.setLayoutManager(new LinearLayoutManager(this));
		versesList.setLayoutManager(new LinearLayoutManager(this));

		BibleDatabase bDB = new BibleDatabase(PlaylistActivity.this);
		ArrayList<Book> books = bDB.getAllBooks();
		bDB.closeDatabase();

		BookAdapter2 adapter1 = new BookAdapter2(this, books, new BookAdapter2.OnBookSelectListener() {
			@Override
			public void onBookSelected(Book book) {
				// Must be set here, before any chapter is chosen, because the play and download
				// paths build their folder from selectedBookId.
				selectedBookId = book.getId();
				titleText.setText(book.getName());
				showChapters(book.getId(), book.getName());
				booksList.setVisibility(View.GONE);
				chaptersList.setVisibility(View.VISIBLE);
				audioPlayerLayout.setVisibility(View.VISIBLE);
			}

		});

		booksList.setAdapter(adapter1);

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// Stops the periodic updates while dragging, so they do not move the thumb under
				// the finger.
				handler.removeCallbacks(progressUpdater);
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				handler.removeCallbacks(progressUpdater);
				int totalDuration = mediaPlayer.getDuration();
				// On release, the 0–100 value is mapped back to milliseconds of the current track,
				// then the player seeks there and updates resume.
				int currentPosition = timeFormatter.progressToPosition(seekBar.getProgress(), totalDuration);

				mediaPlayer.seekTo(currentPosition);
				startProgressUpdates();
			}
		});

		playPauseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// Until audio has been loaded there is nothing to pause or resume. The first chapter
				// is selected instead, and the method returns.
				if (!audioLoaded) {
					// Before any chapter has played, the button selects the first chapter in the
					// list instead.
					chapterAdapter.selectChapter(0);
					return;
				}

				if (mediaPlayer.isPlaying()) {
					if (mediaPlayer == null) {
						return;
					}

					mediaPlayer.pause();

					playPauseButton.setImageResource(R.drawable.ic_play);
				} else {
					if (mediaPlayer == null) {
						return;
					}

					mediaPlayer.start();

					playPauseButton.setImageResource(R.drawable.ic_pause);
				}
			}
		});

		prevButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Prev and next select the neighbouring chapter as a tap on its row does, even when
				// the row is off screen. That sets currentIndex and plays the chapter.
				if (currentIndex > 0) {
					// Example: at index 5 the list scrolls to row 3, then row 4 is selected.
					chaptersList.scrollToPosition(currentIndex - 2);
					chapterAdapter.selectChapter(currentIndex - 1);
				}
			}
		});

		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Bounded by lastIndex, so at the last chapter next does nothing.
				if (currentIndex < lastIndex) {
					chaptersList.scrollToPosition(currentIndex + 2);
					chapterAdapter.selectChapter(currentIndex + 1);
				}
			}
		});
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Same step as the next button. When the last chapter ends, nothing more plays.
		if (currentIndex < lastIndex) {
			chaptersList.scrollToPosition(currentIndex + 2);

			chapterAdapter.selectChapter(currentIndex + 1);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Callbacks are removed as well, because progressUpdater reads mediaPlayer, which is set
		// to null just below.
		if (mediaPlayer != null) {
			// release every resource allocated by MediaPlayer
			mediaPlayer.reset();
			mediaPlayer.release();

			handler.removeCallbacks(progressUpdater);

			mediaPlayer = null;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// While verses or chapters are shown, any item steps back one level, just as back does,
		// and the call then falls through to super. Only at the book list does Up close the
		// screen.
		if (versesList.getVisibility() == View.VISIBLE) {
			chaptersList.setVisibility(View.VISIBLE);
			versesList.setVisibility(View.GONE);
			nextButton.setVisibility(View.VISIBLE);
			prevButton.setVisibility(View.VISIBLE);
		} else if (chaptersList.getVisibility() == View.VISIBLE) {
			booksList.setVisibility(View.VISIBLE);
			chaptersList.setVisibility(View.GONE);
			audioPlayerLayout.setVisibility(View.GONE);
			titleText.setText("Biblia en Audio");
		} else if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Background Async Task to download file
	 */
	class DownloadAudioTask extends AsyncTask<String, String, String> {
		/**
		 * Created together with the task, shown in onPreExecute and dismissed in onPostExecute.
		 */
		ProgressDialog progressDialog = new ProgressDialog(PlaylistActivity.this);

		@Override
		protected void onProgressUpdate(String... values) {
			Log.d("ANDRO_ASYNC", values[0]);
			progressDialog.setMessage("Audio listo " + Integer.parseInt(values[0]) + "%");
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.setMessage("\uD83D\uDD0A Preparando Audio para volver a escuchar sin internet...");
			// Not cancelable, so the dialog stays up until the download ends.
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected String doInBackground(String... f_url) {
			// f_url[0] is the audio URL and f_url[1] the file name. The folder uses selectedBookId
			// as it is when the task runs. Returns null on success, or the network_error text on
			// failure.
			int count;

			File music = null;
			InputStream input = null;
			OutputStream output = null;
			try {
				File musicFile = getExternalFilesDir(Environment.DIRECTORY_MUSIC);
				File appDir = new File(musicFile.getAbsolutePath() + "/" + getResources().getString(R.string.app_name) + "/" + selectedBookId);
				if (!appDir.exists()) {
					appDir.mkdirs();
				}

				// Any earlier file with the same name is overwritten by the FileOutputStream
				// below.
				music = new File(appDir, f_url[1]);

				URL url = new URL(f_url[0]);

				Log.e("encode url", f_url[0]);
				Log.e("encode path", f_url[1]);

				// input stream to read file - with 8k buffer
				input = new BufferedInputStream(url.openStream());

				// Output stream to write file
				output = new FileOutputStream(music);

				byte data[] = new byte[1024];

				// Counts 1024-byte blocks read; the count is used only in the log line.
				long total2 = 0;

				while ((count = input.read(data)) != -1) {

					total2 += 1;

					Log.e("while", "A" + total2);

					// writing data to file
					output.write(data, 0, count);
				}

				// flushing output
				output.flush();

				// closing streams
				output.close();
				input.close();

			} catch (FileNotFoundException fnfe) {
				fnfe.printStackTrace();
				// The same message is returned whether the URL was unreachable or the file could
				// not be written.
				return getString(R.string.network_error);
			} catch (MalformedURLException murle) {
				murle.printStackTrace();
				return getString(R.string.network_error);
			} catch (IOException ioe) {
				ioe.printStackTrace();
				// A copy cut short is not kept, so the chapter is downloaded again next time.
				music.delete();
				return getString(R.string.network_error);
			} finally {
				try {
					if (output != null) output.close();
					if (input != null) input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			// Null tells onPostExecute that the download succeeded.
			return null;
		}

		/**
		 * After completing background task Dismiss the progress dialog. errorMessage is the message of
		 * a failed download, or null.
		 */
		@Override
		protected void onPostExecute(String errorMessage) {
			// Dismisses the dialog before playback starts. What plays is whatever book and chapter
			// are selected when the task finishes. A screen closed meanwhile has lost its dialog
			// window and player, so it does neither.
			if (isDestroyed()) {
				return;
			}
			progressDialog.dismiss();
			if (errorMessage != null) {
				Toast.makeText(PlaylistActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
			}
			// Runs after failures as well; it plays only if a file exists at the expected path.
			playDownloadedChapter();
		}
	}
}
