/*
 * A password input with a "hide" check box beside it that swaps the input between a masked field
 * and a plain text field. Only one of the two fields is in the panel's centre at a time, and the
 * check box's state decides which one setText and getText use. When the box is toggled, the
 * current text is copied into the other field before the swap, so the value carries over.
 */
package com.alvator.arch.ui;

import com.alvator.ui.SwingFactory;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class ViewablePasswordField extends JPanel implements ItemListener
{
	public ViewablePasswordField() {
		setLayout(new BorderLayout());
		add(m_Password, BorderLayout.CENTER);
		add(m_HidePassword, BorderLayout.EAST);
		// The box starts selected, so the masked field is shown at first, matching the field added
		// to the centre above.
		m_HidePassword.setSelected(true);
		m_HidePassword.addItemListener(this);
	}
	
	public void itemStateChanged(ItemEvent event)
    {
		// When the box is selected, the text moves from the plain field to the masked one; when it
		// is cleared, it moves the other way.
		if (m_HidePassword.isSelected()) {
			m_Password.setText(m_ClearText.getText());
			remove(m_ClearText);
			add(m_Password, BorderLayout.CENTER);
		}
		else {
			m_ClearText.setText(new String(m_Password.getPassword()));
			remove(m_Password);
			add(m_ClearText, BorderLayout.CENTER);
		}
		// Swapping a child does not by itself redo the layout, so the panel is laid out again and
		// repainted to show the new field.
		doLayout();
		repaint();
    }
	
	public void setText(String val) {
		if (m_HidePassword.isSelected()) {
			m_Password.setText(val);
		}
		else {
			m_ClearText.setText(val);
		}
	}
	
	public String getText() {
		return (m_HidePassword.isSelected())
					? new String(m_Password.getPassword())
					: m_ClearText.getText();
	}
	
    /**
     * Passes the enabled state on to the two fields and the check box, so none can be used while
     * the panel is disabled.
     */
    public void setEnabled(boolean val) {
    	m_Password.setEnabled(val);
    	m_ClearText.setEnabled(val);
    	m_HidePassword.setEnabled(val);
    }

	private JPasswordField m_Password = new JPasswordField();
	private JTextField m_ClearText = new JTextField();
	private JCheckBox m_HidePassword = SwingFactory.newCheckBox("ViewablePasswordField.hide");
}
