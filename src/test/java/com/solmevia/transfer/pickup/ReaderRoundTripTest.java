package com.solmevia.transfer.pickup;

import static com.solmevia.transfer.pickup.PhoneDataProvider.row;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import app.calderel.ContactRestore;
import app.calderel.ContactVcardExporter;
import app.calendar.CalendarHelper;
import com.solmevia.transfer.AppRun;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What the old phone's readers back up, the new phone's restorers put back field for field. */
@RunWith(RobolectricTestRunner.class)
public class ReaderRoundTripTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The given columns of each row of the table, as text. */
    private static List<String> rows(PhoneDataProvider provider, Uri table, String... columns) {
        List<String> out = new ArrayList<>();
        for (ContentValues values : provider.rows(table)) {
            StringBuilder line = new StringBuilder();
            for (String column : columns) line.append(values.getAsString(column)).append('|');
            out.add(line.toString());
        }
        return out;
    }

    private File file(String name) {
        return new File(app.getCacheDir(), name);
    }

    @Test
    public void calendarEventsComeBackAsTheyWere() throws Exception {
        PhoneDataProvider old = AppRun.phoneProvider(CalendarContract.AUTHORITY);
        old.insert(CalendarContract.Calendars.CONTENT_URI, row(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, 700));
        old.insert(CalendarContract.Events.CONTENT_URI, row(CalendarContract.Events.CALENDAR_ID, 1,
                CalendarContract.Events.TITLE, "Team, \"sync\"", CalendarContract.Events.DTSTART, 1700000000000L,
                CalendarContract.Events.DTEND, 1700003600000L, CalendarContract.Events.RRULE, "FREQ=WEEKLY;BYDAY=MO",
                CalendarContract.Events.EVENT_TIMEZONE, "Asia/Shanghai", CalendarContract.Events.DELETED, 0));
        assertEquals(1, new CalendarHelper(app, 10, null, false).backupCalendar(file("calendar"), null).getCount());
        PhoneDataProvider restored = AppRun.phoneProvider(CalendarContract.AUTHORITY);
        assertEquals(1, new CalendarHelper(app, 10, null, false).restoreCalendar(file("calendar")));
        String[] columns = {CalendarContract.Events.TITLE, CalendarContract.Events.DTSTART,
                CalendarContract.Events.DTEND, CalendarContract.Events.RRULE, CalendarContract.Events.EVENT_TIMEZONE};
        assertEquals(rows(old, CalendarContract.Events.CONTENT_URI, columns),
                rows(restored, CalendarContract.Events.CONTENT_URI, columns));
    }

    @Test
    public void eachContactIsExportedWithItsOwnRows() throws Exception {
        PhoneDataProvider phone = AppRun.phoneProvider(ContactsContract.AUTHORITY);
        for (int id = 1; id <= 2; id++) {
            phone.insert(ContactsContract.Contacts.CONTENT_URI, row(ContactsContract.Contacts.DISPLAY_NAME, "c" + id));
            phone.insert(ContactsContract.RawContactsEntity.CONTENT_URI, row("contact_id", id, "mimetype",
                    Phone.CONTENT_ITEM_TYPE, "data1", "1380000000" + id, "data2", Phone.TYPE_MOBILE));
        }
        assertEquals(2, new ContactVcardExporter(app, 7, null, false).exportToFile(file("two.vcf")).getCount());
        assertEquals(2, new String(Files.readAllBytes(file("two.vcf").toPath())).split("TEL").length - 1);
    }

    @Test
    public void contactsComeBackAsTheyWere() throws Exception {
        PhoneDataProvider old = AppRun.phoneProvider(ContactsContract.AUTHORITY);
        old.insert(ContactsContract.Contacts.CONTENT_URI, row(ContactsContract.Contacts.DISPLAY_NAME, "安 Lee, Jr."));
        Uri entities = ContactsContract.RawContactsEntity.CONTENT_URI;
        old.insert(entities, row("contact_id", 1, "mimetype", StructuredName.CONTENT_ITEM_TYPE,
                "data1", "安 Lee, Jr.", "data2", "安", "data3", "Lee, Jr."));
        old.insert(entities, row("contact_id", 1, "mimetype", Phone.CONTENT_ITEM_TYPE, "data1", "+86 138-0000-0000",
                "data2", Phone.TYPE_MOBILE));
        old.insert(entities, row("contact_id", 1, "mimetype", Email.CONTENT_ITEM_TYPE, "data1", "ann@example.com",
                "data2", Email.TYPE_WORK));
        assertEquals(1, new ContactVcardExporter(app, 7, null, false).exportToFile(file("contacts.vcf")).getCount());
        PhoneDataProvider restored = AppRun.phoneProvider(ContactsContract.AUTHORITY);
        assertEquals(1, new ContactRestore(app, 7, null).restoreContact(file("contacts.vcf")));
        assertEquals(Arrays.asList(
                        StructuredName.CONTENT_ITEM_TYPE + "|安 Lee, Jr.|安|Lee, Jr.|",
                        Phone.CONTENT_ITEM_TYPE + "|+86 138-0000-0000|" + Phone.TYPE_MOBILE + "|null|",
                        Email.CONTENT_ITEM_TYPE + "|ann@example.com|" + Email.TYPE_WORK + "|null|"),
                rows(restored, ContactsContract.Data.CONTENT_URI, "mimetype", "data1", "data2", "data3"));
    }
}
