package com.alvator.repository

/**
 * The repository as the report engine sees it.
 */
trait RMLRepository {

  def getFile(name: String): Option[RMLFileObject]
}
