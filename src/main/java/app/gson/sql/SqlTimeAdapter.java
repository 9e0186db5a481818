/*
 * Converts java.sql.Time values to and from JSON strings on a 12-hour clock with seconds and an
 * AM/PM marker, such as 03:07:09 PM. Gson uses the static factory to create the adapters. Each
 * adapter holds one formatter that read and write share under the adapter's lock.
 */
package app.gson.sql;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.sql.Time;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Adapter for SQL Time.
 */
public final class SqlTimeAdapter extends TypeAdapter<Time> {
  public static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
    @Override
    @SuppressWarnings("unchecked")
    // we use a runtime check to make sure the 'T's equal
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
      return typeToken.getRawType() == Time.class ? (TypeAdapter<T>) new SqlTimeAdapter() : null;
    }
  };

  /** Date format to be used. */
  public final DateFormat format = new SimpleDateFormat("hh:mm:ss a");


  @Override
  public Time read(JsonReader in) throws IOException {
    if (in.peek() == JsonToken.NULL) {
      in.nextNull();
      return null;
    }
    String json = in.nextString();
    try {
      synchronized (this) {
        java.util.Date date = format.parse(json);
        // The parsed value holds only time-of-day fields, on the epoch day in the formatter's time
        // zone. Its millisecond count becomes the Time.
        return new Time(date.getTime());
      }
    } catch (ParseException e) {
      // Text without the marker, such as 15:07:09, fails to parse. It is rethrown with the JSON
      // path.
      throw new JsonSyntaxException(
          "Failed parsing '" + json + "' as SQL Time; at path " + in.getPath(), e);
    }
  }

  @Override
  public void write(JsonWriter out, Time value) throws IOException {
    if (value == null) {
      out.nullValue();
      return;
    }
    String timeFormatAsString;
    synchronized (this) {
      timeFormatAsString = format.format(value);
    }
    out.value(timeFormatAsString);
  }
}
