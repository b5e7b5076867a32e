/*
 * Lets the user pick a schema field and a function name, and converts that pair to and from a
 * ControlSource of type Operation. The constructor fills the combo with the name of every function
 * returned by the IFunctionFactory obtained from Elixir. update reloads the field list from the
 * wizard's schema and sets the read-only state. A change in either the field list or the combo is
 * passed on as a ChangeEvent to each registered listener, and isOk reports whether a field is
 * chosen.
 */
package com.alvator.chart2.ui;

import com.alvator.chart2.IChartData;
import com.alvator.data2.DataSchema;
import com.alvator.data2.function.Function;
import com.alvator.data2.function.FunctionFactory;
import com.alvator.data2.function.IFunctionFactory;
import com.alvator.ensemble.wizard.result.ResultSchemaPanel;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.ui.DoubleClickListener;
import com.alvator.ui.wizard.IWizard;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import nucleus.Elixir;

public class OperationPanel extends JPanel
	implements IDataPanel, ItemListener, ListSelectionListener
{
	public OperationPanel()
	{
		setLayout(new BorderLayout());
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
		m_SchemaPanel = new ResultSchemaPanel(true);
		add(m_SchemaPanel, BorderLayout.CENTER);
		m_SchemaPanel.addListSelectionListener(this);

		panel.add(new JLabel(Messages.getString("OperationPanel.OPERATION")), BorderLayout.WEST);

		m_Operation = new JComboBox<String>(getOperations());
		m_Operation.setRenderer(new FunctionFactory.FunctionLCR());
		// Needs at least one function in the model, because JComboBox.setSelectedIndex(0) throws
		// IllegalArgumentException on an empty model.
		m_Operation.setSelectedIndex(0);
		// The listener is added after the first selection, so building the panel sends no change
		// event.
		m_Operation.addItemListener(this);
		panel.add(m_Operation, BorderLayout.CENTER);
		add(panel, BorderLayout.SOUTH);
	}

	@Override
	public void setControlSource(ControlSource src)
	{
		m_SchemaPanel.setSelectedName(src.getField());
		m_Operation.setSelectedItem(src.getOperation());
		// A null operation leaves the combo with no selection (index -1), so the first function is
		// chosen instead. A non-null name that is not in the list leaves the earlier selection in
		// place.
		if (m_Operation.getSelectedIndex()<0)
		{
			m_Operation.setSelectedIndex(0);
		}
	}

	protected ComboBoxModel getOperations()
	{
		DefaultComboBoxModel<String> operations = new DefaultComboBoxModel<String>();
		IFunctionFactory ff = Elixir.get(IFunctionFactory.class);
		Function[] functions = ff.getAll();
		for (int i=0; i<functions.length; i++)
		{
			operations.addElement(functions[i].getName());
		}
		return operations;
	}

	public ControlSource getControlSource()
	{
		ControlSource cs = new ControlSource();
		cs.setType("Operation");
		cs.setField(m_SchemaPanel.getSelectedName());
		// The cast is needed because the field is a raw JComboBox, and the result is null when
		// nothing is selected.
		String operation = (String)m_Operation.getSelectedItem();
		cs.setOperation(operation);
		// The range is always All, since this panel offers no choice of range.
		cs.setRange("All");
		return cs;
	}

	public void addDoubleClickListener(DoubleClickListener listener)
	{
		m_SchemaPanel.addDoubleClickListener(listener);
	}

	public void update(IWizard wizard)
	{
		// Precondition: the wizard must also implement IChartData, or this cast throws
		// ClassCastException.
		DataSchema ds = ((IChartData)wizard).getSchema();
		if (ds!=null)
		{
			// clear any old attributes, and set column names
			HashSet hs = new HashSet();

			// The name is read before setSchema so that the selection can be put back once the
			// list contents are replaced.
			String selectedName = m_SchemaPanel.getSelectedName();
			m_SchemaPanel.setSchema(ds, hs);

			// restore selection (only if valid)
			m_SchemaPanel.setSelectedName(selectedName);
		}

		// This runs even when the schema is null, so a read-only wizard always disables both
		// controls.
		boolean enabled = !wizard.isReadOnly();

		m_SchemaPanel.setEnabled(enabled);
		m_Operation.setEnabled(enabled);
	}
	
	public boolean isOk()
	{
		// Only the field matters here, because the combo starts on its first entry.
		return m_SchemaPanel.getSelection()>=0;
	}

	public void itemStateChanged(ItemEvent e)
	{
		// A JComboBox selection change raises a DESELECTED and a SELECTED ItemEvent, so listeners
		// may be notified twice for one change.
		fireChanged();
	}

	public void valueChanged(ListSelectionEvent e)
	{
		fireChanged();
	}

	public void addChangeListener(ChangeListener listener)
	{
		m_Listeners.add(listener);
	}

	public void removeChangeListener(ChangeListener listener)
	{
		m_Listeners.remove(listener);
	}

	private void fireChanged()
	{
		ChangeEvent ce = new ChangeEvent(this);
		// Listeners run in the order they were added, and one added twice is called twice because
		// the list keeps duplicates.
		for (ChangeListener listener: m_Listeners)
		{
			listener.stateChanged(ce);
		}
	}

	private ResultSchemaPanel m_SchemaPanel;
	private JComboBox m_Operation;
	private List<ChangeListener> m_Listeners =
		new ArrayList<ChangeListener>();
}
