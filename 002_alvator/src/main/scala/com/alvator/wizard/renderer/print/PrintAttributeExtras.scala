/*
 * Builds Swing controls for editing print attributes and writes the user's edits back into them.
 * PrintAttributeExtras picks an editor object by the attribute's runtime class. Each editor
 * implements PrintType: getEditor makes a component seeded from the attribute's string value, and
 * setFromEditor casts that component back and stores a string. Callers must hand setFromEditor the
 * same component that getEditor built for that attribute, because each editor casts to its own
 * component class. Attribute kinds with no case throw RuntimeException in both dispatchers.
 */
package com.alvator.wizard.renderer.print

import java.util.Locale
import javax.print.attribute.standard._
import javax.swing._

import com.alvator.i18n.{I18NComboBox, I18NUtil}
import com.alvator.report2.I18N
import com.alvator.report2.print._

/**
 * T is the attribute class. An implementation's setFromEditor must cast to the component class its
 * getEditor returns, or a ClassCastException follows.
 */
trait PrintType[T] {
  def getEditor(pa: T): JComponent
  def setFromEditor(pa: T, c: JComponent): Unit
}

object PrintAttributeExtras {

  /**
   * Cases are tried top to bottom. Any PrintAttribute subtype not listed reaches the last case and
   * throws.
   */
  def getEditor(attr: PrintAttribute): JComponent = {
    attr match {
      case pc: PrintChromacity => PrintChromacityEditor.getEditor(pc)
      case pco: PrintCopies => PrintCopiesEditor.getEditor(pco)
      case pj: PrintJobName => PrintJobNameEditor.getEditor(pj)
      case pm: PrintMediaTray => PrintMediaTrayEditor.getEditor(pm)
      case pn: PrintNumberUp => PrintNumberUpEditor.getEditor(pn)
      case pp: PrintPageRange => PrintPageRangeEditor.getEditor(pp)
      case ppn: PrintPrinterName => PrintPrinterNameEditor.getEditor(ppn)
      case ppq: PrintPrintQuality => PrintPrintQualityEditor.getEditor(ppq)
      case ps: PrintSheetCollate => PrintSheetCollateEditor.getEditor(ps)
      case pse: PrintSides => PrintSidesEditor.getEditor(pse)
      case ppr: PrintPrinterResolution => PrintPrinterResolutionEditor.getEditor(ppr)
      case _ => throw new RuntimeException("Unable to match printer editor")
    }
  }

  /**
   * Must keep the same cases as getEditor, so that every attribute with an editor can also be
   * written back.
   */
  def setFromEditor(attr: PrintAttribute, c: JComponent): Unit = {
    attr match {
      case pc: PrintChromacity => PrintChromacityEditor.setFromEditor(pc, c)
      case pco: PrintCopies => PrintCopiesEditor.setFromEditor(pco, c)
      case pj: PrintJobName => PrintJobNameEditor.setFromEditor(pj, c)
      case pm: PrintMediaTray => PrintMediaTrayEditor.setFromEditor(pm, c)
      case pn: PrintNumberUp => PrintNumberUpEditor.setFromEditor(pn, c)
      case pp: PrintPageRange => PrintPageRangeEditor.setFromEditor(pp, c)
      case ppn: PrintPrinterName => PrintPrinterNameEditor.setFromEditor(ppn, c)
      case ppq: PrintPrintQuality => PrintPrintQualityEditor.setFromEditor(ppq, c)
      case ps: PrintSheetCollate => PrintSheetCollateEditor.setFromEditor(ps, c)
      case pse: PrintSides => PrintSidesEditor.setFromEditor(pse, c)
      case ppr: PrintPrinterResolution => PrintPrinterResolutionEditor.setFromEditor(ppr, c)
      case _ => throw new RuntimeException("Unable to match printer editor")
    }
  }

  /**
   * Wraps every parse failure in a RuntimeException without the cause. For example, "12" gives 12,
   * while "abc" or "" throws "Unable to parse Int".
   */
  def parseInt(str: String): Int = try {
    Integer.parseInt(str)
  }
  catch {
    case t: Throwable =>
      throw new RuntimeException("Unable to parse Int")
  }
}

object PrintChromacityEditor extends PrintType[PrintChromacity] {

  override def getEditor(pa: PrintChromacity): JComponent = {
    // The model lists every value in ALL with labels localized through KEYS. Selection uses the
    // attribute's stored string.
    val editor = new JComboBox(I18NComboBox.buildModel(PrintChromacity.ALL, I18N.ERD, PrintChromacity.KEYS))
    editor.setSelectedItem(pa.getValue)
    editor
  }

  override def setFromEditor(pa: PrintChromacity, c: JComponent): Unit = {
    // Stores the toString of the selected model item as the new value.
    pa.setValue(c.asInstanceOf[JComboBox[Any]].getSelectedItem.toString)
  }
}

object PrintCopiesEditor extends PrintType[PrintCopies] {

  override def getEditor(pa: PrintCopies): JComponent = {
    // Allows 1 to 1000 copies in steps of 1. SpinnerNumberModel throws IllegalArgumentException if
    // the stored value lies outside that range, for example "0".
    new JSpinner(new SpinnerNumberModel(PrintAttributeExtras.parseInt(pa.getValue), 1, 1000, 1))
  }

  override def setFromEditor(pa: PrintCopies, c: JComponent): Unit = {
    // The spinner value is read as a Number and saved as decimal text, so 5 becomes "5".
    pa.setValue(c.asInstanceOf[JSpinner].getValue.asInstanceOf[Number].intValue.toString)
  }
}

object PrintJobNameEditor extends PrintType[PrintJobName] {

  override def getEditor(pa: PrintJobName): JComponent = {
    new JTextField(pa.getValue)
  }

  override def setFromEditor(pa: PrintJobName, c: JComponent): Unit = {
    pa.setValue(c.asInstanceOf[JTextField].getText)
  }
}

object PrintMediaTrayEditor extends PrintType[PrintMediaTray] {

  override def getEditor(pa: PrintMediaTray): JComponent = {
    val editor = new JComboBox(I18NComboBox.buildModel(PrintMediaTray.ALL, I18N.ERD, PrintMediaTray.KEYS))
    editor.setSelectedItem(pa.getValue)
    editor
  }

  override def setFromEditor(pa: PrintMediaTray, c: JComponent): Unit = {
    pa.setValue(c.asInstanceOf[JComboBox[Any]].getSelectedItem.toString)
  }
}

object PrintNumberUpEditor extends PrintType[PrintNumberUp] {

  override def getEditor(pa: PrintNumberUp): JComponent = {
    // Same pattern as the copies spinner, but limited to 1 to 64.
    new JSpinner(new SpinnerNumberModel(PrintAttributeExtras.parseInt(pa.getValue), 1, 64, 1))
  }

  override def setFromEditor(pa: PrintNumberUp, c: JComponent): Unit = {
    pa.setValue(c.asInstanceOf[JSpinner].getValue.asInstanceOf[Number].intValue.toString)
  }
}

object PrintPageRangeEditor extends PrintType[PrintPageRange] {

  override def getEditor(pa: PrintPageRange): JComponent = {
    new JTextField(pa.getValue)
  }

  override def setFromEditor(pa: PrintPageRange, c: JComponent): Unit = {
    val text = c.asInstanceOf[JTextField].getText
    try {
      // constructing PageRanges validates the syntax
      new PageRanges(text)
      pa.setValue(text)
    } catch {
      case t: Throwable =>
        // The message is localized with the rejected text as its argument. The original exception
        // is dropped.
        val msg = I18NUtil.getString(I18N.ERD, "PrintPageRange.InvalidPageRange", text)
        throw new RuntimeException(msg)
    }
  }
}

object PrintPrinterNameEditor extends PrintType[PrintPrinterName] {

  override def getEditor(pa: PrintPrinterName): JComponent = {
    new JTextField(pa.getValue)
  }

  override def setFromEditor(pa: PrintPrinterName, c: JComponent): Unit = {
    val text = c.asInstanceOf[JTextField].getText
    try {
      // The PrinterName instance is thrown away and serves only as a check. The value is set only
      // if construction succeeds.
      new PrinterName(text, Locale.getDefault)
      pa.setValue(text)
    } catch {
      case t: Throwable =>
        throw new RuntimeException("Invalid printer name: " + text)
    }
  }
}

object PrintPrinterResolutionEditor extends PrintType[PrintPrinterResolution] {

  override def getEditor(pa: PrintPrinterResolution): JComponent = {
    val tf = new JFormattedTextField
    // Seeding with an Int makes the field use a number formatter. setFromEditor later reads
    // getValue, which holds the last committed value, so edits the user has typed but not
    // committed are not picked up.
    tf.setValue(PrintAttributeExtras.parseInt(pa.getValue))
    tf
  }

  override def setFromEditor(pa: PrintPrinterResolution, c: JComponent): Unit = {
    // The committed value is read as a Number and stored as its integer text.
    pa.setValue(c.asInstanceOf[JFormattedTextField].getValue.asInstanceOf[Number].intValue.toString)
  }
}

object PrintPrintQualityEditor extends PrintType[PrintPrintQuality] {

  override def getEditor(pa: PrintPrintQuality): JComponent = {
    val editor = new JComboBox(I18NComboBox.buildModel(PrintPrintQuality.ALL, I18N.ERD, PrintPrintQuality.KEYS))
    editor.setSelectedItem(pa.getValue)
    editor
  }

  override def setFromEditor(pa: PrintPrintQuality, c: JComponent): Unit = {
    pa.setValue(c.asInstanceOf[JComboBox[Any]].getSelectedItem.toString)
  }
}

object PrintSheetCollateEditor extends PrintType[PrintSheetCollate] {

  override def getEditor(pa: PrintSheetCollate): JComponent = {
    val editor = new JCheckBox
    // Only the exact string "Yes" checks the box. Any other value, including "yes", leaves it
    // unchecked.
    editor.setSelected(pa.getValue == "Yes")
    editor
  }

  override def setFromEditor(pa: PrintSheetCollate, c: JComponent): Unit = {
    // Writes back only "Yes" or "No", matching the exact string that getEditor tests for.
    if (c.asInstanceOf[JCheckBox].isSelected)
      pa.setValue("Yes")
    else
      pa.setValue("No")
  }
}

object PrintSidesEditor extends PrintType[PrintSides] {

  override def getEditor(pa: PrintSides): JComponent = {
    val editor = new JComboBox(I18NComboBox.buildModel(PrintSides.ALL, I18N.ERD, PrintSides.KEYS))
    editor.setSelectedItem(pa.getValue)
    editor
  }

  override def setFromEditor(pa: PrintSides, c: JComponent): Unit = {
    pa.setValue(c.asInstanceOf[JComboBox[Any]].getSelectedItem.toString)
  }
}
