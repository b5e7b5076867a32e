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
    ReportWizardTest.designer(dir.toFile, _ => ())
    val report = ReportPropertiesWizardTest.sales(dir)
    val section = report.getSection("Main")
    onEdt(assertTrue(new SectionWizard(report, section).performFinish()))
    assertEquals("Main", section.getName)
  }
}
