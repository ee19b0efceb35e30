/*
 * Builds a shareable picture of verses picked from one chapter and hands it to the system share
 * sheet. onCreate reads book, chapter and verse from the intent, restores the chosen background
 * and the verse selection from saved state, loads the chapter into a list and adds a title header.
 * renderShareImage assembles an off-screen 960×720 card of background, verse text, reference and
 * branding, fits the text size, and shows a bitmap of it in headerImage as a preview.
 * selectedVerses, selectedImageIndex and imageResource are the shared state every render reads.
 * When the floating button is pressed, the last rendered card is drawn again and either shared
 * through a FileProvider Uri or saved to the pictures folder.
 */
package com.PelleRix.Doris.actividades;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;

import biblia.de_la_mujer.app.R;

import com.PelleRix.Doris.adapters.ShareVerseAdapter;
import com.PelleRix.Doris.database.BibleDatabase;
import com.PelleRix.Doris.models.Book;
import com.PelleRix.Doris.models.Verse;
import com.PelleRix.Doris.settings.ReaderSettings;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.melnykov.fab.FloatingActionButton;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Activity that renders the selected verses onto a background image and shares it.
 */
public class ActivityShareVerseImage extends AppCompatActivity {
    /**
     * Book, chapter and verse numbers taken from the intent extras by readIntentExtras; a
     * verseNumber of 0 means no verse starts selected.
     */
    private int verseBook;
    private int verseChapter;
    private int verseNumber;
    /**
     * Rebuilt by buildShareText on every render; an empty verseText makes renderShareImage show
     * the empty-selection message instead of a verse.
     */
    private String verseText = "";
    private String reference = "";
    /**
     * One flag per verse of the chapter, where index i stands for verse i + 1. It is saved under
     * "currentVerses", and getCurrentVerses hands out this same array, so writes through it are
     * used by the next render.
     */
    private boolean[] selectedVerses;
    /**
     * Background number 1 to 25 set by the buttons, -1 after a click from an unknown view, and 0
     * only before bindShareButtons turns it into 1. Saved under "selected".
     */
    private int selectedImageIndex;
    private ArrayList<Verse> verses;

    /**
     * Drawable id passed to renderShareImage. It is not saved with the instance state and is
     * looked up again from selectedImageIndex in bindShareButtons.
     */
    private int imageResource = R.drawable.versiculos_compartir_1;
    private FloatingActionButton fab;

    /**
     * A single listener instance is shared by all 25 background buttons, which it tells apart by
     * view id.
     */
    private View.OnClickListener clickListener = new ShareClickListener(this);

    /**
     * Looked up only when the isLand resource is true, so it stays null otherwise;
     * renderShareImage touches it only under the same check.
     */
    private FrameLayout toolbarContainer;
    private Toolbar toolbar;

    /**
     * Replaced by a new card on every render. The floating button draws this field, so it always
     * shares the most recently rendered card.
     */
    private FrameLayout shareContainer;
    private ImageView headerImage;
    private ListView listView;
    private ShareVerseAdapter adapter;
    /**
     * The verse and reference views of the current card; each render creates new ones, and
     * fitTextSize measures the verse view.
     */
    private TextView headerText, footerText;
    /**
     * Assigned and loaded only when the ad-removal purchase is absent.
     */
    private AdView adView;

    /**
     * Turns a background button click into a new background index and drawable, then re-renders
     * the card and redraws the verse list.
     */
    class ShareClickListener implements View.OnClickListener {
        final ActivityShareVerseImage activity;

        ShareClickListener(ActivityShareVerseImage activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            // Button shareN selects index N and drawable versiculos_compartir_N, so a click on
            // share7 sets 7 and versiculos_compartir_7.
            if (view.getId() == R.id.share1) {
                activity.selectedImageIndex = 1;
                activity.imageResource = R.drawable.versiculos_compartir_1;
            } else if (view.getId() == R.id.share2) {
                activity.selectedImageIndex = 2;
                activity.imageResource = R.drawable.versiculos_compartir_2;
            } else if (view.getId() == R.id.share3) {
                activity.selectedImageIndex = 3;
                activity.imageResource = R.drawable.versiculos_compartir_3;
            } else if (view.getId() == R.id.share4) {
                activity.selectedImageIndex = 4;
                activity.imageResource = R.drawable.versiculos_compartir_4;
            } else if (view.getId() == R.id.share5) {
                activity.selectedImageIndex = 5;
                activity.imageResource = R.drawable.versiculos_compartir_5;
            } else if (view.getId() == R.id.share6) {
                activity.selectedImageIndex = 6;
                activity.imageResource = R.drawable.versiculos_compartir_6;
            } else if (view.getId() == R.id.share7) {
                activity.selectedImageIndex = 7;
                activity.imageResource = R.drawable.versiculos_compartir_7;
            } else if (view.getId() == R.id.share8) {
                activity.selectedImageIndex = 8;
                activity.imageResource = R.drawable.versiculos_compartir_8;
            } else if (view.getId() == R.id.share9) {
                activity.selectedImageIndex = 9;
                activity.imageResource = R.drawable.versiculos_compartir_9;
            } else if (view.getId() == R.id.share10) {
                activity.selectedImageIndex = 10;
                activity.imageResource = R.drawable.versiculos_compartir_10;
            } else if (view.getId() == R.id.share11) {
                activity.selectedImageIndex = 11;
                activity.imageResource = R.drawable.versiculos_compartir_11;
            } else if (view.getId() == R.id.share12) {
                activity.selectedImageIndex = 12;
                activity.imageResource = R.drawable.versiculos_compartir_12;
            } else if (view.getId() == R.id.share13) {
                activity.selectedImageIndex = 13;
                activity.imageResource = R.drawable.versiculos_compartir_13;
            } else if (view.getId() == R.id.share14) {
                activity.selectedImageIndex = 14;
                activity.imageResource = R.drawable.versiculos_compartir_14;
            } else if (view.getId() == R.id.share15) {
                activity.selectedImageIndex = 15;
                activity.imageResource = R.drawable.versiculos_compartir_15;
            } else if (view.getId() == R.id.share16) {
                activity.selectedImageIndex = 16;
                activity.imageResource = R.drawable.versiculos_compartir_16;
            } else if (view.getId() == R.id.share17) {
                activity.selectedImageIndex = 17;
                activity.imageResource = R.drawable.versiculos_compartir_17;
            } else if (view.getId() == R.id.share18) {
                activity.selectedImageIndex = 18;
                activity.imageResource = R.drawable.versiculos_compartir_18;
            } else if (view.getId() == R.id.share19) {
                activity.selectedImageIndex = 19;
                activity.imageResource = R.drawable.versiculos_compartir_19;
            } else if (view.getId() == R.id.share20) {
                activity.selectedImageIndex = 20;
                activity.imageResource = R.drawable.versiculos_compartir_20;
            } else if (view.getId() == R.id.share21) {
                activity.selectedImageIndex = 21;
                activity.imageResource = R.drawable.versiculos_compartir_21;
            } else if (view.getId() == R.id.share22) {
                activity.selectedImageIndex = 22;
                activity.imageResource = R.drawable.versiculos_compartir_22;
            } else if (view.getId() == R.id.share23) {
                activity.selectedImageIndex = 23;
                activity.imageResource = R.drawable.versiculos_compartir_23;
            } else if (view.getId() == R.id.share24) {
                activity.selectedImageIndex = 24;
                activity.imageResource = R.drawable.versiculos_compartir_24;
            } else if (view.getId() == R.id.share25) {
                activity.selectedImageIndex = 25;
                activity.imageResource = R.drawable.versiculos_compartir_25;
            } else {
                // An id outside the 25 buttons sets the index to -1 but leaves imageResource as it
                // was, so the card is redrawn on the previous background.
                activity.selectedImageIndex = -1;
            }

            StringBuilder drawableName = new StringBuilder();
            drawableName.append("drawable/share");
            drawableName.append(activity.selectedImageIndex);
            // The card is rebuilt with the new background before the list rows are told to redraw.
            activity.renderShareImage(activity.imageResource);
            activity.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Opens the database only to read the book name and closes it before inflating the header. The
     * title reads as the book name, a space and the chapter, such as a book name followed by " 3"
     * for chapter 3.
     */
    private void addTitleHeader() {
        BibleDatabase bibleDatabase = new BibleDatabase(this);
        bibleDatabase.open();
        Book book = bibleDatabase.getBook(verseBook);
        bibleDatabase.closeDatabase();
        View header = LayoutInflater.from(this).inflate(R.layout.header_share, listView, false);
        ((TextView) header.findViewById(R.id.tv_title)).setText(book.getName() + " " + verseChapter);
        listView.addHeaderView(header);
    }

    /**
     * All three permissions must be granted.
     */
    private boolean hasStoragePermissions() {
        // Any single denial gives false, and the floating button then asks for all three at once
        // through requestStoragePermissions.
        int internet = ContextCompat.checkSelfPermission(this, Manifest.permission.INTERNET);
        int write = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int read = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        return internet == PackageManager.PERMISSION_GRANTED && write == PackageManager.PERMISSION_GRANTED && read == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True on API 23 and above.
     */
    private boolean isMarshmallowOrNewer() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Loads every verse of the chapter, sizes the selection array, marks the preselected verse,
     * attaches the adapter and renders the first card. It must run after bindShareButtons so that
     * a selection restored from saved state is seen here and not replaced.
     */
    private void loadVerses() {
        BibleDatabase bibleDatabase = new BibleDatabase(this);
        bibleDatabase.open();
        verses = bibleDatabase.getVerses(verseBook, verseChapter);
        bibleDatabase.closeDatabase();
        // Captured before the array may be created below, so a fresh array is still told apart
        // from a restored one.
        boolean restored = selectedVerses != null;
        if (selectedVerses == null) {
            selectedVerses = new boolean[verses.size()];
        }

        int index;
        // A verseNumber of 0 means no verse is preselected. Otherwise verse n marks index n - 1,
        // which treats verse numbers as 1-based positions in the chapter list. A restored selection
        // is kept as the user left it.
        if (verseNumber != 0 && !restored) {
            for (index = 0; index < selectedVerses.length; ++index) {
                if (verseNumber == index + 1) {
                    selectedVerses[index] = true;
                }
            }
        }

        // A chapter with no verses gets no adapter, no render and no listener on the floating
        // button.
        if (verses.size() > 0) {
            adapter = new ShareVerseAdapter(this, verses);
            listView.setAdapter(adapter);

            // Each setSelection call replaces the previous scroll target, so the list ends up
            // scrolled to the last selected verse.
            for (index = 0; index < selectedVerses.length; ++index) {
                if (selectedVerses[index]) {
                    listView.setSelection(index);
                }
            }

            StringBuilder drawableName = new StringBuilder();
            drawableName.append("drawable/share");
            drawableName.append(selectedImageIndex);
            // The adapter must already be set, because buildShareText reads the verse texts from
            // it.
            renderShareImage(imageResource);
            // Below API 26, all three permissions are checked first; with them granted, API 23 to
            // 25 share through a FileProvider Uri, while older devices save to the pictures folder
            // and share a file Uri. From API 26 up, isMarshmallowOrNewer is always true, so the
            // button goes straight to shareBitmap with no permission check.
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        if (!hasStoragePermissions()) {
                            requestStoragePermissions();
                        } else if (isMarshmallowOrNewer()) {
                            shareBitmap(viewToBitmap(shareContainer));
                        } else if (ContextCompat.checkSelfPermission(ActivityShareVerseImage.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(ActivityShareVerseImage.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                        } else {
                            saveBitmapToGallery(viewToBitmap(shareContainer), "share_image.jpg");
                        }
                    } else if (isMarshmallowOrNewer()) {
                        shareBitmap(viewToBitmap(shareContainer));
                    } else if (ContextCompat.checkSelfPermission(ActivityShareVerseImage.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(ActivityShareVerseImage.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    } else {
                        saveBitmapToGallery(viewToBitmap(shareContainer), "share_image.jpg");
                    }
                }
            });
        }

    }

    /**
     * A key that is absent from the extras reads as 0, which for verseNumber means no preselected
     * verse.
     */
    private void readIntentExtras() {
        Bundle extras = this.getIntent().getExtras();
        this.verseBook = extras.getInt("verseBook");
        this.verseChapter = extras.getInt("verseChapter");
        this.verseNumber = extras.getInt("verseNumber");
    }

    /**
     * Wires all 25 background buttons to the shared listener, then restores the background index
     * and verse selection when saved state exists.
     */
    private void bindShareButtons(Bundle savedState) {
        this.findViewById(R.id.share1).setOnClickListener(this.clickListener);
        this.findViewById(R.id.share2).setOnClickListener(this.clickListener);
        this.findViewById(R.id.share3).setOnClickListener(this.clickListener);
        this.findViewById(R.id.share4).setOnClickListener(this.clickListener);
        this.findViewById(R.id.share5).setOnClickListener(this.clickListener);
        this.findViewById(R.id.share6).setOnClickListener(this.clickListener);
        this.findViewById(R.id.share7).setOnClickListener(this.clickListener);
        this.findViewById(R.id.share8).setOnClickListener(this.clickListener);
        this.findViewById(R.id.share9).setOnClickListener(this.clickListener);
        this.findViewById(R.id.share10).setOnClickListener(this.clickListener);
        this.findViewById(R.id.share11).setOnClickListener(this.clickListener);
        this.findViewById(R.id.share12).setOnClickListener(this.clickListener);
        this.findViewById(R.id.share13).setOnClickListener(this.clickListener);
        this.findViewById(R.id.share14).setOnClickListener(this.clickListener);
        this.findViewById(R.id.share15).setOnClickListener(this.clickListener);
        this.findViewById(R.id.share16).setOnClickListener(this.clickListener);
        this.findViewById(R.id.share17).setOnClickListener(this.clickListener);
        this.findViewById(R.id.share18).setOnClickListener(this.clickListener);
        this.findViewById(R.id.share19).setOnClickListener(this.clickListener);
        this.findViewById(R.id.share20).setOnClickListener(this.clickListener);
        this.findViewById(R.id.share21).setOnClickListener(this.clickListener);
        this.findViewById(R.id.share22).setOnClickListener(this.clickListener);
        this.findViewById(R.id.share23).setOnClickListener(this.clickListener);
        this.findViewById(R.id.share24).setOnClickListener(this.clickListener);
        this.findViewById(R.id.share25).setOnClickListener(this.clickListener);
        // savedState is null on a first launch, so both fields keep their defaults.
        if (savedState != null) {
            this.selectedImageIndex = savedState.getInt("selected");
            this.selectedVerses = savedState.getBooleanArray("currentVerses");
        }

        // Index 0 means nothing was restored, so the first background is used by default.
        if (this.selectedImageIndex == 0) {
            this.selectedImageIndex = 1;
        }
        // The drawable of the restored index, as imageResource itself is not saved.
        this.imageResource = this.getResources().getIdentifier("versiculos_compartir_" + this.selectedImageIndex, "drawable", this.getPackageName());

    }

    /**
     * Changes visibility only between GONE and VISIBLE. A button that is INVISIBLE is left as it
     * is in either direction.
     */
    private void setFabVisibility(boolean visible) {
        if (visible) {
            if (fab.getVisibility() != View.GONE) {
                return;
            }

            fab.setVisibility(View.VISIBLE);
        } else {
            if (fab.getVisibility() != View.VISIBLE) {
                return;
            }

            fab.setVisibility(View.GONE);
        }

    }

    /**
     * Rebuilds the whole card from the current selection and settings, then draws it into
     * headerImage as the preview. The new card replaces shareContainer, headerText and footerText,
     * which fitTextSize and the floating button use afterwards.
     */
    private void renderShareImage(int backgroundResource) {
        // Runs first so that verseText and reference match the current selection before they are
        // placed on the card.
        this.buildShareText();
        this.shareContainer = new FrameLayout(this);
        ImageView background = new ImageView(this);
        LinearLayout textLayout = new LinearLayout(this);
        LinearLayout brandingLayout = new LinearLayout(this);
        this.headerText = new TextView(this);
        this.footerText = new TextView(this);
        TextView brandingText = new TextView(this);
        // The card is a fixed 960×720 px, and the same params are used for each of the three
        // layers so they all cover the whole card.
        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(960, 720);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        Typeface typeface = ResourcesCompat.getFont(this, R.font.roboto_regular);
        ResourcesCompat.getFont(this, R.font.roboto_regular);
        this.footerText.setTypeface(typeface);
        brandingText.setTypeface(typeface);
        // Raw pixels, so the branding keeps the same size on the bitmap on any screen density.
        brandingText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14);
        brandingText.setText(R.string.Widget_Display);
        brandingText.setTextColor(this.getResources().getColor(R.color.white));
        brandingText.setPadding(4, 4, 4, 4);
        brandingLayout.setGravity(Gravity.BOTTOM);
        brandingLayout.addView(brandingText);
        this.shareContainer.setLayoutParams(containerParams);
        // The order of addView sets the drawing order: background at the bottom, then the text
        // layout, then the branding on top.
        this.shareContainer.addView(background, containerParams);
        this.shareContainer.addView(textLayout, containerParams);
        this.shareContainer.addView(brandingLayout, containerParams);
        textLayout.setOrientation(LinearLayout.VERTICAL);
        textLayout.addView(this.headerText, textParams);
        textLayout.addView(this.footerText, textParams);
        textLayout.setGravity(Gravity.CENTER_VERTICAL);
        // The 48 px on each side is the margin that fitTextSize takes off the card width when it
        // measures.
        textLayout.setPadding(48, 0, 48, 0);
        this.footerText.setPadding(24, 0, 24, 24);
        this.headerText.setGravity(Gravity.CENTER_HORIZONTAL);
        this.footerText.setGravity(Gravity.END);
        this.headerText.setTextColor(this.getResources().getColor(R.color.white));
        this.footerText.setTextColor(this.getResources().getColor(R.color.white));
        this.headerText.setBackgroundColor(this.getResources().getColor(R.color.black));
        this.footerText.setBackgroundColor(this.getResources().getColor(R.color.black));
        // An alpha of 216 out of 255 keeps the landscape toolbar mostly opaque. It needs the
        // toolbarContainer that onCreate finds under the same isLand check.
        if (this.getResources().getBoolean(R.bool.isLand)) {
            this.toolbarContainer.getBackground().setAlpha(216);
        }

        // These alpha calls act on the color drawables that setBackgroundColor created above, so
        // they must come after it; 150 out of 255 gives a black band at about 59% opacity behind
        // the text.
        this.footerText.getBackground().setAlpha(150);
        this.headerText.getBackground().setAlpha(150);
        this.footerText.setText(this.reference);
        if (ReaderSettings.isBrandingEnabled(this)) {
            brandingText.setVisibility(View.VISIBLE);
        } else {
            brandingText.setVisibility(View.GONE);
        }

        StringBuilder quoted;
        // An empty verseText means no verse is selected. The card then shows the empty message
        // with no reference, hides the floating button so nothing can be shared, and starts
        // fitting at 48 px.
        if (this.verseText.length() == 0) {
            this.headerText.setText(R.string.ShareEmpty);
            this.headerText.setVisibility(View.VISIBLE);
            this.footerText.setVisibility(View.GONE);
            this.headerText.setPadding(24, 24, 24, 32);
            this.setFabVisibility(false);
            this.fitTextSize(48);
        } else {
            String displayText;
            // With quotes enabled, "A B" is shown with a double quote added at each end.
            if (ReaderSettings.isQuotesEnabled(this)) {
                quoted = new StringBuilder();
                quoted.append("\"");
                quoted.append(this.verseText);
                quoted.append("\"");
                displayText = quoted.toString();
            } else {
                displayText = this.verseText;
            }

            this.headerText.setText(displayText);
            this.headerText.setVisibility(View.VISIBLE);
            // With the reference shown, the verse keeps no bottom padding so the reference sits
            // right under it; without it, the verse gets 24 px on every side.
            if (ReaderSettings.isReferenceEnabled(this)) {
                this.footerText.setVisibility(View.VISIBLE);
                this.headerText.setPadding(24, 24, 24, 0);
            } else {
                this.headerText.setPadding(24, 24, 24, 24);
                this.footerText.setVisibility(View.GONE);
            }

            this.setFabVisibility(true);
            ReaderSettings.checkTextOption(this);
            // A real verse starts fitting at 40 px, below the 48 px used for the empty message.
            this.fitTextSize(40);
        }

        // The background is set last, and the finished card is then drawn into the preview image.
        background.setImageDrawable(this.getResources().getDrawable(backgroundResource));
        this.headerImage.setImageBitmap(this.viewToBitmap(this.shareContainer));
    }

    // Shrinks the text size until the verse text fits within 432 px of height.
    @SuppressLint("WrongConstant")
    private void fitTextSize(int size) {
        // Each call sets both sizes and measures once; while the verse is taller than the limit it
        // calls itself with one pixel less, so a text that first fits at 36 px takes five calls
        // from 40.
        this.headerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) size);
        // The size is in raw pixels. The reference is kept at 85% of the verse size, so a
        // verse at 40 px gives a reference at 34 px.
        this.footerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ((double) size * 0.85D));
        // The width of 888 is the 960 px card minus the 48 px padding on each side of the text
        // layout. The AT_MOST mode makes the text wrap at that width. The UNSPECIFIED mode
        // leaves the height unbounded, so getMeasuredHeight reports the full wrapped height.
        this.headerText.measure(View.MeasureSpec.makeMeasureSpec(888, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        if (this.headerText.getMeasuredHeight() > 432) {
            this.fitTextSize(size - 1);
        }

    }

    /**
     * Asks for all three permissions that hasStoragePermissions checks, under request code 101.
     */
    private void requestStoragePermissions() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.INTERNET, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 101);
    }

    @SuppressLint({"WrongConstant"})
    private void shareBitmap(Bitmap bitmap) {
        File imagesDir = new File(getFilesDir(), "images");
        File imageFile = new File(imagesDir, "share_image.jpg");
        if (!imagesDir.exists()) {
            imagesDir.mkdirs();
        }

        try (FileOutputStream stream = new FileOutputStream(imageFile)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            stream.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        // The authority, the package name plus ".provider", must match a FileProvider declared for
        // this app, and the file must lie in a path that provider exposes.
        Uri uri = FileProvider.getUriForFile(this, this.getPackageName() + ".provider", imageFile);
        this.grantUriPermission(this.getPackageName(), uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, "");
        intent.putExtra(Intent.EXTRA_TEXT, "Biblia de la Mujer: https://app-link.example/app");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // These flags let the app that receives the intent open the content Uri for the duration
        // of the share.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setType("image/*");
        this.startActivity(Intent.createChooser(intent, this.getString(R.string.Action_Share)));
    }

    /**
     * Saves the bitmap as a JPEG named fileName under Pictures/<app name> in public external
     * storage, creating the folder if needed, then shares it as a file Uri. A failure prints the
     * stack trace and shares nothing.
     */
    private void saveBitmapToGallery(Bitmap bitmap, String fileName) {
        String picturesDir = String.valueOf(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        String appName = this.getString(R.string.app_name);
        StringBuilder path = new StringBuilder();
        path.append(picturesDir);
        path.append("/");
        path.append(appName);
        File directory = new File(path.toString());
        if (!directory.exists()) {
            directory.mkdirs();
        }

        File imageFile = new File(directory, fileName);

        try {
            FileOutputStream stream = new FileOutputStream(imageFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            stream.flush();
            stream.close();
            Uri uri = Uri.fromFile(imageFile);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_SUBJECT, "");
            intent.putExtra(Intent.EXTRA_TEXT, "Biblia de la Mujer: https://app-link.example/app");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            this.startActivity(Intent.createChooser(intent, this.getString(R.string.Action_Share)));
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Measures, lays out and draws a view that is not attached to any window. A measure spec of 0
     * is UNSPECIFIED with size 0, so each view takes the size it asks for; the card therefore
     * becomes a 960×720 ARGB_8888 bitmap of 960 × 720 × 4 = 2,764,800 bytes. A view that measures
     * to zero in either dimension makes createBitmap throw.
     */
    public Bitmap viewToBitmap(View view) {
        view.measure(0, 0);
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Layout must come before draw so that the children have positions inside the bitmap.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Returns the field itself, not a copy, so changes made through it are seen by the next
     * buildShareText.
     */
    public boolean[] getCurrentVerses() {
        return selectedVerses;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters: views are found before any rendering, bindShareButtons restores
        // state before loadVerses reads it, and the header is added once the list has its adapter.
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_share_verse_image);
        if (!RemoveAdActivity.isPurchased(this)) {
            this.adView = this.findViewById(R.id.adscompartir);
            AdRequest adRequest = new AdRequest.Builder().build();
            this.adView.loadAd(adRequest);
        }

        if (this.getResources().getBoolean(R.bool.isLand)) {
            this.toolbarContainer = this.findViewById(R.id.toolbarContainer);
        }

        this.toolbar = this.findViewById(R.id.toolbar);
        this.setSupportActionBar(this.toolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setDisplayShowHomeEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is the flag that setStatusBarColor
            // needs in order to take effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(this.getResources().getColor(R.color.colorPrimaryDark));
        }

        this.listView = this.findViewById(R.id.scroll);
        this.headerImage = this.findViewById(R.id.imageHeader);
        this.fab = this.findViewById(R.id.fab);
        this.readIntentExtras();
        this.bindShareButtons(savedInstanceState);
        this.loadVerses();
        this.addTitleHeader();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the background index and the selection flags are kept; imageResource is derived
        // from the index again on restore.
        super.onSaveInstanceState(outState);
        outState.putInt("selected", selectedImageIndex);
        outState.putBooleanArray("currentVerses", selectedVerses);
    }

    /**
     * Re-renders the card with the current background and selection. Unlike the background
     * buttons, it does not tell the adapter to redraw the list.
     */
    public void refreshShareImage() {
        StringBuilder drawableName = new StringBuilder();
        drawableName.append("drawable/share");
        drawableName.append(selectedImageIndex);
        renderShareImage(imageResource);
    }

    /**
     * Joins the texts of the selected verses in chapter order and builds the reference shown under
     * them. It needs the adapter to be set and to list the same verses, in the same order, that
     * selectedVerses has flags for.
     */
    public void buildShareText() {
        ArrayList<Integer> verseNumbers = new ArrayList<>();
        this.verseText = "";
        boolean[] selection = this.selectedVerses;
        int length = selection.length;
        int selectedCount = 0;

        for (int i = 0; i < length; ++i) {
            if (selection[i]) {
                ++selectedCount;
            }
        }

        // Each branch below ends with the texts joined by a single space. For verses 2 and 5
        // selected with texts "A" and "B", the first pass gives "A" and the second gives "A B",
        // with merging on or off.
        for (int index = 0; index < this.selectedVerses.length; ++index) {
            String separator = " ";
            this.adapter.getVerses().get(index);
            if (this.selectedVerses[index]) {
                StringBuilder builder = new StringBuilder();
                if (this.verseText.length() == 0) {
                    // For the first selected verse the builder is still empty and the separator is
                    // cleared, so the text becomes that verse's text alone.
                    if (!(ReaderSettings.isMergeVersesEnabled(this) && selectedCount >= 2)) {
                        verseText = ((Verse) this.adapter.getVerses().get(index)).getText();
                        verseNumbers.add(index + 1);
                    }
                    separator = "";
                } else if (ReaderSettings.isMergeVersesEnabled(this) && selectedCount >= 2) {
                    builder.append(this.verseText);
                } else {
                    builder.append(this.verseText);
                    builder.append(" ");
                    verseText = builder.toString();
                    verseNumbers.add(index + 1);
                    separator = "";
                }

                builder.append(separator);
                builder.append("");
                builder.append(((Verse) this.adapter.getVerses().get(index)).getText());

                verseText = builder.toString();
                verseNumbers.add(index + 1);
            }
        }

        new ArrayList<>();
        // verseNumbers only decides whether a reference is built. With no selection, reference
        // keeps its last value, and renderShareImage hides the footer in that case because
        // verseText is empty.
        if (verseNumbers.size() != 0) {
            BibleDatabase bibleDatabase = new BibleDatabase(this);
            bibleDatabase.open();
            Book book = bibleDatabase.getBook(this.verseBook);
            bibleDatabase.closeDatabase();
            StringBuilder referenceBuilder = new StringBuilder();
            referenceBuilder.append(book.getName());
            referenceBuilder.append(" ");
            referenceBuilder.append(this.verseChapter);
            referenceBuilder.append(":");
            reference = referenceBuilder.toString();
            // Adds each selected verse number followed by a comma, so verses 2 and 5 of chapter 3
            // give the book name, then " 3:2,5," before the last comma is dropped.
            for (int index = 0; index < this.selectedVerses.length; ++index) {
                if (this.selectedVerses[index]) {
                    StringBuilder numberBuilder = new StringBuilder();
                    numberBuilder.append(this.reference);
                    numberBuilder.append(index + 1);
                    numberBuilder.append(",");
                    reference = numberBuilder.toString();
                }
            }

            // Drop the trailing comma.
            String current = this.reference;
            this.reference = current.substring(0, current.length() - 1);
        }

    }
}
