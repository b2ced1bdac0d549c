/*
 * Keeps one SQLite table that maps each announced hash to a blob of serialized services. The
 * writable database is opened as soon as the store is built. The store acts as its own
 * ServiceChannel.
 */
package storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import framework.ServiceChannel;
import platform.core.ServiceProvider;

/**
 * The "hashservices" table: the serialized service list of a device under the hash it announces.
 */
public class HashStore extends SQLiteOpenHelper implements ServiceProvider, ServiceChannel {
    public static final String[] COLUMNS = {"hash", "services"};

    public final SQLiteDatabase database;

    public HashStore(Context context, String name) {
        super(context, name, null, 1);
        this.database = getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file has no schema yet. With the version fixed at 1,
        // onUpgrade is never reached.
        db.execSQL("CREATE TABLE hashservices (hash TEXT PRIMARY KEY, services BLOB)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public ServiceChannel getChannel() {
        return this;
    }

    public void putHash(String hash, byte[] services) {
        ContentValues values = new ContentValues();
        values.put("hash", hash);
        values.put("services", services);
        // CONFLICT_REPLACE means putting an existing hash again replaces its services instead of
        // failing on the primary key.
        database.insertWithOnConflict("hashservices", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void removeHash(String hash) {
        // Removing an unknown hash deletes nothing and raises no error.
        database.delete("hashservices", "hash=?", new String[]{hash});
    }
}
