package com.PelleRix.Doris.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import biblia.de_la_mujer.app.R;

import com.PelleRix.Doris.ThemeColors;
import com.PelleRix.Doris.actividades.BookActivity;
import com.PelleRix.Doris.models.Book;

import java.util.List;

/**
 * The book rows of a testament list. A tap opens BookActivity in picker mode (the chapter grid),
 * which saves the book in "lastread" with its reading position.
 */
public class BookAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    private final Context context;
    private final List<Book> books;
    /**
     * Every book, indexed by id - 1 (BibleDatabase.getBookData); a row reads its book from here.
     */
    private final List<Book> bookData;
    /**
     * 1 is night mode.
     */
    private final int theme;

    public BookAdapter(Context context, List<Book> books, List<Book> bookData, int theme) {
        this.context = context;
        this.books = books;
        this.bookData = bookData;
        this.theme = theme;
    }

    @Override
    public int getCount() {
        return books.size();
    }

    @Override
    public Object getItem(int position) {
        return books.get(position);
    }

    @Override
    public long getItemId(int position) {
        return books.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_book, parent, false);
        }
        Book book = bookData.get(books.get(position).getId() - 1);
        TextView nameText = convertView.findViewById(R.id.book_name);
        TextView chaptersText = convertView.findViewById(R.id.book_chapters);
        nameText.setText(book.getName());
        chaptersText.setText(context.getString(R.string.lists_chapters, book.getNumChapters()));
        convertView.findViewById(R.id.book_color).setBackgroundColor(
                Color.parseColor(ThemeColors.getDividerColors(context)[book.getDividerId()]));
        if (theme == 1) {
            convertView.setBackgroundColor(Color.argb(204, 0, 0, 0));
            nameText.setTextColor(Color.parseColor("#bfbfbf"));
            chaptersText.setTextColor(Color.parseColor("#bfbfbf"));
        }
        // The fragment sets no item listener on its list: the rows' taps come here.
        if (parent instanceof AdapterView) {
            ((AdapterView<?>) parent).setOnItemClickListener(this);
        }
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        openBook(bookData.get(books.get(position).getId() - 1));
    }

    /**
     * The reading saved in "lastread" is restored only when the same book is opened again; for
     * any other book "click" = 1 makes BookActivity show the chapter grid.
     */
    void openBook(Book book) {
        SharedPreferences lastRead = context.getSharedPreferences("lastread", Context.MODE_PRIVATE);
        boolean sameBook = lastRead.getInt("idBook", -1) == book.getId();

        Intent intent = new Intent(context, BookActivity.class);
        intent.putExtra("idBook", book.getId());
        intent.putExtra("numCaps", book.getNumChapters());
        intent.putExtra("nameBook", book.getName());
        intent.putExtra("idDivider", book.getDividerId());
        // In picker mode "num" is the number of cells of the chapter grid.
        intent.putExtra("num", book.getNumChapters());
        if (!sameBook) {
            intent.putExtra("click", 1);
        }
        context.startActivity(intent);
    }
}
