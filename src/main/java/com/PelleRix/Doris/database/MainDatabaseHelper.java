package com.PelleRix.Doris.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.PelleRix.Doris.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MainDatabaseHelper extends SQLiteOpenHelper {
    public static final int VERSION = App.MAIN_DB_VERSION;
    private Context context;
    private String path;

    public MainDatabaseHelper(Context context) {
        super(context, "Doris1", null, VERSION);
        this.context = context;
        // This path must name the same file as the "Doris1" passed to super, so that the copy
        // replaces the file the helper opens.
        this.path = context.getDatabasePath("Doris1").getPath();
    }

    public void copyFromAssets(Context context) throws IOException {
        // Opening once creates the databases directory and file. Closing releases the file before
        // it is overwritten.
        getReadableDatabase();
        close();
        // Both streams are closed when the try ends, also when a read or write throws.
        try (InputStream input = context.getAssets().open("Doris1");
             OutputStream fileOutputStream = new FileOutputStream(this.path)) {
            byte[] buffer = new byte[1024];
            while (true) {
                // read returns -1 at the end of the asset. Any value <= 0 ends the copy, then
                // flushes.
                int read = input.read(buffer);
                if (read > 0) {
                    fileOutputStream.write(buffer, 0, read);
                } else {
                    fileOutputStream.flush();
                    return;
                }
            }
        }
    }

    /**
     * Only logs. The tables come from the Doris1 asset copy, not from this callback.
     */
    public void onCreate(SQLiteDatabase db) {
        Log.d("create", "create");
    }

    /**
     * A change in VERSION only logs here. The data is replaced only when reset is called.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d("create", "update");
    }

    /**
     * Returns false when the copy failed, so the caller does not take the asset as copied.
     */
    public boolean reset() {
        File file = new File(this.path);
        // The old file is deleted before recopying. If the copy throws, the exception is printed
        // and reset returns false.
        SQLiteDatabase.deleteDatabase(file);
        try {
            copyFromAssets(this.context);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        Log.d("create", "update");
        return true;
    }
}
