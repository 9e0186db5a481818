package app.text;

public final class TextConstants {
  public static final String NEWLINE = System.lineSeparator();

  private TextConstants() {
  }
}
