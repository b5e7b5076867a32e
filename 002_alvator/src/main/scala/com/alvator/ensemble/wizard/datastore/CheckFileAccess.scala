package com.alvator.ensemble.wizard.datastore

import java.io._

import com.alvator.data2.output.DefaultFileOutput

object CheckFileAccess {
  lazy val WritablePaths = DefaultFileOutput.WritablePaths

  def isOk(url: String) = {
    // Non-file URLs always pass. A file URL passes only if its canonical parent is a
    // writable path or lies inside one. No parent gives false.
    if (!url.startsWith("file:")) true
    else Option(new File(url stripPrefix "file:" ).getParentFile) map { f =>
      val file = f.getCanonicalPath
      WritablePaths exists { p =>
        val base = p stripSuffix File.separator
        file == base || file.startsWith(base + File.separator)
      }
    } getOrElse false
  }
}
