package app.gson.sql;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.sql.Timestamp;

/**
 * Adapter for SQL Timestamp. This adapter is based on java.util.Date adapter. It
 * will read in as a {@link java.util.Date} and then convert that date to
 * {@link java.sql.Timestamp}
 */
public class SqlTimestampAdapter extends TypeAdapter<Timestamp> {
  /**
   * Reuses whatever adapter this Gson instance holds for java.util.Date, so date settings
   * registered on Gson also apply to Timestamp.
   */
  public static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
    @Override
    @SuppressWarnings("unchecked")
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
      if (typeToken.getRawType() == Timestamp.class) {
        TypeAdapter dtvAdapter = gson.getAdapter(java.util.Date.class);
        return (TypeAdapter<T>) new SqlTimestampAdapter(dtvAdapter);
      }
      return null;
    }
  };


  public final TypeAdapter<java.util.Date> dateAdapter;

  /**
   * Constructor
   * @param dateAdapter the date adapter used on java.util.Date
   */
  public SqlTimestampAdapter(TypeAdapter<java.util.Date> dateAdapter) {
    this.dateAdapter = dateAdapter;
  }

  @Override
  public Timestamp read(JsonReader in) throws IOException {
    // A null from the date adapter stays null; otherwise the Timestamp holds only the milliseconds
    // the date adapter produced.
    java.util.Date date = dateAdapter.read(in);
    return date != null ? new Timestamp(date.getTime()) : null;
  }

  @Override
  public void write(JsonWriter out, Timestamp value) throws IOException {
    // Timestamp extends java.util.Date, so the value, null included, goes straight to the date
    // adapter.
    dateAdapter.write(out, value);
  }
}
