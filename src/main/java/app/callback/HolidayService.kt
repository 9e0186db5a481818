package app.callback

/**
 * The type MsCoreManager exposes this service as; its implementation adds no members.
 */
interface HolidayService
