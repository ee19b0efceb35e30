/*
 * Searches the verses and shows the results. onCreate sets up the toolbar with an up arrow, gives
 * the result list a vertical layout and makes the search button call search(). search() reads the
 * trimmed query, runs it through a BibleDatabase that is opened and closed for each search, and
 * puts in a new FavoriteAdapter. That adapter receives the query so it can bold it in each match.
 * The up arrow acts as the back button.
 */
package com.PelleRix.Doris.actividades;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import biblia.de_la_mujer.app.R;

import com.PelleRix.Doris.adapters.FavoriteAdapter;
import com.PelleRix.Doris.database.BibleDatabase;
import com.PelleRix.Doris.models.Verse;

import java.util.List;

/**
 * Searches the verses for a word or phrase and lists the matches, the query in bold. Tapping a
 * reference opens BookActivity at that verse. An empty query leaves the list as it is.
 */
public class SearchActivity extends AppCompatActivity {

    EditText queryField;
    RecyclerView results;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        setSupportActionBar(findViewById(R.id.toolbar_search));
        // The up arrow shown here arrives as android.R.id.home in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        queryField = findViewById(R.id.search_query);
        results = findViewById(R.id.search_results);
        results.setLayoutManager(new LinearLayoutManager(this));

        findViewById(R.id.search_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
    }

    void search() {
        // Trimming means "  amor " searches for "amor", and a field holding only spaces counts as
        // empty.
        String query = queryField.getText().toString().trim();
        if (query.isEmpty()) {
            return;
        }
        // searchVerses opens the database on demand, so no open() is needed. Closing right after
        // the list is read is safe because the adapter works only from the returned Verse objects.
        BibleDatabase database = new BibleDatabase(this);
        List<Verse> verses = database.searchVerses(query);
        database.closeDatabase();
        // Each search installs a new adapter, which replaces the previous results. With no matches
        // the list is left empty.
        results.setAdapter(new FavoriteAdapter(this, verses, query));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
