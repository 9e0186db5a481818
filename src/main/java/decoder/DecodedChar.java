package decoder;

/**
 * One decoded character; '$' stands for FNC1.
 */
final class DecodedChar {
  static final char FNC1 = '$';

  private final int newPosition;
  private final char value;

  DecodedChar(int newPosition, char value) {
    this.newPosition = newPosition;
    this.value = value;
  }

  int getNewPosition() { return newPosition; }

  char getValue() { return value; }

  boolean isFNC1() { return value == FNC1; }
}
