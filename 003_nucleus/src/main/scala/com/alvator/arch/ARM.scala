package com.alvator.arch

import scala.collection.mutable.ListBuffer

/**
 * Automatic resource management: `ARM.run { arm => val in = arm.manage(open()); ... }` returns the
 * block's value and closes every managed resource, last opened first, when the block ends or fails.
 */
class ARM {
  private val resources = ListBuffer.empty[AutoCloseable]

  def manage[T <: AutoCloseable](resource: T): T = {
    if (resource != null) resources.prepend(resource)
    resource
  }

  private def closeAll(primary: Option[Throwable]): Unit = {
    var failure: Option[Throwable] = primary
    resources.foreach { r =>
      try r.close()
      catch {
        case t: Throwable =>
          failure match {
            case Some(f) => f.addSuppressed(t)
            case None => failure = Some(t)
          }
      }
    }
    resources.clear()
    if (primary.isEmpty) failure.foreach(t => throw t)
  }
}

object ARM {
  def run[T](fn: ARM => T): T = {
    val arm = new ARM
    val result =
      try fn(arm)
      catch {
        case t: Throwable =>
          arm.closeAll(Some(t))
          throw t
      }
    arm.closeAll(None)
    result
  }
}
