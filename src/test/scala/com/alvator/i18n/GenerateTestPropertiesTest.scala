/*
 * Checks that GenerateTestProperties turns a properties bundle into a sibling "_xx" bundle: it
 * writes "arch.properties" into a temporary folder, runs the generator's main on the base path,
 * and loads the result to compare values key by key.
 */
package com.alvator.i18n

import java.io.FileInputStream
import java.nio.file.{Files, Path}
import java.util.Properties

import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class GenerateTestPropertiesTest {

  @TempDir var dir: Path = _

  @Test def writesPlaceholderBundle(): Unit = {
    val base = dir.resolve("arch").toString
    Files.writeString(dir.resolve("arch.properties"),
      "Title=Repository\nSave.Icon=com/alvator/icons/save.png\nHelp.Dir=help\n")
    // The argument is the bundle's base path without ".properties"; the output is read from that
    // base plus "_xx.properties".
    GenerateTestProperties.main(Array(base))

    val out = new Properties
    val in = new FileInputStream(base + "_xx.properties")
    try out.load(in) finally in.close()
    // Plain text such as "Repository" is replaced by the "XXX" placeholder.
    assertEquals("XXX", out.getProperty("Title"))
    // resource paths are kept
    assertEquals("com/alvator/icons/save.png", out.getProperty("Save.Icon"))
    assertEquals("help", out.getProperty("Help.Dir"))
  }
}
