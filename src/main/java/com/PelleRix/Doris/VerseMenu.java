package com.PelleRix.Doris;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewParent;
import android.widget.PopupMenu;
import android.widget.TextView;

import biblia.de_la_mujer.app.R;

/**
 * The verse text's own menu. A long press on the text opens the given menu (copy or share the
 * text) and tints the text in the mark color while the menu is open; a short tap still reaches
 * the verse row, which selects the verse.
 */
public class VerseMenu {

    private final Context context;
    private final TextView textView;

    public VerseMenu(Context context, TextView textView) {
        this.context = context;
        this.textView = textView;
    }

    /**
     * Attaches menuRes to the text. Its items are R.id.verse_menu_copy and R.id.verse_menu_share.
     */
    public void setMenu(final int menuRes, final int markColor) {
        textView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                PopupMenu popup = new PopupMenu(context, textView);
                popup.inflate(menuRes);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        return onItem(item.getItemId());
                    }
                });
                popup.setOnDismissListener(new PopupMenu.OnDismissListener() {
                    @Override
                    public void onDismiss(PopupMenu menu) {
                        textView.setBackgroundColor(Color.TRANSPARENT);
                    }
                });
                // A quarter of the mark color, so the text stays readable.
                textView.setBackgroundColor(Color.argb(64, Color.red(markColor), Color.green(markColor), Color.blue(markColor)));
                popup.show();
                return true;
            }
        });
        // The long-press listener makes the text take every touch, so a tap is handed on to the
        // first parent that listens for it (the verse row).
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (ViewParent p = textView.getParent(); p instanceof View; p = p.getParent()) {
                    if (((View) p).hasOnClickListeners()) {
                        ((View) p).performClick();
                        return;
                    }
                }
            }
        });
    }

    private boolean onItem(int id) {
        String text = textView.getText().toString();
        if (id == R.id.verse_menu_copy) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText(context.getString(R.string.message), text));
            return true;
        }
        if (id == R.id.verse_menu_share) {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, text);
            context.startActivity(Intent.createChooser(sharingIntent, context.getString(R.string.share_with)));
            return true;
        }
        return false;
    }
}
