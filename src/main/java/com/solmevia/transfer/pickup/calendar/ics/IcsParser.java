/*
 * Reads an iCalendar text file line by line and builds one CalendarEventModel for each VEVENT
 * block, collecting them in events. parseFile opens the file, wraps it in a one-line-lookahead
 * reader and calls parseEvent at each BEGIN:VEVENT. parseEvent creates currentEvent and passes
 * lines to parseLine, with nested VALARM blocks going through parseAlarm. parseLine fills
 * currentEvent fields, using readPropertyValue for text values and parseDateTime or parseTrigger
 * for times. reader and currentEvent are shared state set by parseFile and parseEvent, so the
 * other parse methods only work after them. encoding and charset carry parameters from
 * parseParameter into readPropertyValue.
 */
package com.solmevia.transfer.pickup.calendar.ics;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import app.calendar.CalendarAccount;

import com.solmevia.transfer.utils.Logger2;

import datetime.Duration;
import datetime.Time;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * ics file parser
 */
public class IcsParser {

	public Context context;
	/**
	 * Every event that parseFile finishes is appended here, and nothing clears the list, so
	 * repeated parseFile calls accumulate.
	 */
	public ArrayList<CalendarEventModel> events;
	public CalendarEventModel currentEvent;

	public IcsParser(Context context) {
		this.context = context;
		events = new ArrayList<CalendarEventModel>();
	}

	public ArrayList<CalendarEventModel> getEvents() {
		return events;
	}

	/**
	 * Splits on ';' recursively and then handles each NAME=value pair. Only ENCODING and CHARSET
	 * are kept, in fields that readPropertyValue reads next, e.g.
	 * "CHARSET=UTF-8;ENCODING=QUOTED-PRINTABLE".
	 */
	public void parseParameter(String text) {
		if (text.contains(";")) {
			String[] items = text.split(";");
			for (String s : items) {
				parseParameter(s);
			}
		} else {
			String[] parts = text.split("=", 2);
			if (parts.length == 2) {
				String name = parts[0].trim().toUpperCase();
				String value = parts[1].trim();
				if (name.equals("VALUE")) {
					// ignored
				} else if (name.equals("ENCODING")) {
					encoding = value;
				} else if (name.equals("LANGUAGE")) {
					// ignored
				} else if (name.equals("CHARSET")) {
					charset = value;
				}
			}
		}
	}

	/**
	 * Set to 1 while parseAlarm runs, so that an alarm's DESCRIPTION does not overwrite the event
	 * description.
	 */
	public int inAlarm = 0;

	/**
	 * With a ';' delimiter, everything before the first ':' is parameters and the rest is the
	 * value. The value is then either unfolded from continuation lines (foldingMode 0) or joined
	 * across '='-terminated lines and quoted-printable decoded.
	 */
	public final String readPropertyValue(String in, char paraSep) {
		String nextLine;
		if (paraSep == ';') {
			int iDelimPos = in.indexOf(':');
			if (iDelimPos > 0) {
				String para = in.substring(0, iDelimPos);
				in = in.substring(iDelimPos + 1);
				parseParameter(para);
			}
		}

		// folded lines continue with a leading tab or space
		StringBuilder ret = new StringBuilder();

		if (foldingMode == 0) {
			ret.append(in);
			// Peeking first leaves a non-continuation line unread, so the caller's loop still sees
			// it as the next property.
			while ((nextLine = reader.peekLine()) != null) {
				// next line is no next part
				if (!nextLine.startsWith("\t") && !nextLine.startsWith(" ")) {
					break;
				}
				nextLine = reader.readLine();
				if (nextLine != null) {
					// This drops the first tab and then the first space from the continuation line
					// before appending it.
					ret.append(nextLine.replaceFirst("\t", "").replaceFirst(
							" ", ""));
				}
				if (nextLine == null) {
					break;
				}
			}
		} else {
			// the buffer for the current property
			StringBuilder sBuffer = new StringBuilder();

			// A trailing '=' marks a soft line break, so "Hel=" followed by "lo" becomes "Hello".
			while (in != null && in.endsWith("=")) {
				// remove the trailing '='
				sBuffer.append(in.substring(0, in.length() - 1));
				in = reader.readLine();
			}
			// append the last line to the buffer
			sBuffer.append(in);
			String result = sBuffer.toString();
			
			if ("QUOTED-PRINTABLE".equals(encoding)) {
				// a failed decoding yields an empty value
				String decodeResult = "";
				try {
					if (charset == null) {
						// The charset is set only when none was given, and it stays set for later
						// properties.
						charset = "gb2312";
					}
					decodeResult = decodeQuotedPrintable(result, charset);
				} catch (Exception e) {

				} finally {
					// encoding is reset so the next property is not decoded with a stale ENCODING
					// parameter.
					encoding = null;
				}
				return decodeResult;
			}
			return result;
		}
		return ret.toString();
	}

	public String encoding;
	public String charset;
	public static byte QP_ESCAPE = (byte) '=';

	/**
	 * Consumes lines up to END:VALARM and sends each through parseLine, which is how TRIGGER lines
	 * reach the reminders.
	 */
	public final void parseAlarm() {
		String line;
		while ((line = reader.readLine()) != null) {
			if ("END:VALARM".equals(line)) {
				return;
			}
			parseLine(line);
		}
	}

	/**
	 * Returns null when parsing fails, and both callers check for that.
	 */
	public final Duration parseDuration(String line) {
		Duration dur = new Duration();
		try {
			dur.parse(line);
		} catch (Exception e) {
			Logger2.exception(LOGTAG, "", e);
			return null;
		}
		return dur;
	}

	public final void parseEvent() throws Exception {
		long query = -1;
		String line;

		// A non-positive id throws, and parseFile's catch then stops all further parsing.
		query = CalendarAccount.INSTANCE.getOrCreateCalendarId(context);
		if (query <= 0) {
			Logger2.error(LOGTAG, "getSolmeviaTransferCalendarId fail");
			throw new Exception("calendarId invalid");
		}

		inAlarm = 0;
		currentEvent = new CalendarEventModel();
		currentEvent.mIsFromFile = true;
		currentEvent.mCalendarId = query;
		currentEvent.mOrganizer = "NIO_CALENDAR";
		currentEvent.mOwnerAccount = "NIO_CALENDAR";
		currentEvent.mHasAlarm = false;
		currentEvent.mReminders.clear();

		while ((line = reader.readLine()) != null) {
			if ("END:VEVENT".equals(line)) {
				break;
			} else if ("BEGIN:VALARM".equals(line)) {
				inAlarm = 1;
				parseAlarm();
				inAlarm = 0;
			} else {
				parseLine(line);
			}
		}

		// events without an end default to one hour
		if(currentEvent.mEnd == -1 && !currentEvent.mAllDay) {
			currentEvent.mEnd = currentEvent.mStart + 3600000L;
		}
	}

	private static final String LOGTAG = "CAL_IcsFileParser";
	/**
	 * One-line lookahead: peekLine caches the next line and readLine returns that cached line
	 * before reading more. An IOException becomes null, which ends every read loop here.
	 */
	public static final class PeekableLineReader extends BufferedReader {
		public boolean peeked = false;
		public String peekedLine = null;
		
		public PeekableLineReader(Reader reader) {
			super(reader);
		}
		
		public String peekLine() {
            if (!peeked) {
                try {
                    peekedLine = super.readLine();
                } catch (IOException e) {
                	Logger2.exception(LOGTAG, "", e);
                    peekedLine = null;
                }
                // peeked is set even on null, so repeated peeks at end of input do not read again.
                peeked = true;
            }
            return peekedLine;
		}
		
		@Override
		public String readLine() {
			if (peeked) {
				String line = peekedLine;
				peekedLine = null;
				peeked = false;
				return line;
			} else {
				try {
					return super.readLine();
				} catch (IOException e) {
					Logger2.exception(LOGTAG, "", e);
					return null;
				}
			}
		}
	}
	
	public PeekableLineReader reader;

	/**
	 * Events parsed before an exception stay in events, because the exception is only logged.
	 * Reading stops at END:VCALENDAR or end of input.
	 */
	public void parseFile(File file) {
		String line;
		InputStream inputStream = null;

		Uri data2 = Uri.fromFile(file);
		try {
			inputStream = this.context.getContentResolver().openInputStream(
					data2);
		} catch (FileNotFoundException e) {
			Logger2.warn(LOGTAG, e.toString());
		}
		
		if (inputStream == null) {
			Logger2.warn(LOGTAG, "is == null");
			return;
		}
		
		try {
			reader = new PeekableLineReader(new InputStreamReader(inputStream, "UTF-8"));
			while ((line = reader.readLine()) != null) {
				if ("BEGIN:VEVENT".equals(line)) {
					CalendarEventModel lastEvent = currentEvent;
					parseEvent();
					events.add(currentEvent);
				}
				if ("END:VCALENDAR".equals(line)) {
					break;
				}
			}
			Logger2.info(LOGTAG, "mTempModel size=" + events.size());
		} catch (Exception e) {
			Logger2.warn(LOGTAG, "parse Exception :" + e);
		} finally {
			try {
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 0 selects unfolding of lines that start with a tab or space, and any other value selects
	 * '='-soft-break joining.
	 */
	public int foldingMode = 0;

	/*
	 * Parses a single property line of an event or alarm.
	 */
	public final void parseLine(String line) {
		// The property name ends at the first ';' or ':', and delim records which one it was. For
		// "SUMMARY;CHARSET=UTF-8:Talk", the property is SUMMARY, delim is ';' and the value is
		// "CHARSET=UTF-8:Talk".
		char delim = ' ';
		int iDelimPos = 0;
		for (; iDelimPos < line.length(); iDelimPos++) {
			delim = line.charAt(iDelimPos);
			if (delim == ';' || delim == ':') {
				break;
			}
		}

		// no delimiter found or no property name
		if (iDelimPos == 0 || iDelimPos >= line.length()) {
			return;
		}

		String property = line.substring(0, iDelimPos);
		String value = line.substring(iDelimPos + 1, line.length());
		if ("DTSTART".equals(property)) {

			Time t = parseDateTime(value);
			currentEvent.mStart = t.toMillis(false);
			// DTSTART and DURATION may arrive in either order, since each applies the duration
			// once both are known. A later DTEND still overwrites the end.
			if(!TextUtils.isEmpty(currentEvent.mDuration)) { 
        	    applyDuration();
        	}
		} else if ("DTEND".equals(property)) {
			Time t = parseDateTime(value);
			currentEvent.mEnd = t.toMillis(false);
		} else if ("DURATION".equals(property) || "DUE".equals(property)) {
			currentEvent.mDuration = value;
			if(currentEvent.mStart != -1) {
				applyDuration();
			}
		} else if ("SUMMARY".equals(property)) {
			currentEvent.mTitle = readPropertyValue(value, delim);
		} else if ("DESCRIPTION".equals(property) && inAlarm == 0) {
			currentEvent.mDescription = readPropertyValue(value, delim);
			// Escaped "\n" sequences in the text become real newlines.
			currentEvent.mDescription = currentEvent.mDescription.replace(
					"\\n", "\n");
		} else if ("LOCATION".equals(property)) {
			currentEvent.mLocation = readPropertyValue(value, delim);
		} else if ("RRULE".equals(property)) {
			currentEvent.mRrule = readPropertyValue(value, delim);
		} else if ("TRIGGER".equals(property)) {
			int alarm = parseTrigger(value);
			if (alarm != -1) {
				currentEvent.mHasAlarm = true;
				// Only one reminder is kept, so a later TRIGGER replaces the minutes of the first.
				if(currentEvent.mReminders.size() == 0)
					currentEvent.mReminders.add(CalendarEventModel.ReminderEntry.valueOf(alarm));
				else
					currentEvent.mReminders.get(0).mMinutes = alarm;
			}
		} else if ("X-ALLDAY".equals(property)) {
			// A non-integer value throws NumberFormatException, which aborts parseFile's loop.
			if (Integer.parseInt(value) == 1) {
				currentEvent.mAllDay = true;
			}
		}
	}
	
	/**
	 * Drops any parameter part before ':', e.g. "VALUE=DURATION:-PT15M" becomes "-PT15M".
	 * Non-duration values return -1. The weeks, days, hours and minutes fields are summed into
	 * minutes, e.g. days 1 and hours 2 give 1440 + 120 = 1560.
	 */
	public final int parseTrigger(String dur) {
		if (dur.contains(":")) {
			String[] parts = dur.split(":");
			dur = parts[1];
		}
		int ret = -1;
		if (dur.startsWith("-P") || dur.startsWith("P")) {
			Duration d = parseDuration(dur);
			if (d != null) {
				ret = d.weeks * 7 * 24 * 60 + d.days * 24 * 60 + d.hours * 60 + d.minutes;
			}
		}
		return ret;
	}

	/**
	 * With ':', the parameter part decides the result: a DATE value marks the event all-day, and
	 * TZID sets the timezone, with "China Standard Time" mapped to Asia/Shanghai. Without ':', a
	 * value lacking 'T' is date-only and also all-day.
	 */
	public final Time parseDateTime(String str) {
		Time t = new Time();
		if (str.contains(":")) {
			String[] parts = str.split(":");
			if (parts[0].contains("DATE")) {
				currentEvent.mAllDay = true;
			} else {
				if (parts[0].contains("TZID")) {
					currentEvent.mTimezone = parts[0].split("=")[1];
					if (currentEvent.mTimezone.contains("China Standard Time")) {
						currentEvent.mTimezone = "Asia/Shanghai";
					}
					t.timezone = currentEvent.mTimezone;
				}
			}
			str = parts[1];
		} else {
			if (!str.contains("T")) {
				currentEvent.mAllDay = true;
			}
		}

		t.parse(str);
		t.normalize(true);
		return t;
	}

	/**
	 * First removes '=' before each newline, then turns every "=XY" hex pair in the UTF-8 bytes
	 * into one byte, and finally decodes the bytes with the given charset. A pair with a non-hex
	 * digit is dropped, with both characters consumed.
	 */
	public String decodeQuotedPrintable(String encodedStr, String charset)
			throws UnsupportedEncodingException {
		String strNew = encodedStr;
		if (encodedStr != null) {
			StringBuffer sbNew = new StringBuffer(encodedStr);
			for (int i = 0; i <= sbNew.length() - 1; i++) {
				if (sbNew.charAt(i) == '\n') {
					if (sbNew.charAt(i - 1) == '=')
						sbNew.deleteCharAt(i - 1);
				}
			}
			strNew = sbNew.toString();
			byte[] enco = strNew.getBytes("UTF-8");
			if (enco != null) {
				ByteArrayOutputStream buffer = new ByteArrayOutputStream();
				for (int i = 0; i < enco.length; i++) {
					switch (enco[i]) {
					case '=':
						try {
							char c1 = (char) enco[++i];
							char c2 = (char) enco[++i];

							int b1 = Character.digit(c1, 16);
							int b2 = Character.digit(c2, 16);

							if (b1 != -1 && b2 != -1) {
								// For "=4A", the byte is 4*16 + 10 = 74.
								char decodedByte = (char) ((b1 << 4) + b2);
								buffer.write(decodedByte);
							}
						} catch (ArrayIndexOutOfBoundsException e) {
							e.printStackTrace();
						}
						break;
					default:
						buffer.write(enco[i]);
						break;
					}
				}
				strNew = new String(buffer.toByteArray(), charset);
			}
		}
		return strNew;
	}

	/**
	 * If the duration cannot be parsed, mEnd is left unchanged.
	 */
	public final void applyDuration() {
        Duration duration = parseDuration(currentEvent.mDuration);
        if (duration == null) {
            return;
        }
        currentEvent.mEnd = currentEvent.mStart + duration.getMillis();
	}
}
