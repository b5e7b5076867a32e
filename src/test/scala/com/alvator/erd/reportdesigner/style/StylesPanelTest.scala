/*
 * Opens a stylesheet tab holding one style and renames that style through the tab's style table.
 * It then checks that the edit reached the Style object and that the tab now reports it can be
 * saved.
 */
package com.alvator.erd.reportdesigner.style

import java.io.File
import javax.swing.JTable

import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

import com.alvator.erd.TemplateFileTypeTest
import com.alvator.report2.raw.model.{Style, Stylesheet}
import com.alvator.SwingTest.{all, onEdt}

/** The stylesheet editor's style table: an edit in it is kept for the next save. */
class StylesPanelTest {
  @TempDir var dir: File = _

  @Test def renamingAStyleInTheTableLetsTheStylesheetBeSaved(): Unit = {
    // Services are set up in the temporary directory before any Swing component is built.
    TemplateFileTypeTest.services(dir)
    onEdt {
      val sheet = new Stylesheet()
      val style = new Style()
      style.setName("Big")
      sheet.addStyle(style)
      val tab = new StylesheetTab(sheet)
      // The table is picked by the simple class name of its model, StyleModel.
      val table = all(tab).collectFirst { case t: JTable if t.getModel.getClass.getSimpleName == "StyleModel" => t }.get
      // Row 0, column 0 is the name of the only style.
      table.setValueAt("Huge", 0, 0)
      assertEquals("Huge", style.getName)
      assertTrue(tab.canSave)
    }
  }
}
