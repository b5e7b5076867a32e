/*
 * Prints startup information, sets elixir.home to the absolute working directory, then builds
 * Repertoire on the Swing event thread and passes it the arguments.
 */
package com.alvator.repertoire;

import java.io.File;

import javax.swing.SwingUtilities;

public class Launcher {
  public static void main(String[] args) {
    System.out.println("Elixir Repertoire");
    System.out.println("JDK Version: " + System.getProperty("java.version"));

    String home = new File(".").getAbsolutePath();
    System.setProperty("elixir.home", home);
    System.out.println("Using home: " + home);

    // Repertoire's constructor asserts that it runs on the event dispatch thread.
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        new Repertoire().setArgs(args);
      }
    });
  }
}
