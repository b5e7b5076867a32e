/*
 * Keeps the working list of dimensions in m_Hierarchies and shows it in an editable table. Each
 * row shows a dimension's name and its levels joined with "/". The table's plus, minus and edit
 * commands open a HierarchyDialog for a new or the selected dimension, or drop the selected row.
 * The inner model both changes the shared list and fires the matching table events.
 * addDimension(String, LevelChoice[]) and removeAllDimensions change the list without firing
 * events. setSchema must have been called before a dialog opens, because the dialog fills its
 * column list from it.
 */
package com.alvator.wizard.cube;

import com.alvator.arch.ElixirFrame;
import com.alvator.data2.DataSchema;
import com.alvator.ensemble.cube.ICubeWrapper;
import com.alvator.report2.I18N;
import com.alvator.ui.EditableTable;
import com.alvator.ui.table.ElxTableModel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTable;

import nucleus.Elixir;

public
class HierarchyPanel
extends JPanel
implements ActionListener
 {
 /**
  * Mutable holder that HierarchyDialog.ok overwrites in place, writing both fields.
  */
 public static
 class Dimension
  {
  public String name;
  public LevelChoice[] path;
  public Dimension ( String name, LevelChoice[] path )
   {
    this.name = name;
    this.path = path;
   }
  }
private ICubeWrapper m_ICube;
public HierarchyPanel ( ICubeWrapper iCube )
 {
  setLayout(new BorderLayout());
  setName("hier");
  m_Model = new HierarchyModel();
  m_Table = new EditableTable(m_Model, true, false);
  m_Table.setSingleSelectionMode();
  m_Table.setColumnWidth(0, 150);
  m_Table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
  m_Table.addActionListener(this);
  add(m_Table, BorderLayout.CENTER);
  m_ICube = iCube;
 }
public void actionPerformed ( ActionEvent a )
 {
  String      ac = a.getActionCommand();
  if ("plus".equals(ac))
   {
    addDimension();
   }
  else if ("minus".equals(ac))
   {
    removeDimension();
   }
  else if ("edit".equals(ac))
   {
    editDimension();
   }
 }
public boolean isHierarchy ( String fieldName )
 {
  return (getDimension(fieldName) != null);
 }
public void setSchema ( DataSchema schema )
 {
  m_Schema = schema;
 }
public DataSchema getSchema ()
 {
  return m_Schema;
 }
public void removeAllDimensions ()
 {
  m_Hierarchies.clear();
 }
public void addDimension ( String name, LevelChoice[] choices )
 {
  m_Hierarchies.add(new Dimension(name, choices));
 }
public int getDimensionCount ()
 {
  return m_Hierarchies.size();
 }
public Dimension getDimension ( int i )
 {
  return m_Hierarchies.get(i);
 }
/**
 * Returns the first dimension whose name matches, or null for a null name or no match.
 */
public Dimension getDimension ( String name )
 {
  if (name != null)
   {
    Iterator<Dimension>    iter = m_Hierarchies.iterator();
    while (iter.hasNext())
     {
      Dimension     h = iter.next();
      if (h.name.equals(name)) return h;
     }
   }
  return null;
 }
/**
 * The new empty dimension is added only if the dialog ends with OK. Since it is appended, indexOf
 * gives the last row, and that row is selected.
 */
public void addDimension ()
 {
  ElixirFrame frame = Elixir.get(ElixirFrame.class);
  String      title = I18N.ERD.getString("HierarchyPanel.ADD_HIERARCHY");
  Dimension       hier = new Dimension("", new LevelChoice[0]);
  HierarchyDialog hd = new HierarchyDialog(m_Schema, frame.getFrame(), title,
    hier, m_ICube);
  frame.showModal(hd);
  if (hd.isOk())
   {
    Dimension       h = hd.getDimension();
    m_Model.addDimension(h);
    int           i = m_Hierarchies.indexOf(h);
    m_Table.select(i);
   }
 }
/**
 * Assumes a row is selected. The dialog edits this Dimension object directly, so the row is
 * refreshed whether or not OK was pressed.
 */
public void editDimension ()
 {
  int           row = m_Table.getSelectedRow();
  Dimension       hier = m_Hierarchies.get(row);
  ElixirFrame     frame = Elixir.get(ElixirFrame.class);
  String          title = I18N.ERD.getString("HierarchyPanel.EDIT_HIERARCHY");
  HierarchyDialog hd = new HierarchyDialog(m_Schema, frame.getFrame(), title,
    hier, m_ICube);
  frame.showModal(hd);
  m_Model.updateDimension(hier);
 }
/**
 * Assumes a row is selected, like editDimension.
 */
public void removeDimension ()
 {
  int             row = m_Table.getSelectedRow();
  Dimension       hier = m_Hierarchies.get(row);
  m_Model.removeDimension(hier);
 }
public void setEnabled ( boolean enabled )
 {
  super.setEnabled(enabled);
  m_Table.setEnabled(enabled);
 }
/**
 * Package-private and shared with HierarchyModel, which reads and changes it directly.
 */
List<Dimension>          m_Hierarchies = new ArrayList<Dimension>();
private HierarchyModel  m_Model;
private EditableTable   m_Table;
private DataSchema      m_Schema;

static final String[] COLUMNS =
 {"TableModel.Name", "TableModel.Elements"}
 ;
private class HierarchyModel
extends ElxTableModel
 {
 public HierarchyModel ()
  {
   super(I18N.ERD, COLUMNS);
  }

 public int getRowCount ()
  {
   return m_Hierarchies.size();
  }

 public Object getValueAt ( int row, int col )
  {
   Dimension       hier = m_Hierarchies.get(row);
   if (col == 0)
    {
     return hier.name;
    }
   // For example, levels named Region and City render as "Region/City", with no trailing slash.
   LevelChoice[] levels = hier.path;
   StringBuffer    b = new StringBuffer();
   for (int o=0; o<levels.length; o++)
    {
     b.append(levels[o].getRenderableName());
     if (o < levels.length -1)
      {
       b.append("/");
      }
    }
   return b.toString();
  }
 public void addDimension ( Dimension hier )
  {
   int         row = m_Hierarchies.size();
   m_Hierarchies.add(hier);
   fireTableRowsInserted(row, row);
  }
 /**
  * The row is looked up before removal, so the delete event carries the old index.
  */
 public void removeDimension ( Dimension hier )
  {
   int         row = m_Hierarchies.indexOf(hier);
   if (row >= 0)
    {
     m_Hierarchies.remove(hier);
     fireTableRowsDeleted(row, row);
    }
  }
 public void updateDimension ( Dimension hier )
  {
   int         row = m_Hierarchies.indexOf(hier);
   if (row >= 0)
    {
     fireTableRowsUpdated(row, row);
    }
  }
 }
}
