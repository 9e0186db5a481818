package com.solmevia.transfer.pickup.calendar.ics;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/** An RFC 5545 recurrence rule (RRULE): parse checks and keeps its parts, toString writes them back. */
public class EventRecurrence {
	public static class InvalidFormatException extends RuntimeException {
		InvalidFormatException(String message) {
			super(message);
		}
	}

	private static final String NUMS = "[+-]?\\d{1,3}(,[+-]?\\d{1,3})*";
	private static final String DAY = "SU|MO|TU|WE|TH|FR|SA";
	// The parts in the order toString writes them, each with the form of its value.
	private static final String[][] PARTS = {
		{"FREQ", "SECONDLY|MINUTELY|HOURLY|DAILY|WEEKLY|MONTHLY|YEARLY"}, {"UNTIL", "\\d{8}(T\\d{6}Z?)?"},
		{"COUNT", "\\d+"}, {"INTERVAL", "\\d+"}, {"BYSECOND", NUMS}, {"BYMINUTE", NUMS}, {"BYHOUR", NUMS},
		{"BYDAY", "([+-]?\\d{1,2})?(" + DAY + ")(,([+-]?\\d{1,2})?(" + DAY + "))*"}, {"BYMONTHDAY", NUMS},
		{"BYYEARDAY", NUMS}, {"BYWEEKNO", NUMS}, {"BYMONTH", NUMS}, {"BYSETPOS", NUMS}, {"WKST", DAY},
	};

	private final Map<String, String> parts = new LinkedHashMap<>();

	public void parse(String recur) {
		parts.clear();
		Map<String, String> found = new LinkedHashMap<>();
		for (String part : recur.toUpperCase(Locale.ROOT).split(";")) {
			if (part.isEmpty()) continue;
			int eq = part.indexOf('=');
			if (eq <= 0) throw new InvalidFormatException("Missing name in " + part);
			String name = part.substring(0, eq), value = part.substring(eq + 1);
			if (!name.startsWith("X-") && !value.matches(formOf(name))) {
				throw new InvalidFormatException("Bad " + name + " value: " + value);
			}
			if (found.put(name, value) != null) throw new InvalidFormatException(name + " given twice");
		}
		if (!found.containsKey("FREQ")) throw new InvalidFormatException("No FREQ in " + recur);
		if (found.containsKey("UNTIL") && found.containsKey("COUNT")) {
			throw new InvalidFormatException("Both UNTIL and COUNT in " + recur);
		}
		for (String[] p : PARTS) {
			String value = found.remove(p[0]);
			if (value != null) parts.put(p[0], value);
		}
		parts.putAll(found);
	}

	private static String formOf(String name) {
		for (String[] p : PARTS) {
			if (p[0].equals(name)) return p[1];
		}
		throw new InvalidFormatException("Unknown part " + name);
	}

	@Override
	public String toString() {
		StringBuilder s = new StringBuilder();
		for (Map.Entry<String, String> e : parts.entrySet()) {
			if (s.length() > 0) s.append(';');
			s.append(e.getKey()).append('=').append(e.getValue());
		}
		return s.toString();
	}
}
