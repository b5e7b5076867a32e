/*
 * Closes all panel views in the model, first showing a modal save-changes dialog when any view can
 * save, and reports whether closing went ahead.
 */
package com.alvator.arch

import scala.jdk.CollectionConverters._

import nucleus._

object CloseViews extends LoggingHelper{

  def apply(): Boolean = {
    val model = Elixir.get[IViewModel]

    val allViews = model.getPanelViews.asScala.toList
    val dirtyViews = allViews.filter(_.canSave)

    ELX.info("Closing all views (" + allViews.length + " views with " + dirtyViews.length + " to save)")

    val proceed = if (dirtyViews.nonEmpty){
      val frame = Elixir.get(classOf[ElixirFrame])
      val dlg = SaveChanges(frame.getFrame, dirtyViews.asJava)
      dlg setLocationRelativeTo frame.getFrame
      frame.showModal(dlg)
      !dlg.isCancelled
    } else true

    ELX.info("Proceed is " + proceed)

    if (proceed) {
      model.removeViews(allViews.asJava)
      // Clears the current view after removal; when the dialog was cancelled, nothing is removed
      // and false is returned instead.
      model.setCurrentView(null)
      true
    } else false
  }
}
