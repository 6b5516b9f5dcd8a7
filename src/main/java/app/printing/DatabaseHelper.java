/*
 * Opens the app's SQLite file and, on first use, creates three tables: stored notices, providers
 * with their icon name, and per-service field flags. The getters run raw queries and return open
 * Cursors, which the caller reads by column index and must close.
 */
package app.printing;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's local database: stored notices, providers with their icon file, and the extra fields
 * (PIN, NID, sender) each service asks for.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        // Schema version 1; onCreate runs only when the file does not exist yet.
        super(context, "myflexi.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each table starts with an autoincrement _id, which is why the stored values in SELECT *
        // results begin at column 1.
        db.execSQL("CREATE TABLE notices (_id INTEGER PRIMARY KEY AUTOINCREMENT, notice_id TEXT, title TEXT, time TEXT, visibility TEXT, details TEXT)");
        db.execSQL("CREATE TABLE providers (_id INTEGER PRIMARY KEY AUTOINCREMENT, provider_id TEXT, service_id TEXT, com_code TEXT, name TEXT, req_fields TEXT, icon TEXT)");
        db.execSQL("CREATE TABLE services (_id INTEGER PRIMARY KEY AUTOINCREMENT, service_id TEXT, pin INTEGER, nid INTEGER, sender INTEGER, info TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Columns 1 to 5 are id, title, time, visibility and details.
     */
    public Cursor getNotices() {
        return getReadableDatabase().rawQuery("SELECT * FROM notices", null);
    }

    /**
     * Column 6 is the provider's icon file name.
     */
    public Cursor getProviderById(String providerId) {
        return getReadableDatabase().rawQuery("SELECT * FROM providers WHERE provider_id = ?", new String[]{providerId});
    }

    /**
     * Columns 0 to 3 are the PIN, NID and sender flags (1 asks for the field) and the service info.
     */
    public Cursor getServiceFlags(String serviceId) {
        // Naming the four columns keeps their indexes fixed at 0 to 3, and the bound ? passes
        // serviceId as a value, not as SQL text.
        return getReadableDatabase().rawQuery("SELECT pin, nid, sender, info FROM services WHERE service_id = ?", new String[]{serviceId});
    }
}
