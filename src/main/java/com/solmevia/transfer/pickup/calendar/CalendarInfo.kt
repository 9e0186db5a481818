/*
 * Holds one calendar event as a mutable record that can nest further events in childCalendar and
 * carry a list of reminders.
 */
package com.solmevia.transfer.pickup.calendar

/**
 * Every property has a default, so an instance can be built empty and filled in field by field;
 * eventTimezone starts as "UTC", not null.
 */
data class CalendarInfo(
    var allDay: Int = 0,
    var calendar_id: Long = 0,
    var childCalendar: ArrayList<CalendarInfo>? = null,
    var description: String? = null,
    var dtend: Long = 0,
    var dtstart: Long = 0,
    var duration: String? = null,
    var eventLocation: String? = null,
    var eventStatus: Int = 0,
    var eventTimezone: String = "UTC",
    var exdate: String? = null,
    var exrule: String? = null,
    var hasAlarm: Int = 0,
    var lastDate: Long = 0,
    var organizer: String? = null,
    var originalAllDay: Int = 0,
    var originalInstanceTime: Long = 0,
    var original_id: Long = 0,
    var rdate: String? = null,
    var reminders: ArrayList<Reminder>? = null,
    var rrule: String? = null,
    var title: String? = null,
    var exContact: String? = null,
    var exSource: String? = null,
    var exType: Int? = null,
    var exLocation: String? = null,
    var exCategory: String? = null,
    var exLastModified: Int? = null,
    var exHasNomiRemind: Int? = null
) {
    /**
     * Pairs a method code with a minutes value, both defaulting to zero.
     */
    data class Reminder(
        var method: Int = 0,
        var minutes: Int = 0
    )
}
