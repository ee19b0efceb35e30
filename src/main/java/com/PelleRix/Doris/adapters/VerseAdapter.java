/*
 * Shows a chapter's verses as RecyclerView rows, each with a number, an optional title, text with
 * an optional highlight background, and small marks for a favorite or a note. Tapping a row flips
 * the verse's selected flag and adds or removes its position in selectedPositions, while
 * selectedPos keeps the row whose menu button is visible. The menu dialog's actions (note, copy,
 * share, favorite, highlight color, image) work on every selected position when more than one is
 * selected, and otherwise on the tapped verse. They save changes through BibleDatabase, clear
 * selection flags and refresh rows. Copied and shared text labels every verse with the one book
 * looked up from the first verse.
 */
package com.PelleRix.Doris.adapters;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.text.ClipboardManager;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import biblia.de_la_mujer.app.R;

import com.PelleRix.Doris.ThemeColors;
import com.PelleRix.Doris.VerseMenu;
import com.PelleRix.Doris.actividades.ActivityShareVerseImage;
import com.PelleRix.Doris.database.BibleDatabase;
import com.PelleRix.Doris.models.Book;
import com.PelleRix.Doris.models.Verse;
import com.google.gson.Gson;

import java.util.ArrayList;

public class VerseAdapter extends RecyclerView.Adapter<VerseAdapter.VerseHolder> {

    /**
     * Shared with the caller: the actions below change Verse objects in this list in place and put
     * them back at the same index.
     */
    public final ArrayList<Verse> verses;
    private Context context;
    /**
     * The menu dialog most recently built by showMenu. The copy, share, favorite, color and note
     * handlers all dismiss it, so they depend on showMenu having set it first.
     */
    private AlertDialog dialog;
    private Book book;
    /**
     * A value of 1 picks the dark colors in onBindViewHolder; any other value keeps the layout's
     * own colors.
     */
    public int theme;
    /**
     * Applied with TextView.setTextSize(float), which reads the value as sp.
     */
    public int textSize;
    /**
     * Position of the one row whose menu button is shown, or -1 when none is.
     */
    private int selectedPos = -1;
    /**
     * Positions in the order they were selected. toggleSelection adds a position only when its
     * verse becomes selected and removes it on deselect, so each position appears at most once.
     */
    ArrayList<Integer> selectedPositions = new ArrayList<>();
    /**
     * Collects positions handled by a multi-verse action, which are then taken out of
     * selectedPositions. Only applyColor empties it before filling it again.
     */
    ArrayList<Integer> processedPositions = new ArrayList<>();
    /**
     * Background of the favorite mark, also passed to each VerseMenu.
     */
    private int markColor;
    /**
     * Called on every row tap without a null check, so setListener must run before any row can be
     * tapped.
     */
    OnVerseActionListener listener;


    /**
     * Looks up the book from the first verse's book id, so the list must hold at least one verse.
     * The database is closed right after that one lookup. The text size comes from the "app"
     * preferences under "size", with 19 as the default.
     */
    public VerseAdapter(Context context, ArrayList<Verse> verses, int markColor, int theme) {
        this.verses = verses;
        this.context = context;
        this.markColor = markColor;
        BibleDatabase bibleDatabase = new BibleDatabase(context);
        this.book = bibleDatabase.getBook(verses.get(0).getBookId());
        bibleDatabase.closeDatabase();
        this.theme = theme;
        textSize = context.getSharedPreferences("app", Context.MODE_PRIVATE).getInt("size", 19);
    }

    /**
     * Scans the selected flags of all verses rather than selectedPositions, and returns the
     * matches in list order in a new list each call.
     */
    public ArrayList<Verse> getMarkedVerses() {
        ArrayList<Verse> markedVerses = new ArrayList<>();
        markedVerses.clear();
        for (int i = 0; i < verses.size(); i++) {
            Verse verse = verses.get(i);
            if (verse.isSelected()) {
                markedVerses.add(verse);
            }
        }
        return markedVerses;
    }

    /**
     * Grows the view's touch area by the menu_touchdelegate dimension on each side. It does this
     * with a TouchDelegate set on the parent, so a parent keeps only the last delegate given to
     * it.
     */
    private static void expandTouchArea(final Context context, final View bigView) {
        final int margin = context.getResources().getDimensionPixelSize(R.dimen.menu_touchdelegate);
        ((View) bigView.getParent()).post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                bigView.getHitRect(bounds);
                // With a margin of 10 px, a hit rect of (0,0,200,50) becomes (-10,-10,210,60).
                bounds.top -= margin;
                bounds.bottom += margin;
                bounds.left -= margin;
                bounds.right += margin;

                TouchDelegate touchDelegate = new TouchDelegate(bounds, bigView);

                ((View) bigView.getParent()).setTouchDelegate(touchDelegate);
            }
        });
    }

    /**
     * Holders are recycled, so every visual state (title visibility, colors, background, menu
     * button, marks) is set both ways on each bind rather than only when it applies.
     */
    @Override
    public void onBindViewHolder(final VerseHolder holder, final int position) {

        final Verse verse = verses.get(position);

        if (verse.getTitle() == null) {
            holder.titleView.setVisibility(View.GONE);
        } else {
            holder.titleView.setVisibility(View.VISIBLE);
        }

        holder.verse = verses.get(position);
        holder.numberView.setText(String.valueOf(verse.getVerseNumber()));
        holder.titleView.setText(verse.getTitle());
        holder.contentView.setText(verse.getText());
        holder.contentView.setTextSize(textSize);
        // The default text color is reset on every bind; theme 1 overrides it below, and a stored
        // highlight adds a background on top of it.
        holder.contentView.setTextColor(Color.parseColor("#3a3a3a"));
        Log.e("--------", "----verse.getTextColor()----" + verse.getTextColor());
        String verseData = verse.getText();
        // A non-empty stored color puts a BackgroundColorSpan over the whole text.
        // Color.parseColor throws IllegalArgumentException for a string it can't parse, such as
        // one without a leading '#'.
        if (verse.getTextColor() != null && !verse.getTextColor().equals("") && verseData != null) {
            SpannableString spannableString = new SpannableString(verseData);
            BackgroundColorSpan wordSpan = new BackgroundColorSpan(Color.parseColor(verse.getTextColor()));
            spannableString.setSpan(wordSpan, 0, verseData.length(), 0);
            holder.contentView.setText(spannableString);
        }


        // Worked out at bind time and captured by the click handlers below. After a note is saved,
        // notifyItemChanged rebinds the row so this value and the note mark are refreshed.
        // getNote() must not return null here.
        final boolean hasNote = verse.getNote().length() > 0;
        new VerseMenu(context, holder.contentView).setMenu(R.menu.menu_verse, markColor);
        // The touch area of contentView is widened again on every bind of the row.
        expandTouchArea(context, holder.contentView);

        if (theme == 1) {
            // Black with its alpha scaled to 0.8, which is alpha 204 of 255.
            holder.rootView.setBackgroundColor(adjustAlpha(Color.BLACK, 0.8f));
            holder.titleView.setTextColor(Color.parseColor("#bfbfbf"));
            holder.contentView.setTextColor(Color.parseColor("#bfbfbf"));
            holder.numberView.setTextColor(Color.parseColor("#bfbfbf"));
            holder.menuButton.setColorFilter(ContextCompat.getColor(context, R.color.colorWhite));
        }


        // A selected row gets a light tint on dark theme and a dark tint otherwise. 0 clears the
        // background to transparent for rows reused from a selected verse.
        if (verse.isSelected()) {
            if (theme == 1) {
                holder.backLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.white10));
            } else {
                holder.backLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.black10));
            }
        } else {
            holder.backLayout.setBackgroundColor(0);
        }

        // Only the row at selectedPos, the most relevant selection, shows its menu button.
        if (selectedPos == position) {
            holder.menuButton.setVisibility(View.VISIBLE);
        } else {
            holder.menuButton.setVisibility(View.GONE);
        }

        // The position is stored in the tag and read back when clicked, so the handler uses the
        // position of the current bind.
        holder.menuButton.setTag(position);
        holder.menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = (int) v.getTag();
                Verse verse = verses.get(index);
                showMenu(verse, index, hasNote);


            }
        });

        holder.rootView.setTag(position);
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = (int) v.getTag();
                Verse verse = verses.get(index);
                // The selection changes first, so the listener already sees the new selected flag
                // and selectedPos.
                toggleSelection(verse, index);
                listener.onVerseToggled(verse, index, hasNote);

            }
        });

        addMarkViews(verse, holder, hasNote);
    }

    @Override
    public VerseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent with attachToRoot false, so the RecyclerView's layout params
        // apply and the adapter still adds the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_cap, parent, false);
        return new VerseHolder(view);
    }

    public void setListener(OnVerseActionListener listener) {
        this.listener = listener;
    }

    /**
     * Prefills any existing note. On accept, empty input does nothing. Otherwise the note is
     * written to the database, keyed by book id, chapter and verse number, and then to the verse
     * in the list. Last, the row is rebound so hasNote and the note mark update.
     */
    public void showAddNoteDialog(final Verse verse, final int position) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Theme_Dialog);
        builder.setTitle("Agregar Nota");
        LinearLayout encabezadoView = (LinearLayout) (LayoutInflater.from(context).inflate(R.layout.dialog_note, null));
        final EditText input = encabezadoView.findViewById(R.id.edittext_note);
        if (!verse.getNote().isEmpty()) {
            input.setText(verse.getNote());
        }
        builder.setView(encabezadoView);
        builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Because empty input is skipped, this dialog can't turn an existing note into an
                // empty one.
                if (!input.getText().toString().isEmpty()) {

                    BibleDatabase bibleDatabase = new BibleDatabase(context);
                    bibleDatabase.updateNote(verse.getBookId(), verse.getChapter(), verse.getVerseNumber(), input.getText().toString());
                    bibleDatabase.closeDatabase();

                    verses.get(position).setNote(input.getText().toString());
                    notifyItemChanged(position);

                }
            }
        });

        builder.setNegativeButton("Cancelar", null);
        builder.show();
    }

    /**
     * Shows the saved note as read-only text; "Editar" reopens it in the add dialog, prefilled
     * with the same note.
     */
    public void showEditNoteDialog(final Verse verse, final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Theme_Dialog);
        builder.setTitle("Nota que escribí...");
        builder.setMessage(verse.getNote());
        builder.setPositiveButton("Editar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showAddNoteDialog(verse, position);
            }
        });

        builder.setNegativeButton("Cancelar", null);
        builder.show();
    }

    /**
     * Builds and shows the action dialog for a verse. The context is cast to Activity, and any
     * exception, including a failed cast, is printed and the dialog isn't shown.
     */
    public void showMenu(final Verse verse, final int position, final boolean hasNote) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder((Activity) context, R.style.MyAlertDialogStyle);
            View encabezadoView2 = ((Activity) context).getLayoutInflater().inflate(R.layout.dialog_menu, null);
            builder.setView(encabezadoView2);
            new BibleDatabase(context);
            // Shows the marker on the swatch that matches the verse's stored color. The match is
            // exact and case-sensitive, so a color outside these ten literals shows no marker.
            if (verse.getTextColor() != null && !verse.getTextColor().equals("")) {
                switch (verse.getTextColor()) {
                    case "#AAD4AC":
                        View highlight1 = encabezadoView2.findViewById(R.id.roundC1);
                        highlight1.setVisibility(View.VISIBLE);
                        break;
                    case "#BCDC4E":
                        View highlight2 = encabezadoView2.findViewById(R.id.roundC2);
                        highlight2.setVisibility(View.VISIBLE);
                        break;
                    case "#26A69A":
                        View highlight3 = encabezadoView2.findViewById(R.id.roundC3);
                        highlight3.setVisibility(View.VISIBLE);
                        break;
                    case "#145C9A":
                        View highlight4 = encabezadoView2.findViewById(R.id.roundC4);
                        highlight4.setVisibility(View.VISIBLE);
                        break;
                    case "#A668C8":
                        View highlight5 = encabezadoView2.findViewById(R.id.roundC5);
                        highlight5.setVisibility(View.VISIBLE);
                        break;
                    case "#FD2E77":
                        View highlight6 = encabezadoView2.findViewById(R.id.roundC6);
                        highlight6.setVisibility(View.VISIBLE);
                        break;
                    case "#FFCA28":
                        View highlight7 = encabezadoView2.findViewById(R.id.roundC7);
                        highlight7.setVisibility(View.VISIBLE);
                        break;
                    case "#EE5002":
                        View highlight8 = encabezadoView2.findViewById(R.id.roundC8);
                        highlight8.setVisibility(View.VISIBLE);
                        break;
                    case "#00BFF3":
                        View highlight9 = encabezadoView2.findViewById(R.id.roundC9);
                        highlight9.setVisibility(View.VISIBLE);
                        break;
                    case "#BA9367":
                        View highlight10 = encabezadoView2.findViewById(R.id.roundC10);
                        highlight10.setVisibility(View.VISIBLE);
                        break;
                }

            }
            // The menu is dismissed before the note dialog opens. hasNote, from the bind, decides
            // between viewing a saved note and adding a new one.
            encabezadoView2.findViewById(R.id.illNote).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (hasNote) {
                        showEditNoteDialog(verse, position);
                    } else {
                        showAddNoteDialog(verse, position);
                    }
                }
            });

            encabezadoView2.findViewById(R.id.illCopy).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    copyVerses(position, verse);
                }
            });

            encabezadoView2.findViewById(R.id.illFav).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleFavorite(position, verse);
                }
            });

            // Opens ActivityShareVerseImage for this one verse, identified by book id, chapter and
            // verse number extras.
            encabezadoView2.findViewById(R.id.illGallery).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Intent intent = new Intent(context, ActivityShareVerseImage.class);
                    intent.putExtra("verseBook", verse.getBookId());
                    intent.putExtra("verseChapter", verse.getChapter());
                    intent.putExtra("verseNumber", verse.getVerseNumber());
                    context.startActivity(intent);
                }
            });

            encabezadoView2.findViewById(R.id.illShare).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareVerses(position, verse);
                }
            });

            // Each of the ten swatches applies the color string from its matching clr resource to
            // the selection, or to this verse.
            encabezadoView2.findViewById(R.id.llclr1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    applyColor(position, context.getString(R.string.clr1), verse);
                }
            });

            encabezadoView2.findViewById(R.id.llclr2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    applyColor(position, context.getString(R.string.clr2), verse);
                }
            });

            encabezadoView2.findViewById(R.id.llclr3).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    applyColor(position, context.getString(R.string.clr3), verse);
                }
            });

            encabezadoView2.findViewById(R.id.llclr4).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    applyColor(position, context.getString(R.string.clr4), verse);
                }
            });

            encabezadoView2.findViewById(R.id.llclr5).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    applyColor(position, context.getString(R.string.clr5), verse);
                }
            });

            encabezadoView2.findViewById(R.id.llclr6).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    applyColor(position, context.getString(R.string.clr6), verse);
                }
            });

            encabezadoView2.findViewById(R.id.llclr7).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    applyColor(position, context.getString(R.string.clr7), verse);
                }
            });

            encabezadoView2.findViewById(R.id.llclr8).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    applyColor(position, context.getString(R.string.clr8), verse);
                }
            });

            encabezadoView2.findViewById(R.id.llclr9).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    applyColor(position, context.getString(R.string.clr9), verse);
                }
            });

            encabezadoView2.findViewById(R.id.llclr10).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    applyColor(position, context.getString(R.string.clr10), verse);
                }
            });

            // While more than one verse is selected, note and image actions are hidden, since they
            // only work on the one verse passed in.
            if (getMarkedVerses().size() > 1) {
                encabezadoView2.findViewById(R.id.illNote).setVisibility(View.GONE);
                encabezadoView2.findViewById(R.id.illGallery).setVisibility(View.GONE);
            } else {
                encabezadoView2.findViewById(R.id.illNote).setVisibility(View.VISIBLE);
                encabezadoView2.findViewById(R.id.illGallery).setVisibility(View.VISIBLE);
            }


            // Stored in the field before it is shown, so every handler above can dismiss it.
            dialog = builder.create();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // Nearly full screen width: on a 1080 px wide screen at density 3, 50 dp is 150 px,
            // which gives 930 px.
            int width = displayMetrics.widthPixels - dpToPx(50);
            dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return verses.size();
    }

    /**
     * Caches the row's child views so that binding doesn't repeat findViewById.
     */
    public static class VerseHolder extends RecyclerView.ViewHolder {
        public final View rootView;
        public final TextView numberView;
        public final TextView contentView;
        public final TextView titleView;
        public LinearLayout backLayout;
        public Verse verse;
        public ImageView menuButton;
        public LinearLayout marksLayout;

        public VerseHolder(View view) {
            super(view);
            rootView = view;
            backLayout = view.findViewById(R.id.back);
            numberView = view.findViewById(R.id.id);
            contentView = view.findViewById(R.id.content);
            titleView = view.findViewById(R.id.titulo);
            marksLayout = view.findViewById(R.id.layout_mark);
            menuButton = view.findViewById(R.id.ivShowMenu);
        }

        /**
         * Adds the shown verse text to the default holder description.
         */
        @Override
        public String toString() {
            return super.toString() + " '" + contentView.getText() + "'";
        }
    }

    /**
     * With more than one selected position, every selected verse is copied in selection order.
     * Each one adds "\n\n", its text, "\n", then "<book name> <chapter>:<number>". Those verses
     * are then unselected and all rows refresh. With one or none, only the passed verse is copied
     * in the same form without the leading blank lines, and its selection stays.
     */
    private void copyVerses(int position, Verse verse) {
        StringBuilder versesToCopy;
        selectedPos = -1;
        Log.e("----------", "----selPosData-----" + selectedPositions.size());
        if (selectedPositions.size() > 1) {
            versesToCopy = new StringBuilder();
            for (int i = 0; i < selectedPositions.size(); i++) {
                int selpos = selectedPositions.get(i);
                Verse item = verses.get(selpos);
                item.setSelected(false);
                verses.set(selpos, item);
                processedPositions.add(selpos);
                versesToCopy.append("\n\n").append(item.getText());
                versesToCopy.append("\n");
                versesToCopy.append(book.getName()).append(" ");
                versesToCopy.append(item.getChapter()).append(":");
                versesToCopy.append(item.getVerseNumber());
            }

            for (int i = 0; i < processedPositions.size(); i++) {
                // processedPositions holds Integer objects, so this calls remove(Object) and
                // removes by value, not by index.
                selectedPositions.remove(processedPositions.get(i));
            }
            notifyDataSetChanged();

            dialog.dismiss();

            // Below Honeycomb the older text ClipboardManager is used. Newer versions store a
            // ClipData labeled with the message string.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                ClipboardManager clipboard =
                        (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(versesToCopy.toString());
            } else {
                android.content.ClipboardManager clipboard =
                        (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip =
                        ClipData.newPlainText(context.getResources().getString(R.string.message), versesToCopy.toString());
                clipboard.setPrimaryClip(clip);
            }

        } else {
            dialog.dismiss();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                ClipboardManager clipboard =
                        (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(verse.getText() + "\n" + book.getName() + " " + verse.getChapter() + ":" + verse.getVerseNumber());
            } else {
                android.content.ClipboardManager clipboard =
                        (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip =
                        ClipData.newPlainText(context.getResources().getString(R.string.message), verse.getText() + "\n" + book.getName() + " " + verse.getChapter() + ":" + verse.getVerseNumber());
                clipboard.setPrimaryClip(clip);
            }
        }
    }

    /**
     * Builds the text the same way as copyVerses and sends it through an ACTION_SEND chooser.
     * Unlike copying, the single-verse path also clears that verse's selection and refreshes only
     * its row.
     */
    private void shareVerses(int position, Verse verse) {
        StringBuilder versesToCopy;
        selectedPos = -1;
        Log.e("----------", "----selPosData-----" + selectedPositions.size());
        if (selectedPositions.size() > 1) {
            versesToCopy = new StringBuilder();
            for (int i = 0; i < selectedPositions.size(); i++) {
                int selpos = selectedPositions.get(i);
                Verse item = verses.get(selpos);
                item.setSelected(false);
                verses.set(selpos, item);
                processedPositions.add(selpos);
                versesToCopy.append("\n\n").append(item.getText());
                versesToCopy.append("\n");
                versesToCopy.append(book.getName()).append(" ");
                versesToCopy.append(item.getChapter()).append(":");
                versesToCopy.append(item.getVerseNumber());
            }

            for (int i = 0; i < processedPositions.size(); i++) {
                selectedPositions.remove(processedPositions.get(i));
            }
            notifyDataSetChanged();

            dialog.dismiss();

            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Versiculo");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, versesToCopy.toString());
            context.startActivity(Intent.createChooser(sharingIntent, "Compartir via..."));

        } else {
            verse.setSelected(false);
            // Integer.valueOf forces remove(Object); a plain int would call remove(int) and drop
            // whatever entry sits at that index.
            selectedPositions.remove(Integer.valueOf(position));
            verses.set(position, verse);
            notifyItemChanged(position);
            dialog.dismiss();

            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Versiculo");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, verse.getText() + "\n" + book.getName() + " " + verse.getChapter() + ":" + verse.getVerseNumber());
            context.startActivity(Intent.createChooser(sharingIntent, "Compartir via..."));
        }
    }

    /**
     * With several selected, each verse's favorite flag is flipped on its own, so a mixed
     * selection stays mixed, only swapped. Each verse is written in its own open/close of the
     * database. With one or none, the passed verse is written with the negated flag, then flipped
     * in the list. Its selection stays.
     */
    private void toggleFavorite(int position, Verse verse) {
        selectedPos = -1;
        Log.e("----------", "----selPosData-----" + selectedPositions.size());
        if (selectedPositions.size() > 1) {
            for (int i = 0; i < selectedPositions.size(); i++) {
                int selpos = selectedPositions.get(i);
                Verse item = verses.get(selpos);
                item.setSelected(false);
                item.setFavorite(!item.isFavorite());
                verses.set(selpos, item);
                processedPositions.add(selpos);
                BibleDatabase bibleDatabase = new BibleDatabase(context);
                bibleDatabase.updateFavorite(item.getBookId(), item.getChapter(), item.getVerseNumber(), item.isFavorite());
                bibleDatabase.closeDatabase();
            }
            for (int i = 0; i < processedPositions.size(); i++) {
                selectedPositions.remove(processedPositions.get(i));
            }
            notifyDataSetChanged();
            dialog.dismiss();
        } else {
            dialog.dismiss();
            BibleDatabase bibleDatabase = new BibleDatabase(context);
            // The database gets the negated value before the in-memory flag is flipped on the next
            // lines.
            bibleDatabase.updateFavorite(verse.getBookId(), verse.getChapter(), verse.getVerseNumber(), !verse.isFavorite());
            bibleDatabase.closeDatabase();
            verses.get(position).setFavorite(!verses.get(position).isFavorite());
            notifyItemChanged(position);
        }
    }

    /**
     * Sets one color string on every selected verse, or on the passed verse, saving each to the
     * database and clearing its selection. Both paths dismiss the menu at the end.
     */
    private void applyColor(int position, String color, Verse verse) {
        Log.e("------", "-----setColor----" + selectedPositions.size() + "-pos-" + position);
        selectedPos = -1;
        if (selectedPositions.size() > 1) {
            // Emptied first so that only positions colored in this call are taken out of
            // selectedPositions.
            processedPositions.clear();
            for (int i = 0; i < selectedPositions.size(); i++) {
                int selpos = selectedPositions.get(i);
                Log.e("------", "-----setColor--p--" + selpos);
                Verse item = verses.get(selpos);
                item.setSelected(false);
                item.setTextColor(color);
                Log.e("------", "-----item----" + new Gson().toJson(item));
                BibleDatabase bibleDatabase = new BibleDatabase(context);
                bibleDatabase.updateColor(item.getBookId(), item.getChapter(), item.getVerseNumber(), color);
                bibleDatabase.closeDatabase();
                processedPositions.add(selpos);
                verses.set(selpos, item);
            }
            for (int i = 0; i < processedPositions.size(); i++) {
                selectedPositions.remove(processedPositions.get(i));
            }
            notifyDataSetChanged();

        } else {
            verse.setSelected(false);
            verse.setTextColor(color);
            BibleDatabase bibleDatabase = new BibleDatabase(context);
            bibleDatabase.updateColor(verse.getBookId(), verse.getChapter(), verse.getVerseNumber(), color);
            bibleDatabase.closeDatabase();
            selectedPositions.remove(Integer.valueOf(position));
            verses.set(position, verse);
            notifyItemChanged(position);

        }
        dialog.dismiss();
    }

    /**
     * Flips the verse's selected flag and keeps selectedPositions and selectedPos in step with it.
     * Any exception is printed and the state is left as far as it got.
     */
    private void toggleSelection(Verse verse, int position) {
        try {
            verse.setSelected(!verse.isSelected());
            if (verse.isSelected()) {
                selectedPos = position;
                selectedPositions.add(position);
            } else {
                // When the row whose menu is shown is deselected, the menu moves to the entry
                // before the last one. Example: with [4,7,9] and 9 deselected, selectedPos becomes
                // 7 and the list becomes [4,7]. With only one entry, it becomes -1.
                if (selectedPos == position) {
                    if (selectedPositions.size() > 1) {
                        selectedPos = selectedPositions.get(selectedPositions.size() - 2);
                    } else {
                        selectedPos = -1;
                    }
                }
                selectedPositions.remove(Integer.valueOf(position));
            }
            verses.set(position, verse);
            // The whole list is refreshed because the menu button may move from one row to
            // another.
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rounds to the nearest pixel: 50 dp at density 2.625 is 131.25, which gives 131.
     */
    private int dpToPx(int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    /**
     * Rebuilds the mark strip from scratch. A favorite adds a mark in markColor, and a note adds
     * one in the divider color at the book's color index. Each has weight 1, so two marks split
     * the strip equally.
     */
    private void addMarkViews(Verse verse, VerseHolder holder, boolean hasNote) {

        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, 1f);

        holder.marksLayout.removeAllViews();

        if (verse.isFavorite()) {
            View mark = LayoutInflater.from(context).inflate(R.layout.view_mark, null);
            mark.setBackgroundColor(markColor);
            holder.marksLayout.addView(mark, param);
        }

        if (hasNote) {
            View mark = LayoutInflater.from(context).inflate(R.layout.view_mark, null);
            mark.setBackgroundColor(Color.parseColor(ThemeColors.getDividerColors(context)[book.getColorIndex()]));
            holder.marksLayout.addView(mark, param);
        }
    }

    /**
     * Told about each tap after the selection state has changed.
     */
    public interface OnVerseActionListener {
        public void onVerseToggled(Verse verse, int position, boolean hasNote);
    }

    /**
     * Scales only the alpha channel and keeps red, green and blue. For example, opaque black
     * (alpha 255) with factor 0.8 gives alpha 204.
     */
    private int adjustAlpha(int color, float factor) {
        int alpha = Math.round(Color.alpha(color) * factor);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return Color.argb(alpha, red, green, blue);
    }
}
