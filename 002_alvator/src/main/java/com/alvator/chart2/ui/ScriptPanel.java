package com.alvator.chart2.ui;

import com.alvator.data2.DataType;
import com.alvator.data2.function.Function;
import com.alvator.data2.function.FunctionFactory;
import com.alvator.data2.function.IFunctionFactory;
import com.alvator.editor.JEditor;
import com.alvator.editor.REJavaScriptTypes;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.ui.DoubleClickListener;
import com.alvator.ui.wizard.IWizard;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import nucleus.Elixir;

/**
 * A panel for editing a javascript control source
 */
public class ScriptPanel extends JPanel implements IDataPanel {
	
	/**
	 * Stored script text starts with this marker and the editor shows it without. setControlSource
	 * strips it and getControlSource adds it back, so "=a+b" is edited as "a+b" and saved again as
	 * "=a+b".
	 */
	private static final String SCRIPT_PREFIX = "="; 

	/**
	 * Constructor
	 * @param showOperation Should we show the operation selector?
	 */
	public ScriptPanel(boolean showOperation) {
		// m_Operation is created only when this is true, so every later use of m_Operation checks
		// this flag first.
		m_ShowOperation = showOperation;

		m_Editor = new JEditor("", REJavaScriptTypes.kit());
		
		setLayout(new BorderLayout());
		add(new JScrollPane(m_Editor));
		
		if (m_ShowOperation) {
			JPanel bottom = new JPanel(new BorderLayout());
			bottom.setBorder(
					BorderFactory.createEmptyBorder(5, 0, 0, 0));

			bottom.add(new JLabel(
					Messages.getString("ScriptPanel.OPERATION")), 
					BorderLayout.WEST);
			
			// The combo items are function names (Strings), not Function objects; getControlSource
			// casts the selection back to String.
			m_Operation = new JComboBox(getOperations());
			m_Operation.setRenderer(
					new FunctionFactory.FunctionLCR());
			bottom.add(m_Operation, BorderLayout.CENTER);

			add(bottom, BorderLayout.SOUTH);
		}
	}

	/**
	 * @see IDataPanel#isOk()
	 */
	@Override
	public boolean isOk() {
		// always ok
		return true;
	}

	/**
	 * @see IDataPanel#setControlSource(ControlSource)
	 */
	@Override
	public void setControlSource(ControlSource source) {
		// The text is trimmed before the prefix test, so " =x " is shown as "x".
		String text = source.getText().trim();
		if (text.startsWith(SCRIPT_PREFIX)) {
			// strip leading '=' for editing
			 text = text.substring(SCRIPT_PREFIX.length());
		}

		m_Editor.setText(text);
		if (m_ShowOperation) {
			// set the combo box
			m_Operation.setSelectedItem(source.getOperation());

			// if the current op is not supported, fall back to the
			// "First" function
			if (m_Operation.getSelectedIndex() < 0) {
				// get an instance of the factory via Elixir
				IFunctionFactory fac = Elixir.get(IFunctionFactory.class);
				// A missing, null or unlisted operation leaves no selection (index -1), so the
				// name of the DOUBLE "First" function is selected instead.
				m_Operation.setSelectedItem(
						fac.getFunction(DataType.DOUBLE, "First")
						. getName());
			}

		}
	}

	/**
	 * @see IDataPanel#addDoubleClickListener(DoubleClickListener)
	 */
	@Override
	public void addDoubleClickListener(DoubleClickListener listener) {
		// do nothing 
	}

	/**
	 * @see IDataPanel#update(IWizard)
	 */
	@Override
	public void update(IWizard wizard) {
		boolean enable = !wizard.isReadOnly();
		m_Editor.setEnabled(enable);
		if (m_ShowOperation) {
			m_Operation.setEnabled(enable);
		}
	}

	/**
	 * @see IDataPanel#getControlSource()
	 */
	@Override
	public ControlSource getControlSource() {
		ControlSource cs = new ControlSource();
		// type
		cs.setType("Script");
		
		// The marker is always added, so an empty editor saves as "=".
		String text = m_Editor.getText().trim();
		if (!text.startsWith(SCRIPT_PREFIX)) {
			// put the leading '=' back on
			text = SCRIPT_PREFIX + text;
		}

		// text
		cs.setText(text);
		
		// operation
		if (m_ShowOperation) {
			cs.setOperation((String)m_Operation.getSelectedItem());
		} else {
			// Without the combo the operation is cleared rather than kept from the source that was
			// loaded.
			cs.setOperation(null);
		}
		
		return cs;
	}

	/**
	 * @return A model containing all the functions available
	 */
	protected ComboBoxModel getOperations() {
		// Items follow the order returned by getAll.
		DefaultComboBoxModel dcbm = new DefaultComboBoxModel();
		
		// use Elixir to get an instance of the FunctionFactory
		IFunctionFactory fac = Elixir.get(IFunctionFactory.class);
		
		// add all the functions to the combo box model
		Function[] all = fac.getAll();
		for (int i = 0; i < all.length; i++) {
			dcbm.addElement(all[i].getName());
		}
		return dcbm;
	}
	


	
	/* private data scope */
	
	/** true to show the operation combo */
	private boolean m_ShowOperation;
		
	/** the editor */
	private JEditor m_Editor;
	
	/** the operation combo box */
	private JComboBox m_Operation;
}
