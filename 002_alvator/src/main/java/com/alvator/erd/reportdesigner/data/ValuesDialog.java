package com.alvator.erd.reportdesigner.data;

import com.alvator.arch.ui.ArchLayout;
import com.alvator.report2.I18N;
import com.alvator.ui.EscapableDialog;
import com.alvator.ui.SwingFactory;
import com.alvator.util.CodeBlock;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;

/**
 * A dialog that pivots a data field so we can view the unique values and row counts. Uses the <code>ValuesPanel</code> to render the
 * information.
 */
public class ValuesDialog extends EscapableDialog
{
	/**
	 * Default constructor. Creates and sets up the dialog - which then displays the
	 * <code>ValuesPanel</code> inside.
	 * 
	 * @param frame
	 *            The owner frame.
	 */
	public ValuesDialog(JFrame frame)
	{
		super(frame);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setTitle(I18N.ERD.getString("ValuesDialog.TITLE"));
		// The field initializers have already run by this point (they run after super), so
		// m_Layout and m_ValuesPanel are non-null here.
		setLayout(m_Layout);
		((JComponent) getContentPane()).setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 0));
		add("values", m_ValuesPanel);
		JButton button = SwingFactory.newCloseButton();
		button.addActionListener(new CodeBlock(this, "close"));
		add("close", button);
		m_Layout.stickTop("values");
		m_Layout.stickLeft("values");
		m_Layout.stickRight("values", 5);
		m_Layout.stickBottom("close");
		m_Layout.stickRight("close", 10);
		// The values panel fills the space down to 5 pixels above the close button.
		m_Layout.putAbove("values", "close", 5);
		pack();
		// This replaces the packed size, so the dialog always opens at 600 by 420 pixels.
		setSize(new Dimension(600, 420));
	}

	/**
	 * Show the values of the specified <code>ColumnInfo</code>.
	 * 
	 * @param info
	 *            Information about the column.
	 */
	public void setColumnInfo(ColumnInfo info)
	{
		m_ValuesPanel.load(info);
	}

	/**
	 * Close the dialog.
	 */
	public void close()
	{
		// This is the same action as the window close box, because the default close operation is
		// DISPOSE_ON_CLOSE.
		this.dispose();
	}

	private final ArchLayout m_Layout = new ArchLayout();

	private final ValuesPanel m_ValuesPanel = new ValuesPanel();

}
