package decoder;

/**
 * Outcome of decoding one block: the text so far, if any, and whether the field is finished.
 */
final class BlockResult {
  private final DecodedString decodedString;
  private final boolean finished;

  BlockResult(boolean finished) {
    this(null, finished);
  }

  BlockResult(DecodedString decodedString, boolean finished) {
    this.decodedString = decodedString;
    this.finished = finished;
  }

  DecodedString getDecodedString() { return decodedString; }

  boolean isFinished() { return finished; }
}
