package com.alvator.wizard.report

import java.lang.reflect.{InvocationHandler, Method, Proxy}
import java.nio.file.{Files, Path}
import javax.swing.{JCheckBox, JFrame, JTextField}

import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.{BeforeAll, Test}

import com.alvator.arch.{IUser, IViewModel, NullUser}
import com.alvator.report2.raw.ReportLoader
import com.alvator.report2.raw.model.RawReport
import com.alvator.repository.local.{LocalFileSystem, LocalRepository}
import com.alvator.ui.wizard.WizardDialog
import nucleus.Elixir
import com.alvator.SwingTest.{find, onEdt}

/**
 * The report-properties wizard on a report made from the standard template: the name must be given
 * and hold no slash; finishing renames the file to the new name and writes the description, the
 * options and the security choices into it.
 */
class ReportPropertiesWizardTest {
  import ReportPropertiesWizardTest._

  @Test def editsNameDescriptionOptionsAndSecurity(): Unit = {
    val dir = Files.createTempDirectory("rpw")
    // its name is its file's
    val report = sales(dir)

    onEdt {
      val wizard = new ReportPropertiesWizard(report)
      val dlg = new WizardDialog(null: JFrame, wizard)
      try {
        val c = dlg.getContentPane
        val page = wizard.getPage("ReportProperties")
        val name = find[JTextField](c, "name")
        assertEquals("sales", name.getText)

        name.setText("  ")
        assertFalse(page.isPageComplete)
        assertNotNull(page.getError)
        name.setText("a/b")
        assertFalse(page.isPageComplete)

        name.setText("Summary.rml")
        find[JTextField](c, "desc").setText("Monthly sales")
        find[JCheckBox](c, "keep").setSelected(true)
        wizard.getPage("Security").asInstanceOf[SecurityPage].setVisible(true)
        val security = wizard.getPage("Security").getComponent
        find[JCheckBox](security, "readonly").setSelected(true)
        find[JCheckBox](security, "hide").setSelected(true)
        assertTrue(page.isPageComplete)
        assertNull(page.getError)
        assertTrue(wizard.canFinish)
        assertTrue(wizard.performFinish)
      } finally dlg.dispose()
    }

    assertFalse(Files.exists(dir.resolve("sales.rml")), "the file is renamed")
    val saved = ReportLoader.readRML(files(dir).find("Summary.rml").get, false)
    assertEquals("Monthly sales", saved.getDescription)
    assertTrue(saved.isKeepPageCount)
    assertTrue(saved.getSecurity.isHideInternals)
    // read-only lives in the open report only; the file keeps no such flag
    assertTrue(report.getSecurity.isReadOnly)
  }

  @Test def renamedReportTakesItsNewName(): Unit = {
    val dir = Files.createTempDirectory("rpw")
    val report = sales(dir)
    // renamed, then the wizard opened again on the same report: it shows the new name, and the old one renames it back
    for ((shown, typed) <- List("sales" -> "Summary", "Summary" -> "sales")) onEdt {
      val wizard = new ReportPropertiesWizard(report)
      val dlg = new WizardDialog(null: JFrame, wizard)
      try {
        val name = find[JTextField](dlg.getContentPane, "name")
        assertEquals(shown, name.getText)
        name.setText(typed)
        assertTrue(wizard.performFinish)
      } finally dlg.dispose()
    }
    assertEquals("sales", report.getName)
    assertTrue(Files.exists(dir.resolve("sales.rml")), "renamed back")
    assertFalse(Files.exists(dir.resolve("Summary.rml")))
  }
}

object ReportPropertiesWizardTest {
  @BeforeAll def services(): Unit = {
    Elixir.registerInstance(classOf[IUser], new NullUser)
    // the report is not open in the designer, so finishing writes it
    Elixir.registerInstance(classOf[IViewModel], Proxy.newProxyInstance(getClass.getClassLoader,
      Array(classOf[IViewModel]), new InvocationHandler {
        def invoke(p: AnyRef, m: Method, args: Array[AnyRef]): AnyRef =
          if (m.getName == "isOpen") java.lang.Boolean.FALSE else null
      }).asInstanceOf[IViewModel])
  }

  def files(dir: Path): LocalFileSystem = new LocalFileSystem(new LocalRepository, dir.toFile)

  /** The standard template copied into the folder as sales.rml and read from there. */
  def sales(dir: Path): RawReport = {
    Files.copy(getClass.getClassLoader.getResourceAsStream("resources/templates/standard.rml"), dir.resolve("sales.rml"))
    ReportLoader.readRML(files(dir).find("sales.rml").get, false)
  }
}
