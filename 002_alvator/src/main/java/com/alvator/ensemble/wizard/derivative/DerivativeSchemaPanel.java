/*
 * Table of derived columns for the derivative page. Rows are DerivedSchemaColumn objects carrying
 * an extra value, and editing a row opens a DerivativeColumnDialog seeded with the base schema
 * from setBaseSchema.
 */
package com.alvator.ensemble.wizard.derivative;

import com.alvator.data2.DataSchema;
import com.alvator.wizard.datasource.DataSchemaPanel;

import javax.swing.JFrame;

/**
 * DerivativeSchemaPanel
 *
 */
class DerivativeSchemaPanel extends DataSchemaPanel {

  /**
   * @see DataSchemaPanel#newColumn()
   */
  public SchemaColumn newColumn() {
    // Rows the base class creates are derived columns, so the dialog's cast succeeds.
    return new DerivedSchemaColumn();
  }

  /**
   * @param colm
   */
  public void addColumn(DerivedSchemaColumn colm) {
    m_ColumnModel.addColumn(colm);
  }

  /**
   * @param baseSchema
   */
  public void setBaseSchema(DataSchema baseSchema) {
    // A null base schema gives the column dialog an empty field list.
    m_BaseSchema = baseSchema;
  }

  /**
   * @see DataSchemaPanel#newColumnDialog
   */
  protected IColumnDialog newColumnDialog(JFrame f, String title, SchemaColumn c) {
    return new DerivativeColumnDialog(f, title, (DerivedSchemaColumn)c, m_BaseSchema);
  }

  /**
   * @see DataSchemaPanel#getColumnNames()
   */
  protected String[] getColumnNames() {
    return COLUMNS;
  }

  /**
   * Derived Column
   *
   */
  public static class DerivedSchemaColumn extends SchemaColumn {
    public String value = "";

    /**
     * @param col
     * @return column value
     */
    public Object getData(int col) {
      // Index 3 matches the fourth header, "TableModel.Value"; other indices fall back to
      // SchemaColumn.
      if (col == 3)
        return value;

      return super.getData(col);
    }

    /**
     * is column editable
     */
    public boolean isEditable(int col) {
      return super.isEditable(col);
    }
  }

  DataSchema m_BaseSchema;

  private static final String[] COLUMNS = { "TableModel.Column", "TableModel.Name",
      "TableModel.Type", "TableModel.Value" };
}
