package com.alvator.data2.output

import java.io.OutputStream

/**
 * Writes output files into the repository (the service behind "repository:" store URLs).
 */
trait RepositoryOutput {
  /** A stream whose content becomes the file at the path. */
  def getOutputStream(path: String, append: Boolean): OutputStream

  /** Whether output may be written at the path. */
  def exists(path: String): Boolean
}
