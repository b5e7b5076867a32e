/*
 * Drives the transform wizard built by TransformUIConfigurator without showing it. A new wizard
 * starts at the chooser, and a wizard opened on an existing transform starts at that transform's
 * own page. Each test sets page models or widgets directly, finishes the wizard and reads the
 * resulting transform back with getTransform, or checks the page's completeness and error.
 */
package com.alvator.data2.datasource.transform

import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

import com.alvator.data.transform.{DiscardTransform, SecurityTransform}
import com.alvator.data2.{DataSchema, DataType}
import com.alvator.data2.datasource.transform.transformerpage.{DiscardTransformerPage, SecurityTransformerPage}

/** The transform wizard offers a page per transform kind, and a page edits its transform. */
class TransformWizardTest {
  /**
   * One column of each data type, so pages that filter columns by type have something to offer.
   */
  private val schema = new DataSchema(true, Array("a", "n", "d", "b", "day", "t", "ts", "dec"),
    Array(DataType.STRING, DataType.LONG, DataType.DOUBLE, DataType.BOOLEAN, DataType.DATE, DataType.TIME, DataType.TIMESTAMP, DataType.DECIMAL))

  @Test def aNewTransformStartsWithTheChooserAndEveryKind(): Unit = {
    val wiz = new TransformUIConfigurator().newWizard(schema, None)
    // The wizard holds 16 pages, while the definitions name 15 distinct transforms.
    assertEquals(16, wiz.getPages.size)
    assertEquals(15, TransformWizard.getAllDefinitions.map(_.transformName).distinct.size)
    // choosing Discard leads to its page, whose finish makes the transform
    val chooser = wiz.getStartingPage.asInstanceOf[TransformChooser]
    // Nothing is selected yet, so the chooser has no next page.
    assertNull(chooser.getNextPage)
    chooser.list.setSelectedIndex((0 until chooser.model.size).indexWhere(chooser.model.get(_).toString == "Discard"))
    val page = chooser.getNextPage.asInstanceOf[DiscardTransformerPage]
    // Column 0 of the Discard model is the tick box. Ticking row "d" selects that column.
    page.model.setValueAt(java.lang.Boolean.TRUE, page.model.rows.indexWhere(_.name == "d"), 0)
    chooser.performFinish()
    assertEquals(Some(DiscardTransform(Set("d"))), wiz.getTransform())
  }

  @Test def theTransformPageShowsWhatATransformDoes(): Unit = {
    import com.alvator.data.{Transform, TransformInfo}
    import com.alvator.data.transform.LongTransform
    val add: Transform = LongTransform("n", "add", Some(nucleus.param.Template("1")), None, Some("m"))
    // For a Long add, the description joins the operation and its argument ("add 1"), and the
    // destination is the new column.
    assertEquals(("n", "Long", "add 1", "m"), (add.field, add.label, add.description, add.destination))
    val discard: Transform = DiscardTransform(Set("a", "b"))
    // Discard has no single field or destination, so both are empty strings, and its description
    // joins the discarded names with commas.
    assertEquals(("", "Discard", "a,b", ""), (discard.field, discard.label, discard.description, discard.destination))
    // A transform with a destination appends that column to the end of the schema.
    assertEquals(Seq("a", "n", "d", "b", "day", "t", "ts", "dec", "m"), add.schema(schema).getColumnNames.toSeq)
  }

  @Test def theDiscardPageEditsItsTransform(): Unit = {
    val wiz = new TransformUIConfigurator().newWizard(schema, Some(DiscardTransform(Set("n"))))
    val page = wiz.getStartingPage.asInstanceOf[DiscardTransformerPage]
    // A wizard opened on an existing transform starts on its page with the saved columns already
    // ticked.
    assertEquals(Set("n"), page.model.getSelectedRows)
    // The page reports itself incomplete before anything is changed.
    assertFalse(page.isPageComplete)
    page.model.setValueAt(java.lang.Boolean.TRUE, page.model.rows.indexWhere(_.name == "a"), 0)
    page.setVisible(true)
    assertTrue(wiz.performFinish())
    // The finished transform holds both the preset column and the newly ticked one.
    assertEquals(Some(DiscardTransform(Set("a", "n"))), wiz.getTransform())
  }

  @Test def theSecurityPageNeedsAFieldForRows(): Unit = {
    val wiz = new TransformUIConfigurator().newWizard(schema, Some(SecurityTransform(Some("b"), SecurityTransform.Op.Row, Set())))
    val page = wiz.getStartingPage.asInstanceOf[SecurityTransformerPage]
    page.setVisible(true)
    assertTrue(page.isPageComplete)
    assertTrue(wiz.performFinish())
    assertEquals(Some(SecurityTransform(Some("b"), SecurityTransform.Op.Row, Set())), wiz.getTransform())
    // Switching to column security and clearing the field makes the page incomplete and sets its
    // error message.
    page.combo.setValue(new page.ColumnType(SecurityTransform(None, SecurityTransform.Op.Column, Set())))
    page.ColumnPanel.fields.setSelectedItem(null)
    assertFalse(page.isPageComplete)
    assertEquals("A field is required", page.getError)
  }
}
