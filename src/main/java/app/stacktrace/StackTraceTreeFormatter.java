/*
 * Renders stack frames as a tab-indented tree, one frame per line, with box-drawing branch marks.
 */
package app.stacktrace;

import app.text.TextConstants;

public class StackTraceTreeFormatter implements StackTraceFormatter {

  @Override
  public String formatTree(StackTraceElement[] obj) {
    StringBuilder output = new StringBuilder(256);

    // Null or empty input gives null rather than an empty string.
    if ((obj == null) || (obj.length == 0)) {
      return null;
    }

    // string with only one element
    if (obj.length == 1) {
      return "\t\u2500 " + obj[0].toString();
    }

    // string with more than one element
    for (int idx = 0, len = obj.length; idx < len; idx++) {
      // Only the last frame gets the corner mark and no trailing newline.
      if (idx != (len - 1)) {
        output.append("\t\u251c ").append(obj[idx].toString()).append(TextConstants.NEWLINE);
      } else {
        output.append("\t\u2514 ").append(obj[idx].toString());
      }
    }

    return output.toString();
  }

}
