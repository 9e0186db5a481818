package app.gson.sql;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.sql.Date;
import java.util.Locale;

import org.junit.Test;

public class SqlDateAdapterTest {
  @Test
  public void adaptsSqlDateBothWays() {
    Locale.setDefault(Locale.US);
    Gson gson = new GsonBuilder().registerTypeAdapterFactory(SqlTypeAdapters.DATE_ADAPTER_FACTORY).create();
    Date date = Date.valueOf("2024-03-05");
    assertEquals("\"Mar 5, 2024\"", gson.toJson(date));
    assertEquals(date, gson.fromJson("\"Mar 5, 2024\"", Date.class));

    Gson iso = new GsonBuilder().registerTypeAdapterFactory(SqlTypeAdapters.SQL_DATE_TYPE.createAdapterFactory("yyyy-MM-dd")).create();
    assertEquals(date, iso.fromJson("\"2024-03-05\"", Date.class));
  }
}
