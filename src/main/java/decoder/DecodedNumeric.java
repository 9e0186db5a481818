package decoder;

import com.google.zxing.FormatException;

/**
 * A pair of decoded digits; the value 10 stands for FNC1.
 */
final class DecodedNumeric {
  static final int FNC1 = 10;

  private final int newPosition;
  private final int firstDigit;
  private final int secondDigit;

  DecodedNumeric(int newPosition, int firstDigit, int secondDigit) throws FormatException {
    if (firstDigit < 0 || firstDigit > 10 || secondDigit < 0 || secondDigit > 10) {
      throw FormatException.getFormatInstance();
    }
    this.newPosition = newPosition;
    this.firstDigit = firstDigit;
    this.secondDigit = secondDigit;
  }

  int getNewPosition() { return newPosition; }

  int getFirstDigit() { return firstDigit; }

  int getSecondDigit() { return secondDigit; }

  boolean isFirstDigitFnc1() { return firstDigit == FNC1; }

  boolean isSecondDigitFnc1() { return secondDigit == FNC1; }
}
