/*
 * Shows a modal dialog that edits the name and data type of one schema column object passed in by
 * the caller. The constructor builds the form and the OK/Cancel row, applies the layout
 * constraints and then sets OK's enabled state, so subclasses that override buildUI or
 * setupConstraints run inside that sequence, before their own constructor body. The column is
 * written only in ok(), and the caller reads isOk() after the dialog closes to learn whether the
 * edits were applied.
 */
package com.alvator.wizard.datasource;

import com.alvator.data2.DataType;
import com.alvator.i18n.Bundle;
import com.alvator.ui.ArchLayout;
import com.alvator.ui.SwingFactory;
import com.alvator.util.CodeBlock;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class ColumnDialog<T extends DataSchemaPanel.SchemaColumn> extends JDialog
	implements DataSchemaPanel.IColumnDialog, DocumentListener {
	//---------------------------------------------------------------------------
	//	CONSTRUCTORS
	//---------------------------------------------------------------------------
	public ColumnDialog(JFrame parent, String title, T column) {
		super(parent, true);
		setTitle(title);
		m_Column = column;
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		// buildUI and buildSouth must run before setupConstraints and updateButtons, because the
		// constraints refer to the components they add and updateButtons reads m_Name and m_Ok.
		getContentPane().add(buildUI(), BorderLayout.CENTER);
		getContentPane().add(buildSouth(), BorderLayout.SOUTH);
		setupConstraints();
		// Sets the starting OK state from the column's current name, so a new column with an empty
		// name opens with OK disabled.
		updateButtons();
		packAndSize();
		setLocationRelativeTo(parent);
	}
	
	//---------------------------------------------------------------------------
	//	PUBLIC METHODS
	//---------------------------------------------------------------------------
	public JDialog getDialog() {
		return this;
	}
	
	//---------------------------------------------------------------------------
	//	PROTECTED METHODS
	//---------------------------------------------------------------------------
	protected void packAndSize() {
		pack();
		Dimension d = getPreferredSize();
		// Keeps the packed height plus 5 pixels and doubles the width, so a preferred size of
		// 300x120 becomes 600x125.
		setSize(d.width * 2, d.height + 5);
	}
	
	protected JPanel buildUI() {
		m_Name = SwingFactory.newTextField("name", 32);
		m_Name.setText(m_Column.name);
		// Every insert, removal or attribute change in the name field then runs updateButtons
		// through the three DocumentListener methods below.
		m_Name.getDocument().addDocumentListener(this);
		m_DataType = SwingFactory.newComboBox("data-type", getTypes());
		// The cast in ok() requires each entry returned by getTypes to be a DataType.
		m_DataType.setSelectedItem(m_Column.type);
		JPanel panel = new JPanel(m_Layout);
		panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		panel.add(SwingFactory.newLabel("name-label"));
		panel.add(m_Name);
		panel.add(m_DataType);
		panel.add(SwingFactory.newLabel("data-type-label"));
		return panel;
	}
	
	protected JPanel buildSouth() {
		m_Ok = SwingFactory.newOkButton(new CodeBlock(this, "ok"));
		m_Cancel = SwingFactory.newCancelButton(new CodeBlock(this, "cancel"));
		JPanel south = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		south.add(m_Ok);
		south.add(m_Cancel);
		getRootPane().setDefaultButton(m_Ok);
		Bundle.ARCH_MAP.injectComponents(null, south);
		return south;
	}
	
	protected Object[] getTypes() {
		return DataType.TYPES;
	}
	
	protected void setupConstraints() {
		// The keys are the strings given to SwingFactory in buildUI. Labels stick to the left, the
		// name field sits at the top, and the data type field sits 5 pixels below it. Both fields
		// start 10 pixels right of the labels and stretch to the right edge.
		m_Layout.stickLeft("name-label");
		m_Layout.vCenter("name-label", "name");
		m_Layout.stickLeft("data-type-label");
		m_Layout.vCenter("data-type-label", "data-type");
		m_Layout.putRight("name", "name-label,data-type-label", 10);
		m_Layout.stickRight("name");
		m_Layout.stickTop("name");
		m_Layout.alignBelow("data-type", "name", 5);
		m_Layout.stickRight("data-type");
	}

	public void ok() {
		// The caller's column is changed only here, so cancelling or closing the window leaves it
		// as it was. Leading and trailing spaces are dropped from the name.
		m_Column.name = m_Name.getText().trim();
		m_Column.type = (DataType) m_DataType.getSelectedItem();
		m_IsOk = true;
		dispose();
	}
	
	public void cancel() {
		dispose();
	}
		
	/**
	 * True only if ok() ran before the dialog closed.
	 */
	public boolean isOk() {
		return m_IsOk;
	}
	
	//---------------------------------------------------------------------------
	//	IMPLEMENTATION
	//---------------------------------------------------------------------------
	public void changedUpdate(DocumentEvent event) {
		// All three document events re-check OK, so typing, deleting or pasting keeps its state in
		// step with the text.
		updateButtons();
	}
	
	public void insertUpdate(DocumentEvent event) {
		updateButtons();
	}
	
	public void removeUpdate(DocumentEvent event) {
		updateButtons();
	}
	
	protected void updateButtons() {
		// OK stays disabled while the name field is empty or blank.
		m_Ok.setEnabled(m_Name.getText().trim().length() > 0);
	}
	
	//---------------------------------------------------------------------------
	//	DATA MEMBERS
	//---------------------------------------------------------------------------
	protected final ArchLayout m_Layout = new ArchLayout();
	protected final T m_Column;
	/**
	 * Set only by ok(), so it stays false after cancel or a window close.
	 */
	protected boolean m_IsOk;
	
	protected JTextField m_Name;
	protected JComboBox m_DataType;
	
	protected JButton m_Ok, m_Cancel;
}
