/*
 * Supplies script readers from the repository by file name, returning null when the file is
 * missing or its stream cannot be opened.
 */
package com.alvator.arch.repository.explorer

import java.io.{ InputStreamReader, Reader }

import com.alvator.js.IScriptResolver
import com.alvator.v2.repository.Repository
import nucleus.Elixir

import scala.util.Try

class ScriptResolver extends IScriptResolver {

  /**
   * Lazy, so the repository is looked up in Elixir on the first read rather than at construction.
   */
  lazy val repository = Elixir.get[Repository]

  override def getReader(name: String): Reader = {
    val reader = repository getFile name flatMap (fo ⇒ Try(new InputStreamReader(fo.getInputStream)).toOption)
    reader.orNull
  }
}
