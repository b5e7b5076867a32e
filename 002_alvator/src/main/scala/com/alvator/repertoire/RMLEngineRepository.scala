/*
 * Exposes the Repository held by Elixir as an RMLRepository, wrapping each file it finds in an
 * RMLEngineFileObject.
 */
package com.alvator.repertoire

import com.alvator.repository.{RMLFileObject, RMLRepository}
import com.alvator.v2.repository._
import nucleus.Elixir

class RMLEngineRepository extends RMLRepository {
  lazy val r = Elixir.get[Repository]

  def getFile(name : String): Option[RMLFileObject] = r.getFile(name).map(new RMLEngineFileObject(_))
}
