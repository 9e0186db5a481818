package app.stacktrace;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StackTraceTreeFormatterTest {
  @Test
  public void formatsFramesAsTree() {
    StackTraceElement a = new StackTraceElement("A", "run", "A.java", 1);
    StackTraceElement b = new StackTraceElement("B", "call", "B.java", 2);
    assertEquals("\t\u251c A.run(A.java:1)" + System.lineSeparator() + "\t\u2514 B.call(B.java:2)",
        new StackTraceTreeFormatter().formatTree(new StackTraceElement[] {a, b}));
  }
}
