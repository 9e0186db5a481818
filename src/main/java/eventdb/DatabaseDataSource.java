package eventdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The event queue: formatted events in a SQLite table, oldest first.
 */
public class DatabaseDataSource extends SQLiteOpenHelper {
    private static final String DB_NAME = "sky_tracker_events.db";
    private static final String TABLE = "events";

    public DatabaseDataSource(Context context) {
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " event_type TEXT, media_type TEXT, data BLOB NOT NULL, created INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public long insert(String eventType, String mediaType, byte[] data) {
        ContentValues values = new ContentValues();
        values.put("event_type", eventType);
        values.put("media_type", mediaType);
        values.put("data", data);
        values.put("created", System.currentTimeMillis());
        return getWritableDatabase().insert(TABLE, null, values);
    }

    /** The oldest rows, at most limit, as (id, event type, media type, data). */
    public List<Row> query(int limit) {
        List<Row> rows = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query(TABLE, new String[]{"_id", "event_type", "media_type", "data"},
                null, null, null, null, "_id", String.valueOf(limit))) {
            while (c.moveToNext()) {
                rows.add(new Row(c.getLong(0), c.getString(1), c.getString(2), c.getBlob(3)));
            }
        }
        return rows;
    }

    public int delete(long lastId) {
        return getWritableDatabase().delete(TABLE, "_id <= ?", new String[]{String.valueOf(lastId)});
    }

    public int count() {
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE);
    }

    public static final class Row {
        public final long id;
        public final String eventType;
        public final String mediaType;
        public final byte[] data;

        Row(long id, String eventType, String mediaType, byte[] data) {
            this.id = id;
            this.eventType = eventType;
            this.mediaType = mediaType;
            this.data = data;
        }
    }
}
