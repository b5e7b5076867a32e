/*
 * Contract for anything that can report the Path it refers to.
 */
package com.alvator.v2.repository

import nucleus.Path

trait FilePath {
  def getPath: Path
}
