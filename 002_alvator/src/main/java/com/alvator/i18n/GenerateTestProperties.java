/*
 * Command-line tool that loads "<arg>.properties", replaces every value with "XXX" except those
 * whose key ends in ".Icon" or ".Dir", and stores the result as "<arg>_xx.properties".
 */
package com.alvator.i18n;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.Properties;

/**
 * A utility to generate test i18n bundles.
 *
 * Usage: GenerateTestProperties in
 */
public class GenerateTestProperties {
  public static void main(String[] argv) throws Exception {
    if (argv.length < 1) {
      System.out.println("Usage: GenerateTestProperties in");
      // Without an argument the tool prints usage and exits with status -1 before touching any
      // file.
      System.exit(-1);
    }

    Properties properties = new Properties();

    FileInputStream fis = new FileInputStream(argv[0] + ".properties");
    properties.load(fis);
    fis.close();

    for (Map.Entry<Object,Object> e : properties.entrySet()) {
      String key = (String) e.getKey();
      if (key.endsWith(".Icon") || key.endsWith(".Dir")) {
        // ignore
      } else {
        e.setValue("XXX");
      }
    }

    FileOutputStream fos = new FileOutputStream(argv[0] + "_xx.properties");
    properties.store(fos, "GenerateTestProperties");
    fos.close();
  }
}
