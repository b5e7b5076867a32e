/*
 * A white header panel with the title on top, the message in the middle and the icon on the right.
 * setMessage and setError each store their text and then call refresh, so an error hides the
 * message until it is cleared.
 */
package com.alvator.ui.wizard;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * Header of WizardDialog: the page title and icon, and below it the page message, or the error in
 * red when there is one.
 */
public class WizardMessageBar extends JPanel {
	public WizardMessageBar() {
		super(new BorderLayout(4, 4));
		setBackground(Color.WHITE);
		// A gray line along the bottom edge only, then 6 pixels of inner padding above and below
		// and 8 at the sides.
		setBorder(BorderFactory.createCompoundBorder(
			BorderFactory.createMatteBorder(0, 0, 1, 0, Color.GRAY),
			BorderFactory.createEmptyBorder(6, 8, 6, 8)));
		m_Title.setFont(WizardDialog.TITLE_FONT);
		m_Message.setFont(WizardDialog.MESSAGE_FONT);
		add(m_Title, BorderLayout.NORTH);
		add(m_Message, BorderLayout.CENTER);
		add(m_Icon, BorderLayout.EAST);
	}

	public void setTitle(String title) {
		m_Title.setText(title);
	}

	public void setMessage(String message) {
		m_MessageText = message;
		refresh();
	}

	public void setError(String error) {
		m_ErrorText = error;
		refresh();
	}

	public void setIcon(Icon icon) {
		m_Icon.setIcon(icon);
	}

	/**
	 * Only a non-null, non-empty error counts. Setting it to null or "" brings back the stored
	 * message in the look-and-feel label colour.
	 */
	private void refresh() {
		boolean error = m_ErrorText != null && m_ErrorText.length() > 0;
		m_Message.setText(error ? m_ErrorText : m_MessageText);
		m_Message.setForeground(error ? Color.RED : UIManager.getColor("Label.foreground"));
	}

	private final JLabel m_Title = new JLabel();
	private final JLabel m_Message = new JLabel();
	private final JLabel m_Icon = new JLabel();
	private String m_MessageText;
	private String m_ErrorText;
}
