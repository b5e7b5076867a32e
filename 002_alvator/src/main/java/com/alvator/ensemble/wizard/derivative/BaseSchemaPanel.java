/*
 * Extends the result schema table used on the base tab of the derivative page with multi-row
 * selection and a right-click menu. The menu's make-derivative entry hands each selected base
 * column to the owning DerivativePage through addDerivativeFrom.
 */
package com.alvator.ensemble.wizard.derivative;

import com.alvator.ensemble.EnsembleAction;
import com.alvator.ensemble.wizard.result.ResultSchemaPanel;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.ListSelectionModel;

/**
 * BaseSchemaPanel
 *
 */
public class BaseSchemaPanel extends ResultSchemaPanel {
  protected DerivativePage m_DerivativePage;

  /**
   * Constructor
   * @param page
   */
  public BaseSchemaPanel(DerivativePage page) {
    // The page is kept so MakeDerivativeAction can add columns to its derived tab.
    m_DerivativePage = page;
    // Multi-interval selection lets a single menu action turn several base columns into
    // derivatives.
    setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
  }

  /**
   * process popup menu
   * @param ev
   */
  public void doPopup(MouseEvent ev) {
    // The menu is rebuilt on each popup, so MakeDerivativeAction's enabled state reflects the
    // selection at that moment.
    JPopupMenu menu = new JPopupMenu();

    menu.add(new DiscardAllAction());
    menu.add(new DiscardNoneAction());
    menu.add(new SelectAllAction());
    menu.add(new ClearSelectionAction());
    menu.add(new MakeDerivativeAction());

    menu.show(m_ColumnTable, ev.getX(), ev.getY());
  }

  /**
   * Select All Action
   */
  protected class SelectAllAction extends EnsembleAction {
    /**
     * Constructor
     */
    public SelectAllAction() {
      super("BaseSchemaPanel.SelectAll");
    }

    /**
     * process action
     * @param ev
     */
    public void actionPerformed(ActionEvent ev) {
      m_ColumnTable.selectAll();
    }
  }

  /**
   * Make Derivative Action
   */
  protected class MakeDerivativeAction extends EnsembleAction {
    /**
     * Constructor
     */
    public MakeDerivativeAction() {
      super("BaseSchemaPanel.MakeDerivative");
      // The enabled state is fixed at construction; with no row selected the entry is greyed out.
      setEnabled(m_ColumnTable.getSelectedRowCount() > 0);
    }

    /**
     * process action
     * @param ev
     */
    public void actionPerformed(ActionEvent ev) {
      int[] rows = m_ColumnTable.getSelectedRows();

      for (int i = 0; i < rows.length; ++i) {
        // addDerivativeFrom skips a column whose name is already derived, so selecting the same
        // column twice adds one row.
        addDerivative(rows[i]);
      }
    }

    /**
     * add derivative
     * @param row
     */
    private void addDerivative(int row) {
      SchemaColumn colm = m_ColumnModel.getColumn(row);
      m_DerivativePage.addDerivativeFrom(colm);
    }
  }
}
