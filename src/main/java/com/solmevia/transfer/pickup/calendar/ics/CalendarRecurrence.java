/*
 * Parses recurrence rules that may start with an "X-CALENDAR=<type>;" prefix. It records the type
 * and hands the rest of the rule to the EventRecurrence parser. toString puts the prefix back for
 * any type other than GREGORIAN, and GREGORIAN is also assumed when no prefix was parsed.
 */
package com.solmevia.transfer.pickup.calendar.ics;

import android.util.SparseIntArray;

public class CalendarRecurrence extends EventRecurrence {
	public static final SparseIntArray weekdayMap = new SparseIntArray();

	static {
		weekdayMap.append(4, 1);
		weekdayMap.append(5, 3);
		weekdayMap.append(6, 4);
		weekdayMap.append(7, 5);
	}
	
	public String calendarType;

	@Override
	public void parse(String rule) {
		if (rule.startsWith("X-CALENDAR")) {
			int startPos = rule.indexOf("=");
			int endPos = rule.indexOf(";");
			// The prefix is taken only when its '=' comes before the first ';'. For example,
			// "X-CALENDAR=LUNAR;FREQ=YEARLY" yields LUNAR, and the text from that ';' onward is
			// parsed.
			if (startPos > 0 && startPos < endPos) {
				calendarType = rule.substring(startPos+1, endPos);
				
				//remove the X-CALENDAR part, let the EventRecurrence parse the rule 
				rule = rule.substring(endPos);
			}
		}
		try {
			super.parse(rule);
		} catch(InvalidFormatException e) {
			throw e;
		}
	}
	
	/**
	 * This writes the GREGORIAN default into the field on first query, so it also affects
	 * toString.
	 */
	public boolean isCalendarType(String t) {
		if (calendarType == null) {
			calendarType = "GREGORIAN";
		}
		return calendarType.equals(t);
	}

	@Override
	public String toString() {
		if (isCalendarType("GREGORIAN")) {
			return super.toString();
		} else {
			return "X-CALENDAR=" + calendarType + ";" + super.toString();
		}
	}
}
