/*
 * Backs the list of verses on the share screen, where tapping a row toggles whether that verse is
 * chosen. The selection is a boolean array owned by the context, which must be an
 * ActivityShareVerseImage. The adapter reads that array to colour rows and flips its entries on
 * tap, with a cap on how many can be chosen. After each change it asks the activity to rebuild the
 * share text and image. Rows are recycled through a holder stored in the view tag.
 */
package com.PelleRix.Doris.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import biblia.de_la_mujer.app.R;

import com.PelleRix.Doris.actividades.ActivityShareVerseImage;
import com.PelleRix.Doris.models.Verse;

import java.util.ArrayList;

public class ShareVerseAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;

    /**
     * Held by reference; getVerses returns this same list.
     */
    private ArrayList<Verse> verses;

    public ShareVerseAdapter(Context context, ArrayList<Verse> verses) {
        this.context = context;
        this.verses = verses;

        // The inflater is fetched once here and reused for every new row.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public ArrayList<Verse> getVerses() {
        return verses;
    }

    @Override
    public int getCount() {
        return verses.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ShareItemHolder holder;

        // A new row is inflated only when no recycled view is offered; otherwise its stored holder
        // is reused.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_share, parent, false);
            holder = new ShareItemHolder();
            holder.textView = convertView.findViewById(R.id.tv_verse);

            convertView.setTag(holder);
        } else {
            holder = (ShareItemHolder) convertView.getTag();
        }

        // The shown number is the position plus one, not the verse's own number.
        holder.textView.setText((position+1) +" - "+verses.get(position).getText());
        final ShareItemHolder itemHolder = holder;

        // The selection array is indexed by position, so it must have at least as many entries as
        // there are verses.
        if (((ActivityShareVerseImage)context).getCurrentVerses()[position]) {
            holder.textView.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
            // An alpha of 85 out of 255 makes the highlight about one third opaque.
            holder.textView.getBackground().setAlpha(85);
            holder.textView.setTextColor(context.getResources().getColor(R.color.body_text_1));
        } else {
            holder.textView.setBackgroundColor(Color.TRANSPARENT);
            holder.textView.setTextColor(context.getResources().getColor(R.color.body_text_2));
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Counts the chosen verses before this tap changes anything.
                int selected = 0;

                for (int i= 0; i< ((ActivityShareVerseImage)context).getCurrentVerses().length; i++) {
                    if (((ActivityShareVerseImage)context).getCurrentVerses()[i]) {
                        selected++;
                    }
                }

                // Deselecting is always allowed, whatever the count.
                if (((ActivityShareVerseImage)context).getCurrentVerses()[position]) {
                    itemHolder.textView.setBackgroundColor(Color.TRANSPARENT);
                    itemHolder.textView.setTextColor(context.getResources().getColor(R.color.body_text_2));

                    ((ActivityShareVerseImage)context).getCurrentVerses()[position] = !((ActivityShareVerseImage) context).getCurrentVerses()[position];
                } else {
                    // At most six verses can be selected at once
                    if (selected >= 6) {
                        Toast.makeText(context, context.getString(R.string.ShareWarning), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    itemHolder.textView.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
                    itemHolder.textView.getBackground().setAlpha(85);
                    itemHolder.textView.setTextColor(context.getResources().getColor(R.color.body_text_1));

                    ((ActivityShareVerseImage)context).getCurrentVerses()[position] = !((ActivityShareVerseImage) context).getCurrentVerses()[position];
                }

                ((ActivityShareVerseImage)context).buildShareText();
                ((ActivityShareVerseImage)context).refreshShareImage();
            }
        });

        return convertView;
    }

    private static class ShareItemHolder {
        private TextView textView;
    }
}
