package decoder;

/**
 * Read position and current mode (numeric, alphanumeric or ISO/IEC 646) of a GeneralFieldDecoder.
 */
final class CurrentParsingState {
  private enum Mode { NUMERIC, ALPHA, ISO_IEC_646 }

  private int position;
  private Mode mode = Mode.NUMERIC;

  int getPosition() { return position; }

  void setPosition(int position) { this.position = position; }

  void incrementPosition(int delta) { position += delta; }

  boolean isAlpha() { return mode == Mode.ALPHA; }

  boolean isIsoIec646() { return mode == Mode.ISO_IEC_646; }

  void setNumeric() { mode = Mode.NUMERIC; }

  void setAlpha() { mode = Mode.ALPHA; }

  void setIsoIec646() { mode = Mode.ISO_IEC_646; }
}
