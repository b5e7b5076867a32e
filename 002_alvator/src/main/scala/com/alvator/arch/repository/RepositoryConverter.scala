/*
 * Converts between RMLFileObject and repository FileObject: an RMLEngineFileObject is unwrapped
 * directly, others are looked up by path string and throw RuntimeException when missing, and the
 * reverse direction always wraps.
 */
package com.alvator.arch.repository

import com.alvator.repertoire.RMLEngineFileObject
import com.alvator.repository.RMLFileObject
import com.alvator.v2.repository.{FileObject, Repository}
import nucleus.Elixir

object RepositoryConverter {

  lazy val r = Elixir.get[Repository]

  def toFO(fo:RMLFileObject):FileObject = fo match {
    case rmlfo:RMLEngineFileObject ⇒ rmlfo.fo
    case _ ⇒ r.getFile(fo.getPathString).getOrElse(throw new RuntimeException(s"Cannot access FO: ${fo.getPathString}"))
  }

  def toFO(fo:FileObject):RMLFileObject = new RMLEngineFileObject(fo)
}
