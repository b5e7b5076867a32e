/*
 * Forwards every TableModel call, and also equals, hashCode and toString, to the model held in
 * m_Parent, so a subclass can override only the calls it changes.
 */
package com.alvator.ui;

import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class TableModelWrapper implements TableModel
	{
	public void addTableModelListener (TableModelListener l)
		{
		m_Parent.addTableModelListener (l);
		}
	/**
	 * A wrapper equals its parent, but the parent equals the wrapper only if the parent's own
	 * equals says so.
	 */
	public boolean equals (Object obj)
		{
		return m_Parent.equals (obj);
		}
	public Class<?> getColumnClass (int columnIndex)
		{
		return m_Parent.getColumnClass (columnIndex);
		}
	public int getColumnCount ()
		{
		return m_Parent.getColumnCount ();
		}
	public String getColumnName (int columnIndex)
		{
		return m_Parent.getColumnName (columnIndex);
		}
	public int getRowCount ()
		{
		return m_Parent.getRowCount ();
		}
	public Object getValueAt (int rowIndex, int columnIndex)
		{
		return m_Parent.getValueAt (rowIndex, columnIndex);
		}
	public int hashCode ()
		{
		return m_Parent.hashCode ();
		}
	public boolean isCellEditable (int rowIndex, int columnIndex)
		{
		return m_Parent.isCellEditable (rowIndex, columnIndex);
		}
	public void removeTableModelListener (TableModelListener l)
		{
		m_Parent.removeTableModelListener (l);
		}
	public void setValueAt (Object aValue, int rowIndex, int columnIndex)
		{
		m_Parent.setValueAt (aValue, rowIndex, columnIndex);
		}
	public String toString ()
		{
		return m_Parent.toString ();
		}
	/**
	 * No code in this class assigns it, so it must be set before any method is called; otherwise
	 * every call throws NullPointerException.
	 */
	protected TableModel m_Parent;
	}
