/*
 * Lists a book's chapter audio sources as rows labelled from their position, with one highlighted
 * row. Tapping a label or calling selectChapter reports the chapter to the select listener and
 * moves the highlight. Each row also has a share button that sends the chapter's downloaded .mp3
 * through a chooser, and a verses button that passes the chapter to the verses listener. Both
 * listeners are set through setters after construction and must be set before a row is tapped. A
 * chapter file is looked up as chapterNumber.mp3 in a folder named by the app name and book id
 * under the music directory.
 */
package com.PelleRix.Doris.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import biblia.de_la_mujer.app.R;

import com.PelleRix.Doris.models.AudioSource;
import com.PelleRix.Doris.utils.BookTitleHolder;

import java.io.File;
import java.util.List;

/**
 * {@link RecyclerView.Adapter} that can display a {@link AudioSource}.
 */
public class ChapterAdapter extends RecyclerView.Adapter<ChapterAdapter.ChapterViewHolder> {

    /**
     * Held by reference as given; positions index into it for labels, sharing and selection.
     */
    private List<AudioSource> chapters;

    private Context context;

    /**
     * Starts at 0 as an int field, so the first chapter is highlighted until another is selected.
     */
    private int selectedPosition;

    /**
     * Null until setOnChapterSelectListener is called; a label tap before that throws
     * NullPointerException.
     */
    private OnChapterSelectListener chapterSelectListener;

    /**
     * Null until setOnViewVersesListener is called; the verses button needs it set.
     */
    private OnViewVersesListener viewVersesListener;

    public interface OnChapterSelectListener {
        void onChapterSelected(AudioSource chapter);
    }
    public interface OnViewVersesListener {
        void onViewVerses(AudioSource chapter);
    }

    public ChapterAdapter(Context context, List<AudioSource> items) {
        this.context = context;
        chapters = items;
    }

    @Override
    public void onBindViewHolder(final ChapterViewHolder holder, final int position) {
        // The label uses position plus one, not getChapterNumber, so it matches the chapter only
        // when the list is in chapter order starting at 1.
        holder.contentText.setText("Capitulo "+ (position+1));

        // Both backgrounds are set explicitly so recycled rows drop a stale highlight.
        if (selectedPosition == position){
            holder.chapterLayout.setBackgroundResource(R.drawable.boton_borde_playlist_capitulos);
        }else {
            holder.chapterLayout.setBackgroundResource(R.drawable.boton_borde_playlist_transparente);
        }


        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                File directory = context.getExternalFilesDir(
                        Environment.DIRECTORY_MUSIC);
                // Same folder layout as the book download code; mkdirs creates an empty folder
                // when it is missing, and the existence check below then skips sharing.
                File bookDir = new File(directory.getAbsolutePath()+"/"+context.getResources().getString(R.string.app_name)+"/"+chapters.get(position).getBookId());

                if (!bookDir.exists()) {
                    bookDir.mkdirs();
                }

                // Named from getChapterNumber, for example chapter 3 gives 3.mp3.
                File audioSourceFile = new File(bookDir, chapters.get(position).getChapterNumber()+".mp3");

                // Only downloaded chapters can be shared
                if (audioSourceFile.exists()) {
                    // BookTitleHolder.bookTitle is a static field read at click time, not at bind
                    // time.
                    shareAudio(BookTitleHolder.bookTitle, chapters.get(position).getChapterNumber(), audioSourceFile);
                }
            }
        });

        holder.viewVersesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewVersesListener.onViewVerses(chapters.get(position));
            }
        });
    }

    @Override
    public ChapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_playlist_chapter, parent, false);
        return new ChapterViewHolder(view);
    }

    /**
     * Selects the chapter at position as a tap on its label does, also when its row is off screen.
     */
    public void selectChapter(int position) {
        // position must be within the list, or chapters.get throws IndexOutOfBoundsException.
        chapterSelectListener.onChapterSelected(chapters.get(position));
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public void setOnChapterSelectListener(OnChapterSelectListener chapterSelectListener) {
        this.chapterSelectListener = chapterSelectListener;
    }

    public void setOnViewVersesListener(OnViewVersesListener viewVersesListener) {
        this.viewVersesListener = viewVersesListener;
    }

    /**
     * Builds an ACTION_SEND intent carrying the file as a stream and a text line with the title,
     * the chapter number and a store link for this package. On API 24 and above, file URIs cannot
     * be passed to other apps, so a FileProvider content URI with authority package name plus
     * ".provider" is used; this needs a matching provider declared in the manifest.
     */
    public void shareAudio(String title, int chapter, File mediaPath) {

        Intent intent = new Intent(Intent.ACTION_SEND, Uri.parse("file://"+mediaPath.getAbsolutePath()));
        Uri photoURI;

        // Passing the path through a file URI yields a File for the same path.
        File file = new File(Uri.parse("file://"+mediaPath.getAbsolutePath()).getPath());

        if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.N){
            photoURI = FileProvider.getUriForFile(
                    context,
                    context.getApplicationContext().getPackageName() + ".provider",
                    file
            );
        }else{
            // Below API 24, a plain file URI is passed.
            photoURI = Uri.fromFile(mediaPath);
        }

        String mimeType = "text/plain";

        String shareText = title +" : "+chapter+" " + "https://play.google.com/store/apps/details?id="+context.getPackageName();
        intent.setType(mimeType);
        intent.putExtra(Intent.EXTRA_STREAM, photoURI);
        intent.setDataAndType(photoURI, "*/*");
        intent.putExtra(Intent.EXTRA_TEXT, shareText);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N){
            // The read grant lets the receiving app open the content URI; setFlags replaces any
            // flags already set.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);    // For API level 24 and above
        }

        context.startActivity(Intent.createChooser(intent, "Share via"));
    }

    @Override
    public int getItemCount() {
        return chapters.size();
    }

    public class ChapterViewHolder extends RecyclerView.ViewHolder {
        public final View rootView;
        public RelativeLayout chapterLayout;
        public TextView contentText;
        public ImageView shareButton, viewVersesButton;

        public ChapterViewHolder(View view) {
            super(view);
            rootView = view;
            chapterLayout = view.findViewById(R.id.relativeLayout);
            contentText = view.findViewById(R.id.content);
            ImageView addToFavoriteButton = view.findViewById(R.id.addToFavorite);
            shareButton = view.findViewById(R.id.shareChapter);
            viewVersesButton = view.findViewById(R.id.viewVerses);

            contentText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the position at tap time, so a recycled holder selects the chapter it
                    // currently shows.
                    selectChapter(getAdapterPosition());
                }
            });
        }

        @Override
        public String toString() {
            return super.toString() + " '" + contentText.getText() + "'";
        }
    }
}
