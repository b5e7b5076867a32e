/*
 * Wizard page that lets the user reorder an input node's outgoing data flows and edit the test
 * text on each one. Model wraps the flow array taken from the node. The table shows each flow's
 * test text and the text of the node the flow ends at. The up and down buttons swap neighbouring
 * rows, and a double-click opens InputTestDialog for one row. setWizard must run before any other
 * method, because it creates the table, model and buttons; performFinish writes the reordered
 * array back to the node.
 */
package com.alvator.ensemble.wizard.subflow;

import com.alvator.arch.ElixirFrame;
import com.alvator.ensemble.I18N;
import com.alvator.ensemble.canvas.DataFlowGO;
import com.alvator.ensemble.canvas.InOutGO;
import com.alvator.ensemble.canvas.sub.InputGO;
import com.alvator.i18n.I18NUtil;
import com.alvator.icons.StandardIcons;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.table.ElxTableModel;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.IWizardContainer;
import com.alvator.ui.wizard.IWizardPage;
import com.alvator.ui.wizard.WizardDialog;
import com.alvator.wizard.GOFirstPage;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellEditor;

import nucleus.Elixir;

class InputPage extends GOFirstPage<InputGO> implements ActionListener, ListSelectionListener
{
	private JTable m_Table;
	
	private Model m_Model;

	/**
	 * Enabled only when the selected row has a neighbour above or below it; see checkEnabled.
	 */
	private JButton m_Up, m_Down;

	public InputPage(InputGO p_GO)
	{
		super(p_GO, "Input", null);
		I18N.ENSEMBLE_MAP.injectObject(null, this, "InputPage");
	}

	public void setWizard(IWizard p_Wizard)
	{
		super.setWizard(p_Wizard);
		m_Model = new Model();
		m_Table = SwingFactory.newTable();
		m_Table.setModel(m_Model);
		m_Table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Each finished selection change re-runs checkEnabled, so the buttons follow the selected
		// row.
		m_Table.getSelectionModel().addListSelectionListener(this);

		m_Table.addMouseListener(new ML());
	
		m_Up = new JButton(StandardIcons.UP);
		m_Up.addActionListener(this);
	
		m_Down = new JButton(StandardIcons.DOWN);
		m_Down.addActionListener(this);

		// The names given here are the keys that the put/stick layout calls below refer to.
		m_Component.add("table", new JScrollPane(m_Table));
		m_Component.add("up", m_Up);
		m_Component.add("down", m_Down);

		I18N.ENSEMBLE_MAP.injectComponents("InputPage.", m_Component);

		putRight("GOFirstPage.name", "GOFirstPage.name-label", 10);

		putBelow("table", "GOFirstPage.name", 5);
		stickLeft("table");
		putLeft("table", "up");
		stickBottom("table");

		stickRight("up");
		stickRight("down");
		putBelow("up", "GOFirstPage.name", 5);
		putBelow("down", "up");
	
		checkEnabled();
	
		// Without a schema the error shows at once, and isPageComplete keeps the page from
		// completing.
		if (m_GO.getSchema() == null)
		{
			setError(I18N.ENSEMBLE.getString("GO.CANT_READ_SCHEMA"));
		}
	}
	
	/**
	 * Ends any cell edit in progress and removes the editor, so that edit is done before rows are
	 * moved or the choices are read.
	 */
	public void disposeEditor()
	{
		TableCellEditor	editor = m_Table.getCellEditor();
	
		if (editor != null)
		{
			editor.stopCellEditing();
			m_Table.removeEditor();
		}
	}
	
	public void performFinish()
	{
		super.performFinish();
		disposeEditor();
		// The model's array, in its current on-screen order, becomes the node's out-flow list.
		m_GO.setOutFlows(m_Model.getChoices());
	}
	
	public boolean canFlipToNextPage()
	{
		return(false);
	}
	
	public IWizardPage getNextPage()
	{
		return(null);
	}
	
	public boolean isPageComplete()
	{
		// can't be finished without some kind of schema, can we?
		if (m_GO.getSchema() == null) return(false);
		
		// Repeated target names block completion. The error names the first repeat, and the
		// container is asked to refresh so the message appears.
		String DuplicateText = m_Model.duplicate();
		if (DuplicateText != null)
		{
			setError(I18NUtil.getString(I18N.ENSEMBLE, "InputPage.DUPLICATE_NEXT", DuplicateText));
			
			IWizardContainer container = m_Wizard.getContainer();
			if (container != null) container.updateMessage();
			
			return(false);
		}
		
		return(true);
	}
	
	public void actionPerformed(ActionEvent p_Event)
	{
		disposeEditor();
	
		if (p_Event.getSource() == m_Up)
		{
			up();
		}
		else if (p_Event.getSource() == m_Down)
		{
			down();
		}
	}
	
	/**
	 * Relies on Up being enabled only for row > 0, so row - 1 is a valid index. The moved flow is
	 * selected again at its new position.
	 */
	public void up()
	{
		int row = m_Table.getSelectedRow();
		m_Model.moveUp(row);
	
		--row;
		m_Table.setRowSelectionInterval(row, row);
		checkEnabled();
	}
	
	/**
	 * Relies on Down being enabled only below the last row, so row + 1 exists. The moved flow
	 * stays selected.
	 */
	public void down()
	{
		int row = m_Table.getSelectedRow();
		m_Model.moveDown(row);
		
		++row;
		m_Table.setRowSelectionInterval(row, row);
		checkEnabled();
	}


	public void valueChanged(ListSelectionEvent p_Event)
	{
		// Skips the intermediate events fired while the user is still dragging the selection.
		if (p_Event.getValueIsAdjusting() == false)
		{
			checkEnabled();
		}
	}
	
	/**
	 * The dialog stores the new test text on the flow itself when OK is pressed; here only column
	 * 0 of that row is repainted. The container is cast to WizardDialog because the dialog needs a
	 * JDialog parent.
	 */
	public void edit(int p_Row)
	{
		WizardDialog p = (WizardDialog)m_Wizard.getContainer();
		InputTestDialog d = new InputTestDialog(p, m_GO.getSchema(), m_Model.getChoices()[p_Row]);
		
		Elixir.get(ElixirFrame.class).showModal(d);
		
		if (d.isOk()) m_Model.fireTableCellUpdated(p_Row, 0);
	}
	
	/**
	 * With 3 rows and row 2 selected, Up is enabled and Down is not (2 < 2 fails). With no
	 * selection the row is -1, so both are disabled.
	 */
	private void checkEnabled()
	{
		int	row = m_Table.getSelectedRow();
		
		m_Up.setEnabled(row > 0);
		m_Down.setEnabled((row >= 0) && (row < (m_Table.getRowCount() - 1)));
	}
/////////////////////////////////////////////////////////////////////////////
// static

	static final String[] COLUMNS = new String[]
	{
		"TableModel.Test",
		"TableModel.Next"
	};


/////////////////////////////////////////////////////////////////////////////
// inner classes 
	private class Model extends ElxTableModel
	{
		/**
		 * The same array the node returned from getOutFlows; moveUp and moveDown reorder it in
		 * place.
		 */
		private DataFlowGO[] m_Choices;
		
		public Model()
		{
			super(I18N.ENSEMBLE, COLUMNS);
			m_Choices = m_GO.getOutFlows();
		}
		
		public int getRowCount() { return(m_Choices.length); }
		
		/**
		 * Column 0 is the flow's INPUT_TEST property; any other column shows the text of the
		 * InOutGO the flow stops at.
		 */
		public Object getValueAt(int p_Row, int p_Col)
		{
			if (p_Col == 0)
			{
				return(m_Choices[p_Row].getUserProperty(InputTestDialog.INPUT_TEST));
			}
			else
			{
				return(((InOutGO)m_Choices[p_Row].getStopGO()).getText());
			}
		}
		
		/**
		 * No in-table editing; the test text changes only through the double-click dialog.
		 */
		public boolean isCellEditable(int p_Row, int p_Col)
		{
			return(false);
		}
		
		public void setValueAt(Object p_Value, int p_Row, int p_Col)
		{
			// String.valueOf turns a null value into the text "null".
			m_Choices[p_Row].setUserProperty(InputTestDialog.INPUT_TEST, String.valueOf(p_Value));
		}
		
		/**
		 * Swaps row p_Row with the row above, so p_Row must be at least 1. A full data-changed
		 * event is fired because two rows change.
		 */
		public void moveUp(int p_Row)
		{
			DataFlowGO flow = m_Choices[p_Row];
			m_Choices[p_Row] = m_Choices[p_Row - 1];
			m_Choices[p_Row - 1] = flow;
	
			fireTableDataChanged();
		}
		
		/**
		 * Mirror of moveUp; p_Row must be below the last index.
		 */
		public void moveDown(int p_Row)
		{
			DataFlowGO flow = m_Choices[p_Row];
			m_Choices[p_Row] = m_Choices[p_Row + 1];
			m_Choices[p_Row + 1] = flow;
	
			fireTableDataChanged();
		}
		
		public DataFlowGO[] getChoices() { return(m_Choices); }
	
		/**
		 * Returns the first stop-node text seen twice, in row order, or null when all texts differ
		 * or there are no flows. For the texts A, B, A it returns A when it reaches the third row.
		 */
		public String duplicate()
		{
			Set<String> map = new HashSet<String>();
		
			for (int i = 0; i < m_Choices.length; ++i)
			{
				String name = ((InOutGO)m_Choices[i].getStopGO()).getText();
		
				if (map.contains(name)) return(name);
		
				map.add(name);
			}
	
			return(null);
		}
	}
	
	/**
	 * A double-click on a row of an enabled table opens the test dialog for that row. rowAtPoint
	 * gives -1 below the last row, and that case is ignored.
	 */
	private class ML extends MouseAdapter
	{
		
		public void mouseClicked(MouseEvent p_Event)
		{
			if ((p_Event.getClickCount() == 2) && m_Table.isEnabled())
			{
				Point p = p_Event.getPoint();
			
				int	row = m_Table.rowAtPoint(p);
	
				if (row >= 0)
				{
					edit(row);
				}
			}
		}
	}
}
