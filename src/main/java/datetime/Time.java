package datetime;

/**
 * The date-time IcsParser parses: Android's own Time.
 */
@SuppressWarnings("deprecation")
public class Time extends android.text.format.Time {
}
