/*
 * Shows a list of books as rows. Tapping a title reports the book to a listener and highlights its
 * row, and each row has buttons that download the book's chapter audio to app storage or delete
 * it. The download button reads the book's audio URLs from BibleDatabase, stores the book id in a
 * static field, and passes the URLs to DownloadBookTask. That task writes numbered .mp3 files into
 * a folder under the music directory, named after the app name and the book id. The delete button
 * removes the files in that folder. Both paths end with notifyDataSetChanged, so the list rebinds.
 */
package com.PelleRix.Doris.adapters;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import biblia.de_la_mujer.app.R;

import com.PelleRix.Doris.database.BibleDatabase;
import com.PelleRix.Doris.models.AudioSource;
import com.PelleRix.Doris.models.Book;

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
import java.util.List;

/**
 * {@link RecyclerView.Adapter} that can display a {@link Book}.
 */
public class BookAdapter2 extends RecyclerView.Adapter<BookAdapter2.BookViewHolder> {

    /**
     * Held by reference as given; its order defines the positions used by binding, clicks and the
     * highlight.
     */
    private List<Book> books;

    /**
     * Receives the Book whose title was tapped; it is called before the highlight moves.
     */
    private final OnBookSelectListener listener;

    /**
     * Static, so every adapter instance shares it; a download click sets it and DownloadBookTask
     * reads it to choose the target folder.
     */
    private static int currentBookId;

    private Context context;

    /**
     * Adapter position of the highlighted row; as an int field it starts at 0, so the first book
     * is highlighted before any tap.
     */
    private int selectedPosition;

    /**
     * The host implements this to react to a title tap; the adapter itself only moves the
     * highlight.
     */
    public interface OnBookSelectListener {
        void onBookSelected(Book book);
    }

    public BookAdapter2(Context context, List<Book> items, OnBookSelectListener listener) {
        this.context = context;
        books = items;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(final BookViewHolder holder, final int position) {
        // The empty-string prefix makes the name text even when getName returns null, which then
        // shows as "null".
        holder.titleText.setText(""+ books.get(position).getName());

        // Every bind sets one of the two backgrounds explicitly, because a recycled row would
        // otherwise keep the background of the book it showed before.
        if (selectedPosition == position){
            holder.bookLayout.setBackgroundResource(R.drawable.boton_borde_playlist_libros);
        }else {
            holder.bookLayout.setBackgroundResource(R.drawable.boton_borde_playlist_transparente);
        }

        File directory = context.getExternalFilesDir(
                Environment.DIRECTORY_MUSIC);
        // The same folder path is built in the delete click and in DownloadBookTask; all three
        // must stay in step, or downloads and deletes would touch different folders.
        File f2 = new File(directory.getAbsolutePath()+"/"+context.getResources().getString(R.string.app_name)+"/"+books.get(position).getId());
        File[] files = f2.listFiles();
        if (files != null) {
            int id = books.get(position).getNumChapters();
        }

        // Both buttons are shown on every bind: download fetches only the missing chapters, delete
        // empties the book's folder.
        holder.downloadButton.setVisibility(View.VISIBLE);
        holder.deleteButton.setVisibility(View.VISIBLE);

        // position is the value captured at this bind; notifyDataSetChanged rebinds rows, so the
        // click uses the position from the holder's latest bind.
        holder.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before the task starts so the background work writes into this book's
                // folder.
                currentBookId = books.get(position).getId();
                BibleDatabase bibleDatabase = new BibleDatabase(context);
                // The order of the sources becomes the file numbering; an empty list gives an
                // empty array, and the task then only creates the folder.
                ArrayList<AudioSource> audioSourceArrayList = bibleDatabase.getAudioSources(books.get(position).getId());
                // Closed before the task starts, since only the URLs are needed from here on.
                bibleDatabase.closeDatabase();

                String[] urls = new String[audioSourceArrayList.size()];

                for (int i = 0 ; i < audioSourceArrayList.size() ; i++) {
                    urls[i] = audioSourceArrayList.get(i).getAudioUrl();
                }

                // A new task on each click; with AsyncTask.execute, tasks from repeated clicks run
                // one after another on the default serial executor.
                new DownloadBookTask().execute(urls);

            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                File directory = context.getExternalFilesDir(
                        Environment.DIRECTORY_MUSIC);
                File f2 = new File(directory.getAbsolutePath()+"/"+context.getResources().getString(R.string.app_name)+"/"+books.get(position).getId());

                // A missing folder means nothing was downloaded, so the click does nothing and the
                // list is not refreshed.
                if (f2.exists()){
                    File[] files = f2.listFiles();

                    // Only the files directly inside the folder are deleted; the folder itself
                    // remains and a later download reuses it.
                    for (File file : files){
                        file.delete();
                    }

                    // Rebinds the rows so they reflect the emptied folder.
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public BookViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_playlist, parent, false);
        return new BookViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return books.size();
    }

    /**
     * Downloads the given URLs in order into the current book's folder, with a dialog shown from
     * onPreExecute until onPostExecute. doInBackground returns null on success or the network
     * error text on failure. It is an inner class so it can use the adapter's context and
     * notifyDataSetChanged.
     */
    class DownloadBookTask extends AsyncTask<String, String, String> {

        /**
         * Each task creates its own dialog; it is shown in onPreExecute and dismissed in
         * onPostExecute, both on the main thread.
         */
        ProgressDialog progressDialog = new ProgressDialog(context);
        @Override
        protected String doInBackground(String... strings) {
            int count;
            try {
                File directoryApp = context.getExternalFilesDir(
                        Environment.DIRECTORY_MUSIC);
                // Reads the static currentBookId when the background work runs, not when the task
                // was created.
                File f2 = new File(directoryApp.getAbsolutePath()+"/"+context.getResources().getString(R.string.app_name)+"/"+currentBookId);

                if (!f2.exists()) {
                    // mkdirs creates the app-name folder and the book folder in one call when
                    // either is missing.
                    f2.mkdirs();
                }

                // Chapter files are numbered from 1 in the order of the given URLs
                for(int capMap=0, num1=1; capMap<strings.length; capMap++, num1++) {
                    String nameFile = String.valueOf(num1);

                    File cap = new File(f2, nameFile + ".mp3");

                    // Existing files are skipped; for example, with 1.mp3 and 2.mp3 present and
                    // five URLs, only 3.mp3 to 5.mp3 are fetched.
                    if ( !cap.exists() ) {
                        URL url = new URL(strings[capMap]);
                        Log.e("encode url", strings[capMap]);
                        // Both streams close when the try ends; a chapter cut short is deleted,
                        // so the next download fetches it again.
                        try (InputStream input = new BufferedInputStream(url.openStream());
                             OutputStream output = new FileOutputStream(cap)) {

                            // Copies in 1 KB blocks; count holds the bytes actually read, which
                            // can be fewer than 1024, and only that many are written.
                            byte data[] = new byte[1024];
                            long total = 0;

                            while ((count = input.read(data)) != -1) {
                                // total counts blocks read, not bytes, and is used only in the
                                // log.
                                total++;
                                Log.e("while", "A" + total);
                                output.write(data, 0, count);
                            }

                            output.flush();
                        } catch (IOException e) {
                            cap.delete();
                            // Rethrown so the outer catch ends the whole download at the first
                            // failed chapter; chapters already written stay on disk.
                            throw e;
                        }
                    }
                }

            } catch (FileNotFoundException e) {
                // FileNotFoundException and MalformedURLException are subtypes of IOException; all
                // three catches give the same result, the network_error text shown as a toast.
                e.printStackTrace();
                return context.getString(R.string.network_error);
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return context.getString(R.string.network_error);
            } catch (IOException e) {
                e.printStackTrace();
                return context.getString(R.string.network_error);
            }

            // null tells onPostExecute that every URL was handled without error.
            return null;
        }

        /**
         * errorMessage is the message of a failed download, or null when every chapter is there.
         */
        @Override
        protected void onPostExecute(String errorMessage) {
            // Dismissed on both outcomes; because the dialog is not cancelable, this is the only
            // place it goes away.
            progressDialog.dismiss();
            if (errorMessage != null) {
                Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
            }
            // Refreshes the rows after success and after failure alike.
            notifyDataSetChanged();
        }

        @Override
        protected void onProgressUpdate(String... values) {
            Log.d("ANDRO_ASYNC", values[0]);
            // values[0] must be an integer string, or parseInt throws NumberFormatException.
            progressDialog.setMessage("Audio listo " + Integer.parseInt(values[0]) + "%");
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Estas descargando el libro completo, dependiendo de tu conexion a internet esto puede tomar un tiempo, lo genial es que luego podras escuchar sin internet, tambien puedes descargar capitulos por capitulos.");
            // Not cancelable, so the back key and touches outside do not close it during the
            // download.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * An inner class, so its click handler can reach books, listener and selectedPosition.
     */
    public class BookViewHolder extends RecyclerView.ViewHolder {
        public final View rootView;
        public RelativeLayout bookLayout;
        public TextView titleText;
        public ImageView downloadButton, deleteButton;

        public BookViewHolder(View view) {
            super(view);
            rootView = view;
            bookLayout = view.findViewById(R.id.relativeLayout);
            titleText = view.findViewById(R.id.content);
            downloadButton = view.findViewById(R.id.download);
            deleteButton = view.findViewById(R.id.delete);

            titleText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition gives the row's position at click time, so a recycled
                    // holder reports the book it currently shows.
                    listener.onBookSelected(books.get(getAdapterPosition()));
                    selectedPosition = getAdapterPosition();
                    // A full refresh redraws both the previously highlighted row and the new one.
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public String toString() {
            return super.toString() + " '" + titleText.getText() + "'";
        }
    }
}
