/*
 * Checks that when saving a view fails, the Save Changes dialog reports itself cancelled, so its
 * caller keeps the view open. The view is a stub whose save throws IOException, and the error
 * handler registered in Elixir is a stub with an empty partial function.
 */
package com.alvator.arch

import java.io.IOException
import javax.swing.JFrame

import com.alvator.SwingTest.onEdt
import com.alvator.wizard.datasource.DataSourceWizardTest.stub
import nucleus.Elixir
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

/** The Save Changes dialog the designer shows before closing views or itself. */
class SaveChangesTest {

  @Test def failedSaveKeepsTheCloseFromGoingOn(): Unit = onEdt {
    Elixir.registerInstance(classOf[IErrorHandler], stub(classOf[IErrorHandler])(PartialFunction.empty))
    val view = stub(classOf[IPanelView]) {
      case ("canSave", _) => java.lang.Boolean.TRUE
      case ("getName", _) => "a.txt"
      case ("save", _) => throw new IOException("disk full")
    }
    val dialog = new SaveChanges(null: JFrame, java.util.List.of(view))
    try {
      dialog.saveSelected()
      assertTrue(dialog.isCancelled, "the caller must not close the unsaved view")
    } finally dialog.dispose()
  }
}
