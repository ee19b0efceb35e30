package com.PelleRix.Doris.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import biblia.de_la_mujer.app.R;

/**
 * The reader's picker grid: count cells numbered 1 to count (chapters, then the verses of one
 * chapter). A grid position is the 0-based index of the number shown.
 */
public class GridAdapter extends BaseAdapter {

    Context context;
    int count;
    /**
     * 1 is the night theme, which shows white numbers; anything else shows the day color.
     */
    int theme;

    public GridAdapter(Context context, int count, int theme) {
        this.context = context;
        this.count = count;
        this.theme = theme;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        return position + 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView cell = (TextView) convertView;
        if (cell == null) {
            cell = (TextView) LayoutInflater.from(context).inflate(R.layout.reader_grid_cell, parent, false);
        }
        cell.setText(String.valueOf(position + 1));
        cell.setTextColor(ContextCompat.getColor(context,
                theme == 1 ? R.color.colorWhite : R.color.boton_capitulo_texto));
        return cell;
    }
}
