/*
 * Holds the active ConnectionResult and keeps exactly one engaged: the local connection is engaged
 * when the object is first initialised, and each replacement first disengages the old one. Retry
 * counts and start and end waits for loading and generating data are read once from the
 * "elixir.gui.interface" config section. saveAnyChanges runs the view model's forced save on the
 * Swing event thread and blocks a caller on another thread until it finishes.
 */
package com.alvator.remote
import scala.language.`3.0-migration`

import javax.swing._

import scala.concurrent.duration._

import com.alvator.arch.IErrorHandler
import com.alvator.arch.IViewModel
import com.alvator.connector._
import nucleus._

object RemoteInterface extends nucleus.LoggingHelper {
  private var connectionResult: ConnectionResult = LocalConnection

  // Object body runs top to bottom, so the local connection is engaged before the config is read.
  connectionResult.engage()

  val config: Config = Elixir.get(classOf[Config]).getConfig("elixir.gui.interface")

  object Load {
    val Retry = config.getInt("load-data.retry")
    val WaitForStart: FiniteDuration = config.getDuration("load-data.wait-for-start")
    val WaitForEnd: FiniteDuration = config.getDuration("load-data.wait-for-end")
  }

  object Generate {
    val Retry = config.getInt("generate-data.retry")
    val WaitForStart: FiniteDuration = config.getDuration("generate-data.wait-for-start")
    val WaitForEnd: FiniteDuration = config.getDuration("generate-data.wait-for-end")
  }

  /**
   * Passing the result that is already current disengages it and then engages it again.
   */
  def setConnectionResult(result: ConnectionResult) {
    connectionResult.disengage()
    connectionResult = result
    connectionResult.engage()
  }

  def getConnectionResult = connectionResult

  def saveAnyChanges() {
    // On the event thread the save runs directly, because invokeAndWait throws when called from
    // that thread.
    if (SwingUtilities.isEventDispatchThread())
      Elixir.get(classOf[IViewModel]).forceSaveAnyChanges()
    else
      try {
        SwingUtilities.invokeAndWait(new Runnable() {
          override def run() {
            Elixir.get(classOf[IViewModel]).forceSaveAnyChanges()
          }
        })
      } catch {
        // An interrupt, or a failure thrown inside the save, is reported to the user rather than
        // rethrown.
        case ex: Exception =>
          Elixir.get[IErrorHandler].error(I18N.REMOTE.getString("RemoteInterface.ERROR_CANT_SAVE_CHANGES"), ex)
      }
  }
}
