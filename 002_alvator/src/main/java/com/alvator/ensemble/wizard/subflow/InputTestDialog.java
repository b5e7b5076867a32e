/*
 * Modal dialog that edits the INPUT_TEST user property of one data flow, titled with the text of
 * the node the flow stops at. It lists the columns of a base schema as names that can be typed
 * into the value field, and a double-click on one inserts it at the caret. OK stores the field's
 * text on the flow and sets the flag that isOk reports. Cancel, or closing the window, leaves the
 * flow unchanged.
 */
package com.alvator.ensemble.wizard.subflow;

import com.alvator.arch.ui.ArchLayout;
import com.alvator.data2.DataSchema;
import com.alvator.ensemble.I18N;
import com.alvator.ensemble.canvas.DataFlowGO;
import com.alvator.ensemble.canvas.InOutGO;
import com.alvator.i18n.Bundle;
import com.alvator.ui.ClipboardUtil;
import com.alvator.ui.SwingFactory;
import com.alvator.util.CodeBlock;
import com.alvator.util.StringUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class InputTestDialog extends JDialog
{
	/**
	 * May be null, in which case the field list is empty.
	 */
	DataSchema m_BaseSchema;

	DataFlowGO m_FlowGO;
	
	JTextField m_Value;

	JList m_AvailableFields;
	
	public InputTestDialog(JDialog p_Parent, DataSchema p_BaseSchema, DataFlowGO p_Flow)
	{
		super(p_Parent, true);
		
		m_BaseSchema = p_BaseSchema;
		m_FlowGO = p_Flow;
		
		setTitle(((InOutGO)m_FlowGO.getStopGO()).getText());
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		// buildUI must run before the list model is set, because it creates m_AvailableFields. The
		// layout constraints are set only after the components exist.
		getContentPane().add(buildUI(), BorderLayout.CENTER);
		getContentPane().add(buildSouth(), BorderLayout.SOUTH);
		
		m_AvailableFields.setModel(getAvailableFields());
		setupConstraints();
		
		packAndSize();
		
		setLocationRelativeTo(p_Parent);
	}


	protected JPanel buildUI()
	{
		JPanel p = new JPanel(m_Layout);
		p.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		JLabel label = SwingFactory.newLabel("value-label");
		p.add(label);

		m_Value = SwingFactory.newTextField("value", 32);
		p.add(m_Value);

		label = SwingFactory.newLabel("fields-label");
		p.add(label);

		m_AvailableFields = SwingFactory.newList();
		m_AvailableFields.addMouseListener(new ML());
		m_AvailableFields.setToolTipText(I18N.ENSEMBLE.getString("DerivativeColumnDialog.TIP"));
		p.add(SwingFactory.newScrollPane("fields", m_AvailableFields));

		// The field starts from the flow's stored test text.
		m_Value.setText(m_FlowGO.getUserProperty(INPUT_TEST));
		I18N.ENSEMBLE_MAP.injectComponents("InputTestDialog.", p);
		p.setPreferredSize(new Dimension(200, 200));

		return(p);
	}

	protected void setupConstraints()
	{
		m_Layout.stickLeft("value-label");
		m_Layout.vCenter("value-label", "value");

		m_Layout.putRight("value", "value-label,fields-label", 10);
		m_Layout.stickRight("value");
		m_Layout.stickTop("value");

		m_Layout.stickLeft("fields-label");
		m_Layout.alignBelow("fields", "value", 5);
		m_Layout.vCenter("fields-label", "fields");
		m_Layout.stickRight("fields");
		m_Layout.stickBottom("fields");
	}

	/**
	 * Doubles the packed width and keeps the packed height.
	 */
	protected void packAndSize()
	{
		pack();
		
		Dimension size = getPreferredSize();
		size.width *= 2;
		
		setSize(size);
	}
	
	public void ok()
	{
		// Set before dispose, so isOk reports true once the dialog has closed.
		m_IsOk = true;
		m_FlowGO.setUserProperty(INPUT_TEST, m_Value.getText());
		dispose();
	}

	public void cancel()
	{
		dispose();
	}

	public boolean isOk()
	{
		return m_IsOk;
	}

	protected JPanel buildSouth()
	{
		m_Ok = SwingFactory.newOkButton(new CodeBlock(this, "ok"));
		m_Cancel = SwingFactory.newCancelButton(new CodeBlock(this, "cancel"));

		JPanel p = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		
		p.add(m_Ok);
		p.add(m_Cancel);
		
		// Pressing Enter triggers OK.
		getRootPane().setDefaultButton(m_Ok);

		Bundle.ARCH_MAP.injectComponents(null, p);

		return p;
	}

	/**
	 * Builds the list from the schema's columns and skips empty names. A plain name such as
	 * "total" passes the check as "_total" and starts with a letter, so it is listed unchanged.
	 */
	private DefaultListModel getAvailableFields()
	{
		DefaultListModel dlm = new DefaultListModel();

		if (m_BaseSchema != null)
		{
			for (int i = 0, iMax = m_BaseSchema.getColumnCount(); i < iMax; ++i)
			{
				String name = m_BaseSchema.getColumnName(i);
				
				if (StringUtil.notEmpty(name))
				{
					// A name like "1x" becomes "_1x". A name like "a b" still has invalid
					// characters, so it becomes this["a b"]. The check runs on the already
					// prefixed name, while the quoted form keeps the real name.
					if (!isValidJavaName("_" + name)) name = "this[\"" + name + "\"]";
					else if (!Character.isJavaIdentifierStart(name.charAt(0))) name = "_" + name;
					dlm.addElement(name);
				}
			}
		}

		return(dlm);		
	}

	/**
	 * Needs a non-empty string, because charAt(0) is read first; the only caller passes "_" plus a
	 * name.
	 */
	private static boolean isValidJavaName(String p_String)
	{
		// every character must be usable in a Java identifier
		if (! Character.isJavaIdentifierStart(p_String.charAt(0)))
			return(false);
		
		for (int i = 1; i < p_String.length(); ++i)
		{
			if (! Character.isJavaIdentifierPart(p_String.charAt(i)))
				return(false);
		}
		
		return(true);
	}

	/**
	 * Puts the selected name on the system clipboard and pastes it, replacing any selected text in
	 * the value field. The clipboard still holds the name afterwards.
	 */
	private class ML extends MouseAdapter
	{
		public void mouseClicked(MouseEvent p_Event)
		{
			if (p_Event.getClickCount() == 2)
			{
				String select = (String)m_AvailableFields.getSelectedValue();
				
				if (StringUtil.notEmpty(select))
				{
					ClipboardUtil.setText(select);
					m_Value.paste();
					m_Value.requestFocus();
				}
			}
		}
	}


/////////////////////////////////////////////////////////////////////////////
// statics 

	public static final String INPUT_TEST =	"Input_Test";

/////////////////////////////////////////////////////////////////////////////
// fields 

	protected final ArchLayout m_Layout = new ArchLayout();

	/**
	 * Stays false unless ok() has run.
	 */
	protected boolean m_IsOk;

	protected JButton m_Ok;

	protected JButton m_Cancel;
}
