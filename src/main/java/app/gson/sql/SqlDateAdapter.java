/*
 * Converts java.sql.Date values to and from JSON strings made of a month name, day and year. Gson
 * uses the static factory to create the adapters. Each adapter owns one formatter that read and
 * write share under the adapter's own lock, because SimpleDateFormat keeps mutable state while it
 * works.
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
import java.sql.Date;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Adapter for SQL Date.
 */
public final class SqlDateAdapter extends TypeAdapter<Date> {
  public static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {

    @Override
    @SuppressWarnings("unchecked")
    // we use a runtime check to make sure the 'T's equal
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
      // Only an exact match on java.sql.Date gets an adapter, which keeps the unchecked cast
      // sound. Any other type gets null, so Gson goes on to its other factories.
      return typeToken.getRawType() == Date.class ? (TypeAdapter<T>) new SqlDateAdapter() : null;
    }
  };

  /** Date format to be used. */
  public final DateFormat format = new SimpleDateFormat("MMM d, yyyy");

  @Override
  public Date read(JsonReader in) throws IOException {
    if (in.peek() == JsonToken.NULL) {
      in.nextNull();
      // A JSON null token is consumed before returning null, so the reader stays positioned on the
      // next value.
      return null;
    }
    String json = in.nextString();
    try {
      synchronized (this) {
        java.util.Date date = format.parse(json);
        return new Date(date.getTime());
      }
    } catch (ParseException e) {
      // A parse failure is rethrown with the JSON path, so the bad value can be located.
      throw new JsonSyntaxException(
          "Failed parsing '" + json + "' as SQL Date; at path " + in.getPath(), e);
    }
  }

  @Override
  public void write(JsonWriter out, Date value) throws IOException {
    if (value == null) {
      out.nullValue();
      return;
    }
    String dateFormatAsString;
    synchronized (this) {
      dateFormatAsString = format.format(value);
    }
    out.value(dateFormatAsString);
  }
}
