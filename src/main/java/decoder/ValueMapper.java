package decoder;

import com.google.zxing.NotFoundException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Splits a GS1 element string into "(AI)value" fields with zxing's FieldParser, which zxing keeps
 * package-private.
 */
final class ValueMapper {
  private static final Method PARSE;

  static {
    try {
      PARSE = Class.forName("com.google.zxing.oned.rss.expanded.decoders.FieldParser")
          .getDeclaredMethod("parseFieldsInGeneralPurpose", String.class);
      PARSE.setAccessible(true);
    } catch (ReflectiveOperationException e) {
      throw new ExceptionInInitializerError(e);
    }
  }

  private ValueMapper() {
  }

  static String parseFields(String rawInformation) throws NotFoundException {
    try {
      return (String) PARSE.invoke(null, rawInformation);
    } catch (InvocationTargetException e) {
      if (e.getCause() instanceof NotFoundException) {
        throw (NotFoundException) e.getCause();
      }
      throw new IllegalStateException(e.getCause());
    } catch (IllegalAccessException e) {
      throw new IllegalStateException(e);
    }
  }
}
