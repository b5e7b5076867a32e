/*
 * Drives the section wizard against the sample sales report, which is built in a temporary
 * directory after the designer is set up. One test finishes the wizard with no change and checks
 * that the name Main is kept. The other types a name for a new section and checks that the report
 * refuses it.
 */
package com.alvator.erd.reportdesigner.section

import java.nio.file.Files

import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

import com.alvator.SwingTest.onEdt
import com.alvator.wizard.report.{ReportPropertiesWizardTest, ReportWizardTest}

/** The section wizard finished with no change keeps the section's name (not its label's text). */
class SectionWizardTest {
  @Test def finishWithoutChangeKeepsTheName(): Unit = {
    val dir = Files.createTempDirectory("section")
    // The designer must exist before the report is built; the callback does nothing.
    ReportWizardTest.designer(dir.toFile, _ => ())
    val report = ReportPropertiesWizardTest.sales(dir)
    val section = report.getSection("Main")
    // performFinish runs on the event thread and must return true.
    onEdt(assertTrue(new SectionWizard(report, section).performFinish()))
    assertEquals("Main", section.getName)
  }

  @Test def aNewSectionNamedLikeAnotherButForSpacesIsRefused(): Unit = {
    val dir = Files.createTempDirectory("section")
    ReportWizardTest.designer(dir.toFile, _ => ())
    val report = ReportPropertiesWizardTest.sales(dir)
    onEdt {
      val section = new com.alvator.report2.raw.model.Section()
      section.setName("Other")
      val dialog = new com.alvator.ui.wizard.WizardDialog(new javax.swing.JFrame, new SectionWizard(report, section))
      try {
        // The name field is found by its current text and given "Main " with a trailing space.
        com.alvator.SwingTest.all(dialog).collectFirst { case t: javax.swing.JTextField if t.getText == "Other" => t }.get.setText("Main ")
        dialog.finish()
      } finally dialog.dispose()
    }
    // The count staying 1 shows the new section was not added.
    assertEquals(1, report.getSectionCount)
  }
}
