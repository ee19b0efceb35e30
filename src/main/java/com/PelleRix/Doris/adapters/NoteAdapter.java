/*
 * Each note row has three parts. The reference comes from ColorAdapter.bindReference, which looks
 * up the book and makes the reference open the verse in BookActivity. Below it come the verse text
 * and the note text. The list can be swapped with setNotes when the notes reload.
 */
package com.PelleRix.Doris.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import biblia.de_la_mujer.app.R;

import com.PelleRix.Doris.models.Verse;

import java.util.List;

/**
 * Lists the verses that have a note: the reference (which opens the verse), the verse and the note.
 */
public class NoteAdapter extends RecyclerView.Adapter<NoteAdapter.NoteViewHolder> {

    private final Context context;
    /**
     * This field is not final so that setNotes can replace the list.
     */
    private List<Verse> notes;

    public NoteAdapter(Context context, List<Verse> notes) {
        this.context = context;
        this.notes = notes;
    }

    /**
     * This does not notify the RecyclerView, so the caller must notify it after swapping for the
     * rows to redraw.
     */
    public void setNotes(List<Verse> notes) {
        this.notes = notes;
    }

    @Override
    public int getItemCount() {
        return notes.size();
    }

    @Override
    public NoteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NoteViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_note, parent, false));
    }

    @Override
    public void onBindViewHolder(NoteViewHolder holder, int position) {
        Verse verse = notes.get(position);
        // This opens and closes the Bible database once per bind to find the verse's book. The
        // returned book is not needed here.
        ColorAdapter.bindReference(context, holder.referenceText, verse);
        holder.verseText.setText(verse.getText());
        // The note is shown as stored. Only verses whose note is not "" reach this list through
        // getNotes.
        holder.noteText.setText(verse.getNote());
    }

    public static class NoteViewHolder extends RecyclerView.ViewHolder {
        final TextView referenceText;
        final TextView verseText;
        final TextView noteText;

        public NoteViewHolder(View view) {
            super(view);
            referenceText = view.findViewById(R.id.note_reference);
            verseText = view.findViewById(R.id.note_verse);
            noteText = view.findViewById(R.id.note_text);
        }
    }
}
