package app.gson.sql;

import com.google.gson.internal.bind.DefaultDateTypeAdapter.DateType;

import com.google.gson.TypeAdapterFactory;

import java.sql.Date;
import java.sql.Timestamp;

/**
 * This class provides TypeAdapterFactory and DateType instances for SQL
 * date-time types. At runtime, this class detects if those types are available
 * within the runtime. If not, all the fields on this class are null.
 */
public final class SqlTypeAdapters {

  /** True if SQL types are supported. */
  public static final boolean SQL_TYPES_SUPPORTED;

  /** Converter for Date type. */
  public static DateType<? extends java.util.Date> SQL_DATE_TYPE;
  /** Converter for Timestamp type. */
  public static DateType<? extends java.util.Date> SQL_TIMESTAMP_TYPE;
  /** TypeAdapterFactory for SQL Date type. */
  public static TypeAdapterFactory DATE_ADAPTER_FACTORY;
  /** TypeAdapterFactory for SQL Time type. */
  public static TypeAdapterFactory TIME_ADAPTER_FACTORY;
  /** TypeAdapterFactory for SQL Timestamp type. */
  public static TypeAdapterFactory TIMESTAMP_ADAPTER_FACTORY;


  static {
    boolean sqlTypesSupport;
    try {
      // Loading the class by name sets the flag; when it fails, every field below is set to null,
      // so callers must check SQL_TYPES_SUPPORTED before use.
      Class.forName("java.sql.Date");
      sqlTypesSupport = true;
    } catch (ClassNotFoundException ex) {
      sqlTypesSupport = false;
      // JVM doesn't support SQL type
    }

    // Only this flag is final; it is set once here.
    SQL_TYPES_SUPPORTED = sqlTypesSupport;
    if (SQL_TYPES_SUPPORTED) {
      // Built from the same millisecond value, so any time of day in the input is kept, not
      // truncated.
      SQL_DATE_TYPE = new DateType<Date>(Date.class) {
          @Override protected Date deserialize(java.util.Date date) {
          return new Date(date.getTime());
        }
      };
      // Built from the millisecond value, so the nanoseconds hold only the millisecond part.
      SQL_TIMESTAMP_TYPE = new DateType<Timestamp>(Timestamp.class) {
          @Override protected Timestamp deserialize(java.util.Date date) {
          return new Timestamp(date.getTime());
        }
      };
      // These are the shared static factory instances of each adapter class.
      DATE_ADAPTER_FACTORY = SqlDateAdapter.FACTORY;
      TIME_ADAPTER_FACTORY = SqlTimeAdapter.FACTORY;
      TIMESTAMP_ADAPTER_FACTORY = SqlTimestampAdapter.FACTORY;
    } else {
      SQL_DATE_TYPE = null;
      SQL_TIMESTAMP_TYPE = null;
      DATE_ADAPTER_FACTORY = null;
      TIME_ADAPTER_FACTORY = null;
      TIMESTAMP_ADAPTER_FACTORY = null;
    }
  }
}
