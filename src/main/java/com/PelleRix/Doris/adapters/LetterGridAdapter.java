/*
 * Fills a grid with `count` cells, each showing one capital letter worked out from the cell's
 * position. Each cell is inflated once and then reused through a holder kept in the view's tag.
 * The item and the item id are both just the position.
 */
package com.PelleRix.Doris.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import biblia.de_la_mujer.app.R;

public class LetterGridAdapter extends BaseAdapter {

    Context context;
    int count;
    public LetterGridAdapter(Context c, int count, int position) {
        this.context = c;
        this.count = count;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LetterHolder holder;
        if (convertView == null) {
            holder = new LetterHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.grid_back, null);
            holder.letterView = convertView.findViewById(R.id.text);
            convertView.setTag(holder);
        } else {
            holder = (LetterHolder) convertView.getTag();
        }
        // The letter comes from the character code position + 65. Position 0 gives 65, which is
        // 'A', and position 2 gives 67, which is 'C'.
        holder.letterView.setText("" + (char)(position + 65));
        return convertView;
    }

    class LetterHolder {
        TextView letterView;
    }
}
