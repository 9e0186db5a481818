/*
 * Appends a string as one line to a file, creating the file if it does not exist, and reports any
 * error only by printing its stack trace.
 */
package com.solmevia.android.sdk.track.utils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;

public class FileUtils {
  public static void setAppendFile(File file, String readString) {
    BufferedWriter output = null;
    PrintWriter writer = null;
    Writer op = null;
    try {
      op = new FileWriter(file, true);
      output = new BufferedWriter(op);
      writer = new PrintWriter(output);
      writer.println(readString);
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      // Closing the PrintWriter also closes the BufferedWriter and FileWriter beneath it, flushing
      // buffered text first.
      if (writer != null) {
        writer.close();
      }

      try {
        if (op != null) {
          op.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
      }

      try {
        if (output != null) {
          output.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }
}
