/*
 * Sets up the designer's services in a temp folder and adds the JPG, PNG and GIF file types to the
 * repository explorer. Then, on the event thread, it builds the cell format dialog for a new
 * CellRender, expects blanks to report nothing for its content pane, and disposes the dialog
 * whatever the result.
 */
package com.alvator.wizard.cube.cell

import java.nio.file.Files

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

import com.alvator.SwingTest.onEdt
import com.alvator.erd.images.{ImageGifFileType, ImageJPGFileType, ImagePNGFileType}
import com.alvator.i18n.BundleKeysTest.blanks
import com.alvator.report2.raw.model.CellRender
import com.alvator.wizard.report.ReportWizardTest

/** The cube table's Cell Format dialog has a text for each of its labels. */
class CellRenderDialogTest {
  @Test def labelsHaveTheirTexts(): Unit = {
    ReportWizardTest.designer(Files.createTempDirectory("cell").toFile, _ => ())
    val explorer = nucleus.Elixir.get(classOf[com.alvator.arch.repository.RepositoryExplorer])
    Seq(new ImageJPGFileType, new ImagePNGFileType, new ImageGifFileType).foreach(explorer.addFileType)
    onEdt {
      val dialog = new CellRenderDialog(null, new CellRender)
      try assertEquals(Nil, blanks(dialog.getContentPane)) finally dialog.dispose()
    }
  }
}
