package com.alvator.wizard.svg

import java.nio.file.Files
import javax.swing.{JTextArea, JTextField}

import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

import com.alvator.SwingTest.{find, onEdt}
import com.alvator.report2.raw.{ReportLoader, RMLSAXUtilTest}
import com.alvator.report2.raw.model.SVG
import com.alvator.svg.ElxSVGFactory
import com.alvator.wizard.report.ReportPropertiesWizardTest.files

/**
 * The SVG wizard's tab: a pasted document is saved with the report and reads back as that document
 * (though its root is named like the report's own svg element); an edit drops an earlier load
 * error, so the designer loads the element again.
 */
class SVGTabTest {
  private def finish(svg: SVG, location: String, text: String): Unit = onEdt {
    val tab = new SVGTab(svg)
    find[JTextField](tab, "location").setText(location)
    find[JTextArea](tab, null).setText(text)
    tab.performFinish()
  }

  @Test def pastedDocumentReadsBackFromTheSavedReport(): Unit = {
    val report = RMLSAXUtilTest.sample()
    val svg = new SVG
    finish(svg, "", """<svg xmlns="http://www.w3.org/2000/svg" width="100" height="100"><rect width="90" height="90" fill="#00a0ff"/></svg>""")
    report.getSection("Main").getDetail.addRawElement(svg)

    // saved and opened again as the designer does
    val dir = Files.createTempDirectory("svg")
    Files.write(dir.resolve("a.rml"), Array.emptyByteArray)
    val file = files(dir).find("a.rml").get
    ReportLoader.writeRML(report, file)
    val back = ReportLoader.readRML(file, false)
    val doc = back.getSection("Main").getDetail.getRawElement(2).asInstanceOf[SVG].getDocument
    assertEquals("http://www.w3.org/2000/svg", doc.getRootElement.getNamespaceURI)
    assertEquals("90", doc.getRootElement.getChildren.get(0).asInstanceOf[org.jdom.Element].getAttributeValue("width"))
    assertNotNull(ElxSVGFactory.buildFromJDOM(doc)) // what the designer draws it from
  }

  @Test def editDropsTheLoadError(): Unit = {
    val svg = new SVG
    svg.setLocation("repository:/images/shap.svg")
    svg.setLoadError(true)
    finish(svg, "repository:/images/shape.svg", "")
    assertFalse(svg.isLoadError)
    assertEquals("repository:/images/shape.svg", svg.getLocation)
  }
}
