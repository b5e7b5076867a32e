/*
 * Base class for small dialogs that return a string. Subclasses fill m_ContentPanel in
 * fillContentPanel and report the user's choice through setSelectedValue. OK keeps the last value
 * set, while Cancel or closing the window clears it to null, so getSelectedValue then gives either
 * the choice or null. showDialog packs the dialog and passes it to the main frame's showModal.
 */
package com.alvator.ui;

import com.alvator.arch.ElixirFrame;
import com.alvator.arch.ui.ArchLayout;
import com.alvator.i18n.Bundle;
import com.alvator.util.CodeBlock;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

import nucleus.Elixir;

public abstract class PopupDialogTemplate extends JDialog
{

	private JButton m_OkButton;
	/**
	 * Starts as an empty string, so OK without any selection yields "" rather than null.
	 */
	private String m_SelectedValue = "";
	protected JPanel m_ContentPanel;

	public PopupDialogTemplate(Component locComponent, String title)
	{
		super();
		this.setLocationRelativeTo(locComponent);
		this.setTitle(title);
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		// Closing the window counts as Cancel.
		this.addWindowListener(new WindowAdapter() {
			@Override public void windowClosing(WindowEvent e) {cancel();}
		});
		m_ContentPanel = new JPanel();
		m_ContentPanel.setName("content-pane");
		m_ContentPanel.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
		ArchLayout layout = new ArchLayout();
		m_ContentPanel.setLayout(layout);
		// fillContentPanel runs inside this constructor, before the subclass constructor body and
		// field initialisers, so subclass fields are not yet set when it runs.
		fillContentPanel();
		
		JPanel southPane = new JPanel();
		southPane.setName("south-pane");
		
		m_OkButton = SwingFactory.newOkButton(new CodeBlock(this, "ok"));
		m_OkButton.setText(Bundle.ARCH_MAP.getString("SwingFactory.Ok.text"));
		
		JButton cancelButton = SwingFactory.newCancelButton(new CodeBlock(this, "cancel"));
		cancelButton.setText(Bundle.ARCH_MAP.getString("SwingFactory.Cancel.text"));
		
		southPane.add(m_OkButton);
		southPane.add(cancelButton);
		
		setLayout(new BorderLayout());
		Container mainPane = getContentPane();
		mainPane.add(m_ContentPanel, BorderLayout.CENTER);
		mainPane.add(southPane, BorderLayout.SOUTH);
	}

	/**
	 * Fill the main content panel
	 */
	protected abstract void fillContentPanel();

	/**
	 * Set the selected value
	 */
	public void setSelectedValue(String value)
	{
		m_SelectedValue = value;
		// OK is disabled whenever validateSelectedValue rejects the value; this base version
		// accepts everything, and subclasses override it to add a check.
		if (!validateSelectedValue())
		{
			m_OkButton.setEnabled(false);
		}
		else
		{
			m_OkButton.setEnabled(true);
		}
	}

	/**
	 * Validate selected value
	 */
	public boolean validateSelectedValue()
	{
		return true;
	}

	public void showDialog()
	{
		// Show dialog
		this.pack();
		ElixirFrame mainFrame = Elixir.get(ElixirFrame.class);
		mainFrame.showModal(PopupDialogTemplate.this);
	}
	/**
	 * Get selected value
	 */
	public String getSelectedValue()
	{
		return m_SelectedValue;
	}

	/**
	 * OK Button
	 */
	public void ok()
	{
		this.dispose();
	}

	/**
	 * Cancel Button
	 */
	public void cancel()
	{
		// null marks a cancelled dialog, distinct from the empty default.
		m_SelectedValue = null;
		this.dispose();
	}

	private static final long serialVersionUID =  -7577912261928085390L;
}
