/*
 * Edits one derived column, adding a value expression field and a list of base-schema column names
 * to ColumnDialog's fields. A double-click on a name inserts it into the value field at the caret.
 * The constructor relies on buildUI having already created m_AvailableFields, since this class
 * assigns it only there. Because the base schema is stored only after the superclass constructor
 * returns, the list model is filled in the constructor rather than in buildUI. ok copies the value
 * into the column before the superclass finishes.
 */
package com.alvator.ensemble.wizard.derivative;

import com.alvator.data2.DataSchema;
import com.alvator.ensemble.I18N;
import com.alvator.ui.ClipboardUtil;
import com.alvator.ui.SwingFactory;
import com.alvator.util.StringUtil;
import com.alvator.wizard.datasource.ColumnDialog;

import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class DerivativeColumnDialog extends ColumnDialog<DerivativeSchemaPanel.DerivedSchemaColumn> {
  /**
   * These fields have no initializers; an initializer would run after the superclass constructor
   * and overwrite what buildUI assigned.
   */
  DataSchema m_BaseSchema;
  JTextField m_Value;
  JList m_AvailableFields;

  /**
   * Constructor
   * @param frame
   * @param title
   * @param column
   * @param baseSchema
   */
  public DerivativeColumnDialog(JFrame frame, String title, DerivativeSchemaPanel.DerivedSchemaColumn column,
      DataSchema baseSchema) {
    super(frame, title, column);
    m_BaseSchema = baseSchema;
    // The base schema is only known here, so the list is filled now, not in buildUI.
    m_AvailableFields.setModel(getAvailableFields());
  }

  /**
   * @return the UI for the panel
   * @see ColumnDialog#buildUI
   */
  protected JPanel buildUI() {
    JPanel panel = super.buildUI();

    panel.add(SwingFactory.newLabel("value-label"));

    m_Value = SwingFactory.newTextField("value", 32);
    panel.add(m_Value);

    panel.add(SwingFactory.newLabel("fields-label"));

    m_AvailableFields = SwingFactory.newList();
    m_AvailableFields.addMouseListener(new ML());
    m_AvailableFields.setToolTipText(I18N.ENSEMBLE.getString("DerivativeColumnDialog.TIP"));

    panel.add(SwingFactory.newScrollPane("fields", m_AvailableFields));

    DerivativeSchemaPanel.DerivedSchemaColumn col = m_Column;

    // The dialog starts from the column's current value; DerivedSchemaColumn defaults it to ""
    // rather than null.
    m_Value.setText(col.value);

    I18N.ENSEMBLE_MAP.injectComponents("DerivativeColumnDialog.", panel);
    panel.setPreferredSize(new Dimension(200, 200));

    return panel;
  }

  /**
   * position the UI components
   */
  protected void setupConstraints() {
    m_Layout.stickLeft("name-label");
    m_Layout.vCenter("name-label", "name");

    m_Layout.stickLeft("data-type-label");
    m_Layout.vCenter("data-type-label", "data-type");

    m_Layout.stickLeft("value-label");
    m_Layout.vCenter("value-label", "value");

    // Tying the name field to all four labels puts it right of them; the other fields align below
    // it and so share that left edge.
    m_Layout.putRight("name", "name-label,data-type-label,value-label,fields-label", 10);
    m_Layout.stickRight("name");
    m_Layout.stickTop("name");

    m_Layout.alignBelow("data-type", "name", 5);
    m_Layout.stickRight("data-type");

    m_Layout.alignBelow("value", "data-type", 5);
    m_Layout.stickRight("value");

    m_Layout.stickLeft("fields-label");
    m_Layout.alignBelow("fields", "value", 5);
    m_Layout.vCenter("fields-label", "fields");
    m_Layout.stickRight("fields");
    // The field list stretches to the bottom and takes the height left over.
    m_Layout.stickBottom("fields");
  }

  /**
   * @see ColumnDialog#ok
   */
  public void ok() {
    DerivativeSchemaPanel.DerivedSchemaColumn col = m_Column;
    // The value is stored before super.ok(), so whatever the superclass does on OK already sees
    // it.
    col.value = m_Value.getText();
    super.ok();
  }

  /**
   * @return available fields
   */
  private DefaultListModel getAvailableFields() {
    DefaultListModel model = new DefaultListModel();

    // With no base schema the list stays empty, and empty column names are skipped.
    if (m_BaseSchema != null) {
      int cols = m_BaseSchema.getColumnCount();

      for (int i = 0; i < cols; ++i) {
        String colname = m_BaseSchema.getColumnName(i);

        if (StringUtil.notEmpty(colname)) {
          String name = colname;

          // Example: "2nd" becomes "_2nd". "2nd Qtr" has a space, so the entry is
          // this["2nd Qtr"], with the real name inside the brackets.
          if (!isValidJavaName("_" + name))
            name = "this[\"" + name + "\"]";
          else if (!Character.isJavaIdentifierStart(name.charAt(0)))
            name = "_" + name;

          // A plain name such as "Sales" passes both tests ("_Sales" is valid and 'S' can start a
          // name), so it is listed unchanged.
          model.addElement(name);
        }
      }
    }
    return model;
  }

  /**
   * @param name
   * @return true if valid
   */
  private static boolean isValidJavaName(String name) {
    // charAt(0) needs a non-empty string; the only caller passes "_" + name, which always has at
    // least one character.
    if (!Character.isJavaIdentifierStart(name.charAt(0)))
      return false;

    int len = name.length();

    // Example: "_a-b" fails at '-', which cannot be part of a Java identifier.
    for (int i = 1; i < len; ++i)
      if (!Character.isJavaIdentifierPart(name.charAt(i)))
        return false;

    return true;
  }

  /**
   * fields mouse listener
   */
  private class ML extends MouseAdapter {
    /**
     * double click inserts item
     * @param ev
     */
    public void mouseClicked(MouseEvent ev) {
      if (ev.getClickCount() == 2) {
        String field = (String) m_AvailableFields.getSelectedValue();

        if (StringUtil.notEmpty(field)) {
          // The name goes through the system clipboard, overwriting its contents, and paste()
          // replaces any selection in the value field.
          ClipboardUtil.setText(field);
          m_Value.paste();
          m_Value.requestFocus();
        }
      }
    }
  }
}
