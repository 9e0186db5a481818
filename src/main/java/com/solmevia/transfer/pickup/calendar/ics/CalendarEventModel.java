package com.solmevia.transfer.pickup.calendar.ics;

import java.util.ArrayList;

/**
 * One event read by IcsParser from an .ics file; start and end are -1 until set.
 */
public class CalendarEventModel {
	public boolean mIsFromFile;
	public long mCalendarId = -1;
	public String mOrganizer;
	public String mOwnerAccount;
	public String mTitle;
	public String mDescription;
	public String mLocation;
	public String mRrule;
	public String mDuration;
	public String mTimezone;
	public long mStart = -1;
	public long mEnd = -1;
	public boolean mAllDay;
	public boolean mHasAlarm;
	public final ArrayList<ReminderEntry> mReminders = new ArrayList<ReminderEntry>();

	/** A reminder: minutes before the event, by the calendar's default method. */
	public static class ReminderEntry {
		public int mMinutes;
		public int mMethod;

		public static ReminderEntry valueOf(int minutes) {
			ReminderEntry entry = new ReminderEntry();
			entry.mMinutes = minutes;
			entry.mMethod = android.provider.CalendarContract.Reminders.METHOD_DEFAULT;
			return entry;
		}
	}
}
