/*
 * Builds a modal dialog for creating and deleting links between columns of two tables taken from
 * the frame's model. Two matching panels each pair a table combo with a column list, and
 * ComboListener refills that list whenever the combo's item changes. AddLink works from the two
 * column lists and DeleteLinkFromList from the bottom link list. That list is backed by
 * LinkListModel, which reads links live from the model and listens to it until the dialog is
 * closed. Callers may preselect both ends through setFirst and setSecond before calling
 * setVisible.
 */
package com.alvator.qb.ui;

import com.alvator.data2.TableIdentifier;
import com.alvator.qb.I18N;
import com.alvator.qb.model.QBColumn;
import com.alvator.qb.model.QBTable;
import com.alvator.qb.ui.action.AddLink;
import com.alvator.qb.ui.action.DeleteLinkFromList;
import com.alvator.ui.LCellRenderer;
import com.alvator.ui.SwingFactory;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.EventListener;

import javax.swing.AbstractListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public class QBLinkBuilder {

  private final QBFrame     m_Frame;
  private final JDialog     m_Dialog;

  private JComboBox         m_LeftTables;
  private JList             m_LeftColumns;
  private JComboBox         m_RightTables;
  private JList             m_RightColumns;

  /**
   * Tables offered in both combos, filtered by the model's selected schemas; both combos are built
   * from this array, so an index names the same table on either side.
   */
  private final QBTableTreeNode[]  m_Tables;
  private final LinkListModel m_ListModel;

  private AddLink           m_Add;
  private DeleteLinkFromList m_Delete;

  public QBLinkBuilder(QBFrame frame) {
    m_Frame = frame;
    QBTable[] tables = m_Frame.getModel().getTables();
    m_ListModel = new LinkListModel();
    m_Frame.getModel().addPropertyChangeListener(m_ListModel);
    
    ArrayList list = new ArrayList();
    // An empty schema selection means no filter, so every table is offered.
    boolean all = m_Frame.getModel().getSelectedSchemas().isEmpty();
    
    for (int i = 0; i < tables.length; i++) {
      if (!all) {
        if (m_Frame.getModel().getSelectedSchemas().contains(tables[i].getSchema()))
          list.add(new QBTableTreeNode(tables[i]));
      }
      else {
        list.add(new QBTableTreeNode(tables[i]));
      }
    }
    
    m_Tables = (QBTableTreeNode[])list.toArray(new QBTableTreeNode[list.size()]);

    m_Dialog = new JDialog(m_Frame.getDialog(), I18N.QueryBuilder().getString("Relationship-Builder"), true);

    // If user closes dialog directly dispose it.  Overrides
    // default behavior to setVisible(false).
    m_Dialog.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        e.getWindow().dispose();
      }
      
      // Both the window's close box and the close button dispose the dialog and end here, so the
      // model stops notifying and referencing this dialog's list model.
      public void windowClosed(WindowEvent e) {
        m_Frame.getModel().removePropertyChangeListener(m_ListModel);
      }
    });
    
    Container contentPane = m_Dialog.getContentPane();
    JPanel panel = new JPanel(new GridLayout(1, 2));
    panel.add(getLeftPanel());
    panel.add(getRightPanel());
    contentPane.add(panel);
    contentPane.add(getBottomPanel(), BorderLayout.SOUTH);

    // Needs at least two offered tables, since indices 0 and 1 are used. A combo built from an
    // array already has its first item selected, so selecting index 0 fires no item event and the
    // column lists are filled directly.
    m_LeftTables.setSelectedIndex(0);
    m_LeftColumns.setListData(m_Tables[0].getTable().getColumns());
    m_RightTables.setSelectedIndex(1);
    m_RightColumns.setListData(m_Tables[1].getTable().getColumns());

    I18N.QueryBuilderMap().injectComponents("QBLinkBuilder.", m_Dialog);

    m_Dialog.pack();
    m_Dialog.setLocationRelativeTo(m_Frame.getDialog());
  }

  public QBFrame getFrame() {
    return m_Frame;
  }

  public void checkState() {
    m_Add.checkState();
    m_Delete.checkState();
  }
  
  /**
   * Selecting the combo index makes ComboListener refill the left column list from that table, so
   * the column index found in the same column array matches the list row. An unknown table changes
   * nothing; an unknown column selects no row here.
   */
  public void setFirst(TableIdentifier table, String column) {
    int index = lookupTableId(table);
    
    if (index >= 0) {
      m_LeftTables.setSelectedIndex(index);
      index = lookupColumnIndex(m_Tables[index].getTable().getColumns(), column);
      if (index >= 0) {
        m_LeftColumns.setSelectedIndex(index);
      }
    }
  }
  
  /**
   * Same lookup as setFirst, applied to the right-hand combo and column list.
   */
  public void setSecond(TableIdentifier table, String column) {
    int index = lookupTableId(table);
    
    if (index >= 0) {
      m_RightTables.setSelectedIndex(index);
      index = lookupColumnIndex(m_Tables[index].getTable().getColumns(), column);
      if (index >= 0) {
        m_RightColumns.setSelectedIndex(index);
      }
    }
  }
  
  protected JComponent getLeftPanel() {
    JPanel panel = new JPanel(new BorderLayout());

    m_LeftTables = new JComboBox(m_Tables);
    m_LeftTables.setRenderer(new LCellRenderer());
    m_LeftColumns = SwingFactory.newList();
    // The listener is bound to this side's column list, so choosing a table refills only the list
    // beneath it.
    m_LeftTables.addItemListener(new ComboListener(m_LeftColumns));

    panel.add(m_LeftTables, BorderLayout.NORTH);
    m_LeftColumns.setVisibleRowCount(8);
    panel.add(new JScrollPane(m_LeftColumns), BorderLayout.CENTER);
    return panel;
  }

  protected JComponent getRightPanel() {
    JPanel panel = new JPanel(new BorderLayout());

    m_RightTables = new JComboBox(m_Tables);
    m_RightTables.setRenderer(new LCellRenderer());
    m_RightColumns = SwingFactory.newList();
    m_RightTables.addItemListener(new ComboListener(m_RightColumns));

    panel.add(m_RightTables, BorderLayout.NORTH);
    m_RightColumns.setVisibleRowCount(8);
    panel.add(new JScrollPane(m_RightColumns), BorderLayout.CENTER);
    return panel;
  }

  protected JComponent getBottomPanel() {
    JPanel panel = new JPanel(new BorderLayout());

    JList list = SwingFactory.newList(m_ListModel);
    list.setVisibleRowCount(8);
    list.setCellRenderer(new LCellRenderer());
    panel.add(new JScrollPane(list));
    JPanel buttonPanel = new JPanel();
    JPanel rowPanel = new JPanel();

    // The actions receive the lists they act on: both column lists for adding, the link list for
    // deleting.
    m_Add = new AddLink(this, m_Frame, m_LeftColumns, m_RightColumns);
    JButton addButton = new JButton(m_Add);
    m_Delete = new DeleteLinkFromList(this, m_Frame, list);
    JButton deleteButton = new JButton(m_Delete);

    JButton closeButton = SwingFactory.newButton("close", (ActionListener)null);
    closeButton.addActionListener(new ActionListener() {

        public void actionPerformed(ActionEvent e) {
          m_Dialog.dispose();
        }
      });

    buttonPanel.add(addButton);
    buttonPanel.add(deleteButton);
    rowPanel.add(closeButton);

    panel.add(buttonPanel, BorderLayout.NORTH);
    panel.add(rowPanel, BorderLayout.SOUTH);
    return panel;
  }

  public void setVisible(boolean visible) {
    m_Dialog.setVisible(visible);
  }

  /**
   * Returns the index of the first offered table whose identifier equals the given one, or -1; the
   * index is valid for m_Tables and both combos.
   */
  private int lookupTableId(TableIdentifier table) {
    int size = m_Tables.length;
    for (int i = 0; i < size; i++)
      if (m_Tables[i].getTable().getIdentifier().equals(table))
        return i;
    return -1;
  }

  /**
   * Exact, case-sensitive name match over the given columns; -1 when no name matches.
   */
  private int lookupColumnIndex(QBColumn[] columns, String column) {
    int size = columns.length;
    for (int i = 0; i < size; i++)
      if (columns[i].getName().equals(column))
        return i;
    return -1;
  }

  private static class ComboListener
    implements ItemListener {

    public ComboListener(JList columns) {
      m_List = columns;
    }

    /**
     * JComboBox reports a DESELECTED event for the old item before a SELECTED event for the new
     * one, and both land here. Because the selected one comes last, the list ends up showing the
     * newly chosen table's columns. A null item empties the list.
     */
    public void itemStateChanged(ItemEvent e) {
      QBTableTreeNode node = (QBTableTreeNode)e.getItem();
      if (node != null)
        m_List.setListData(node.getTable().getColumns());
      else
        m_List.setListData(new Object[0]);
    }

    private JList m_List;
  }

  /**
   * Holds no copy of the links: the size and each element are read from the model on every call,
   * and each element is a fresh QBLinkTreeNode wrapper.
   */
  private class LinkListModel
    extends AbstractListModel
    implements PropertyChangeListener {

    public void propertyChange(PropertyChangeEvent e) {
      if (e.getPropertyName().equals("links")) {
        // Any change to the links property is announced as a change over the whole range, so the
        // list re-reads every row. For example, with 3 links the event covers rows 0 to 2.
        ListDataEvent event = new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, 0, getSize()-1);
        EventListener[] listeners = getListeners(ListDataListener.class);
        for (int i = 0; i < listeners.length; i++)
          ((ListDataListener)listeners[i]).contentsChanged(event);
      }
    }

    public int getSize() {
      return m_Frame.getModel().getLinkCount();
    }

    public Object getElementAt(int index) {
      return new QBLinkTreeNode(m_Frame.getModel().getLink(index));
    }
  }
}
