package decoder;

/**
 * Text decoded up to newPosition, with an optional digit left over for the next block.
 */
final class DecodedString {
  private final int newPosition;
  private final String newString;
  private final int remainingValue;
  private final boolean remaining;

  DecodedString(int newPosition, String newString) {
    this.newPosition = newPosition;
    this.newString = newString;
    this.remainingValue = 0;
    this.remaining = false;
  }

  DecodedString(int newPosition, String newString, int remainingValue) {
    this.newPosition = newPosition;
    this.newString = newString;
    this.remainingValue = remainingValue;
    this.remaining = true;
  }

  int getNewPosition() { return newPosition; }

  String getNewString() { return newString; }

  boolean isRemaining() { return remaining; }

  int getRemainingValue() { return remainingValue; }
}
