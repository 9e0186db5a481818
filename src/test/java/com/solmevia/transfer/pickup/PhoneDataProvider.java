package com.solmevia.transfer.pickup;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.MediaStore;
import android.provider.Telephony;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Stands in for the phone's own data providers (media, SMS, call log, calendar, contacts): rows are
 * kept in memory per table (the URI's path) and every query returns all rows of its table.
 */
public class PhoneDataProvider extends ContentProvider {
    private final Map<String, List<ContentValues>> tables = new HashMap<>();

    public static PhoneDataProvider register(String authority) {
        return Robolectric.setupContentProvider(PhoneDataProvider.class, authority);
    }

    /** A phone holding 2 images, 2 SMS, 3 calls, 2 calendar events and 1 contact. */
    public static void fillPhone() throws IOException {
        PhoneDataProvider media = register(MediaStore.AUTHORITY);
        for (int i = 0; i < 2; i++) {
            File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + i + ".jpg");
            Files.write(image.toPath(), new byte[1000]);
            media.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row(MediaStore.MediaColumns.DATA, image));
        }
        PhoneDataProvider sms = register("sms");
        for (int i = 0; i < 2; i++) {
            sms.insert(Telephony.Sms.CONTENT_URI, row(Telephony.Sms.ADDRESS, "10086", Telephony.Sms.BODY, "sms " + i,
                    Telephony.Sms.DATE, 1700000000000L + i));
        }
        PhoneDataProvider calls = register("call_log");
        for (int i = 0; i < 3; i++) {
            calls.insert(CallLog.Calls.CONTENT_URI, row(CallLog.Calls.NUMBER, "1380000000" + i,
                    CallLog.Calls.DATE, 1700000000000L + i, CallLog.Calls.DURATION, 60, CallLog.Calls.TYPE, 1));
        }
        PhoneDataProvider calendar = register(CalendarContract.AUTHORITY);
        calendar.insert(CalendarContract.Calendars.CONTENT_URI,
                row(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, 700));
        for (int i = 0; i < 2; i++) {
            calendar.insert(CalendarContract.Events.CONTENT_URI, row(CalendarContract.Events.CALENDAR_ID, 1,
                    CalendarContract.Events.TITLE, "event " + i, CalendarContract.Events.DTSTART, 1700000000000L,
                    CalendarContract.Events.DELETED, 0));
        }
        PhoneDataProvider contacts = register(ContactsContract.AUTHORITY);
        contacts.insert(ContactsContract.Contacts.CONTENT_URI, row(ContactsContract.Contacts.DISPLAY_NAME, "Ann Lee"));
        contacts.insert(ContactsContract.RawContactsEntity.CONTENT_URI, row("contact_id", 1, "mimetype",
                Phone.CONTENT_ITEM_TYPE, "data1", "13800000000", "data2", Phone.TYPE_MOBILE));
    }

    static ContentValues row(Object... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        return values;
    }

    List<ContentValues> rows(Uri uri) {
        return tables.computeIfAbsent(uri.getPath(), k -> new ArrayList<>());
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        List<ContentValues> rows = rows(uri);
        ContentValues row = new ContentValues(values);
        if (!row.containsKey("_id")) row.put("_id", rows.size() + 1L);
        rows.add(row);
        return ContentUris.withAppendedId(uri, row.getAsLong("_id"));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        List<ContentValues> rows = rows(uri);
        if (projection == null) {
            Set<String> columns = new LinkedHashSet<>();
            rows.forEach(r -> columns.addAll(r.keySet()));
            projection = columns.toArray(new String[0]);
        }
        MatrixCursor cursor = new MatrixCursor(projection);
        for (ContentValues row : rows) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < values.length; i++) values[i] = row.get(projection[i]);
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
