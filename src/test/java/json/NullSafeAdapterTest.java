package json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

import org.junit.Test;

public class NullSafeAdapterTest {
  @Test
  public void passesNullAroundDelegate() throws Exception {
    JsonAdapter<Integer> adapter = new NullSafeAdapter<>(new Moshi.Builder().build().adapter(int.class));
    assertNull(adapter.fromJson("null"));
    assertEquals("null", adapter.toJson(null));
    assertEquals(Integer.valueOf(7), adapter.fromJson("7"));
  }
}
