/*
 * First page of the sort wizard. It lists the SortGO's sorts as SortNode rows in an editable
 * ordered table, and routes the table's plus, minus, edit, up and down commands to SortModel.
 * Adding and editing open a SortDialog on a node, and the table is updated only when the dialog
 * ends with OK. performFinish replaces the SortGO's sorts with the rows in table order. The row
 * count also serves as the group count that limits the extract page's level.
 */
package com.alvator.ensemble.wizard.sort;

import com.alvator.arch.ElixirFrame;
import com.alvator.ensemble.I18N;
import com.alvator.ensemble.canvas.SortGO;
import com.alvator.ensemble.canvas.SortNode;
import com.alvator.ui.OrderedEditableTable;
import com.alvator.ui.table.ElxTableModel;
import com.alvator.ui.wizard.IWizard;
import com.alvator.wizard.GOFirstPage;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import nucleus.Elixir;

/**
 * Sort panel.
 */
class SortPage extends GOFirstPage <SortGO> implements ActionListener
{
  public SortPage (SortGO sortGO)
  {
    // "Sort" is the page name ExtractPage looks up to decide its own completeness.
    super (sortGO, "Sort", ExtractPage.PAGE_NAME);
    I18N.ENSEMBLE_MAP.injectObject (null, this, "SortPage");
  }

  /**
   * @see IWizardPage#performFinish
   */
  public void performFinish ()
  {
    super.performFinish ();
    // The table's editor is disposed before the rows are read back.
    m_Table.disposeEditor ();
    // Clearing first and re-adding keeps the GO's sort order identical to the row order.
    m_GO.removeAllSorts ();
    for (SortNode node : m_Items)
      m_GO.addSort (node);
  }

  /**
   * @see IWizardPage#canFlipToNextPage
   */
  public boolean canFlipToNextPage ()
  {
    return (isPageComplete ());
  }

  /**
   * @see IWizardPage#isPageComplete
   */
  public boolean isPageComplete ()
  {
    // Completeness depends solely on the schema being readable. As a side effect, each call sets
    // or clears the page error and refreshes the container's message.
    boolean rc = (m_GO.getSchema () != null);
    if (rc) setError (null);
    else setError (I18N.ENSEMBLE.getString ("GO.CANT_READ_SCHEMA"));
    m_Wizard.getContainer ().updateMessage ();
    return (rc);
  }

  /**
   * @see ActionListener#actionPerformed
   */
  public void actionPerformed (ActionEvent e)
  {
    String cmd = e.getActionCommand ();
    // Unrecognised commands are ignored.
    if ("plus".equals (cmd)) m_Model.add ();
    else if ("minus".equals (cmd)) m_Model.remove ();
    else if ("edit".equals (cmd)) m_Model.edit ();
    else if ("up".equals (cmd)) m_Model.moveUp ();
    else if ("down".equals (cmd)) m_Model.moveDown ();
  }

  public void setWizard (IWizard wizard)
  {
    super.setWizard (wizard);
    int n = m_GO.getSortCount ();
    // Each existing sort is wrapped in a new SortNode, so the table works on its own list of rows.
    for (int i = 0; i < n; i++)
      m_Items.add (new SortNode (m_GO.getSort (i)));

    m_Model = new SortModel ();
    m_Table = new OrderedEditableTable (m_Model, true, false);
    m_Table.addActionListener (this);
    m_Table.setSingleSelectionMode ();
    // Without a schema the table is disabled, matching the error isPageComplete reports.
    m_Table.setEnabled (m_GO.getSchema () != null);
    m_Component.add ("table", m_Table);
    putRight ("GOFirstPage.name", "GOFirstPage.name-label", 10);
    putBelow ("table", "GOFirstPage.name", 5);
    stickLeft ("table");
    stickRight ("table");
    stickBottom ("table");
    I18N.ENSEMBLE_MAP.injectComponents ("SortPage", m_Component);
  }

  protected int getGroupCount ()
  {
    // ExtractPage reaches this through SortWizard and uses it as the highest level.
    return (m_Items.size ());
  }

  /**
   * Column header keys, in the order getValueAt uses: 0 name, 1 sort order, 2 group on, 3 group
   * data, 4 field.
   */
  static final String [] COLUMNS =
    { "TableModel.Name", "TableModel.SortOrder", "TableModel.GroupOn",
      "TableModel.GroupData", "TableModel.Field" };

  List <SortNode> m_Items = new ArrayList <SortNode> ();
  OrderedEditableTable m_Table;
  SortModel m_Model;

  public class SortModel extends ElxTableModel
  {
    public SortModel ()
    {
      super (I18N.ENSEMBLE, COLUMNS);
    }

    public int getRowCount ()
    {
      return (m_Items.size ());
    }

    public Object getValueAt (int row, int col)
    {
      SortNode n = m_Items.get (row);
      if (col == 0) return (n.getName ());
      // Sort order and grouping are stored as ids and displayed through SortDialog's localized
      // names.
      if (col == 1) return (SortDialog.getSortDisplayName (n.getSortOrder ()));
      if (col == 2) return (SortDialog.getGroupDisplayName (n.getGroupOn ()));
      if (col == 3) return (n.getGroupData ());
      if (col == 4) return (n.getDerivedField ());
      return (null);
    }

    public void add ()
    {
      // New rows start with no sort order and no grouping, and the dialog is opened without title
      // or totals fields.
      SortNode node = new SortNode ();
      node.setSortOrder ("None");
      node.setGroupOn ("None");
      ElixirFrame frame = Elixir.get (ElixirFrame.class);
      String title = I18N.ENSEMBLE.getString ("SortDialog.SORT");
      SortDialog dlg = new SortDialog
        (frame.getFrame (), title, m_GO.getSchema (), node, false, false);
      frame.showModal (dlg);
      if (dlg.isOk ())
      {
        // The node is appended only on OK. With three rows it becomes row 3, which is announced to
        // the table and selected.
        int n = m_Items.size ();
        m_Items.add (node);
        fireTableRowsInserted (n, n);
        m_Table.select (n);
      }
    }

    public void edit ()
    {
      int row = m_Table.getSelectedRow ();
      if (row >= 0)
      {
        // The dialog edits the stored node directly, so on OK only that row needs refreshing.
        SortNode node = m_Items.get (row);
        ElixirFrame frame = Elixir.get (ElixirFrame.class);
        String title = I18N.ENSEMBLE.getString ("SortDialog.SORT");
        SortDialog dlg = new SortDialog
          (frame.getFrame (), title, m_GO.getSchema (), node, false, false);
        frame.showModal (dlg);
        if (dlg.isOk ()) fireTableRowsUpdated (row, row);
      }
    }

    public void moveUp ()
    {
      int row = m_Table.getSelectedRow ();
      // Example: row 2 is removed and reinserted at 1, rows 1 and 2 are refreshed, and the
      // selection follows the moved node.
      SortNode node = m_Items.remove (row);
      m_Items.add (--row, node);
      fireTableRowsUpdated (row, row+1);
      m_Table.select (row);
    }

    public void moveDown ()
    {
      int row = m_Table.getSelectedRow ();
      // Mirror of moveUp: row 1 moves to 2, and rows 1 and 2 are refreshed.
      SortNode node = m_Items.remove (row);
      m_Items.add (++row, node);
      fireTableRowsUpdated (row-1, row);
      m_Table.select (row);
    }

    public void remove ()
    {
      int row = m_Table.getSelectedRow ();
      m_Items.remove (row);
      fireTableRowsDeleted (row, row);
      // Selection stays at the same index, or moves up when the last row went. Removing row 2 of 3
      // selects row 1, and an emptied table selects nothing.
      if (row >= m_Items.size ()) --row;
      if (row >= 0) m_Table.select (row);
    }
  }
}
