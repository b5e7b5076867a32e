/*
 * Opens the format panel through its own main on the event thread, with the default locale set to
 * US, then finds the frame that main showed. close disposes that frame and restores the locale
 * after each test. The helpers look up the panel and its fields by name on each call. Each test
 * changes fields in one onEdt call and checks the sample, colour and format in a later one.
 */
package com.alvator.wizard.text

import java.awt.{Color, Frame}
import java.util.Locale
import javax.swing.{JCheckBox, JComboBox, JFrame, JLabel, JTextField}

import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.{AfterEach, BeforeEach, Test}
import com.alvator.SwingTest.{all, onEdt}

/**
 * The format panel as its main opens it: the default format, then a type and a custom pattern
 * chosen in its own fields, whose sample the panel shows.
 */
class FormatPanelTest {
  /**
   * The default locale before the test, put back in close.
   */
  private var saved: Locale = _
  private var frame: JFrame = _

  @BeforeEach def open(): Unit = {
    saved = Locale.getDefault
    // With the US locale the sample uses comma grouping and a dot decimal, as in 123,456.79.
    Locale.setDefault(Locale.US)
    onEdt(FormatPanel.main(Array.empty[String]))
    // Picks the visible frame that holds a FormatPanel; get throws if main showed none.
    frame = Frame.getFrames.collectFirst {
      case f: JFrame if f.isVisible && all(f).exists(_.isInstanceOf[FormatPanel]) => f
    }.get
  }

  @AfterEach def close(): Unit = {
    onEdt(frame.dispose())
    Locale.setDefault(saved)
  }

  private def panel = all(frame).collectFirst { case p: FormatPanel => p }.get
  private def named[T](name: String): T = all(panel).find(c => name == c.getName).get.asInstanceOf[T]
  /**
   * The first combo box inside the panel's first child is the type list: index 3 is Number, 4 is
   * Date/Time.
   */
  private def typeCombo = all(panel.getComponent(0)).collectFirst { case c: JComboBox[_] => c }.get

  @Test def mainShowsDefaultFormatAndChosenPatternSample(): Unit = {
    onEdt {
      assertNull(panel.getFormat, "the default format is None")
      typeCombo.setSelectedIndex(3) // Number
      named[JCheckBox]("custom").setSelected(true)
      named[JTextField]("pattern").setText("#,##0.00")
    }
    onEdt {
      // The sample shows a positive and a negative value in the pattern, separated by two spaces.
      assertEquals("123,456.79  -123,456.79", named[JLabel]("sample").getText)
      assertTrue(panel.isFormatValid)
      val f = panel.getFormat
      assertEquals("Number", f.getType)
      assertEquals("#,##0.00", f.getCustomPattern)
    }
  }

  @Test def builtPatternReadsInItsLocale(): Unit = {
    onEdt {
      // setFormat with the German locale and no format makes the built pattern read 123.456,79.
      panel.setFormat(Locale.GERMANY, null)
      typeCombo.setSelectedIndex(3) // Number
      named[JCheckBox]("custom").setSelected(true)
    }
    onEdt(assertEquals("123.456,79  -123.456,79", named[JLabel]("sample").getText))
  }

  @Test def badPatternIsShownInRedAndSubstitutionHasNoSample(): Unit = {
    onEdt {
      typeCombo.setSelectedIndex(4) // Date/Time
      named[JCheckBox]("custom").setSelected(true)
      named[JTextField]("pattern").setText("yyyy-qq")
    }
    onEdt {
      assertFalse(panel.isFormatValid)
      assertEquals(Color.red, named[JLabel]("sample").getForeground)
      // A pattern containing a substitution counts as valid, but the panel shows no sample for it.
      named[JTextField]("pattern").setText("${dateFormat}")
    }
    onEdt {
      assertTrue(panel.isFormatValid)
      assertEquals("No sample available when ${substitution} used", named[JLabel]("sample").getText)
    }
  }
}
