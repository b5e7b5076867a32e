package com.alvator.erd.reportdesigner.section;

import com.alvator.data2.DataSchema;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.Group;
import com.alvator.ui.EscapableDialog;
import com.alvator.ui.SwingFactory;
import com.alvator.util.CodeBlock;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Modal dialog that edits one Group through a SortPanel.
 */
public class SortDialog extends EscapableDialog {

	/**
	 * Constructs the dialog.
	 */
	public SortDialog(JFrame frame, String title, DataSchema schema, Group group) {
		super(frame, true);
		setTitle(title);

		m_SortPanel = new SortPanel(schema, group);

		// Closing the window disposes the dialog the same way as Cancel, so isOk stays false.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		getContentPane().add(m_SortPanel, BorderLayout.CENTER);

		JPanel p = new JPanel(new FlowLayout(FlowLayout.RIGHT));

		buildButtons(p);

		getContentPane().add(p, BorderLayout.SOUTH);

		I18N.ERD_MAP.injectComponents("SortDialog.", this);

		// pack comes first, so centring on the frame uses the final size.
		pack();
		setLocationRelativeTo(frame);
	}

	/**
	 * The user has clicked "Ok".
	 */
	public void ok() {
		// The panel is applied only on OK. Cancel and closing the window skip it.
		m_SortPanel.onOk();

		m_IsOk = true;

		dispose();
	}

	/**
	 * The user clicked "Cancel".
	 */
	public void cancel() {
		dispose();
	}

	/**
	 * @return <code>true</code> if the user clicked "Ok", <code>false</code>
	 * otherwise.
	 */
	public boolean isOk() {
		return m_IsOk;
	}

	/**
	 * Creates the buttons for this dialog.
	 *
	 * @param  p  panel in which to place the buttons
	 */
	protected void buildButtons(JPanel p) {
		m_Ok = SwingFactory.newOkButton(new CodeBlock(this, "ok"));
		// Enter triggers OK.
		getRootPane().setDefaultButton(m_Ok);
		p.add(m_Ok);

		m_Cancel = SwingFactory.newCancelButton(new CodeBlock(this, "cancel"));
		p.add(m_Cancel);
	}

	private SortPanel m_SortPanel;

	private boolean m_IsOk;

	private JButton m_Ok;
	private JButton m_Cancel;
}
