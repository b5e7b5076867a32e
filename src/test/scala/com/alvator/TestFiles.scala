package com.alvator

import java.io.File
import java.nio.charset.StandardCharsets
import java.nio.file.Files

/** Files the tests lay out under their folders. */
object TestFiles {
  /** Writes text (UTF-8) to the file at the relative path name under dir, making its folders. */
  def write(dir: File, name: String, text: String): Unit = {
    val f = new File(dir, name)
    f.getParentFile.mkdirs()
    Files.write(f.toPath, text.getBytes(StandardCharsets.UTF_8))
  }
}
