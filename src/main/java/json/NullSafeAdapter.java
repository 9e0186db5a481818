/*
 * Wraps a Moshi JsonAdapter so a JSON null reads back as null and a null value writes JSON null,
 * while every other value passes to the wrapped delegate.
 */
package json;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;

import java.io.IOException;

public final class NullSafeAdapter<T> extends JsonAdapter<T> {
  public final JsonAdapter<T> delegate;

  public NullSafeAdapter(JsonAdapter<T> delegate) {
      this.delegate = delegate;
  }

  @Override
  public T fromJson(JsonReader reader) throws IOException {
    // Peeking does not consume the token, so the delegate still sees the whole value when it is
    // not null.
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull();
    }
    return delegate.fromJson(reader);
  }

  @Override
  public void toJson(JsonWriter writer, T value) throws IOException {
    if (value == null) {
        writer.nullValue();
    } else {
        delegate.toJson(writer, value);
    }
  }

  @Override
  public String toString() {
    return delegate + ".nullSafe()";
  }
}
