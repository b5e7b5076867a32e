package com.alvator.data2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.nio.charset.Charset;
import javax.swing.JComboBox;

/**
 * The character encodings offered for text input and output.
 */
public class Encoding {

	/** The names of the encodings this Java supports, sorted, UTF-8 first. */
	public static String[] getAllNames() {
		java.util.List<String> names = new java.util.ArrayList<String>(Charset.availableCharsets().keySet());
		names.remove("UTF-8");
		names.add(0, "UTF-8");
		return names.toArray(new String[0]);
	}

	public static boolean isSupported(String name) {
		try {
			return name != null && Charset.isSupported(name.trim());
		}
		catch (IllegalArgumentException ex) {
			return false;
		}
	}

	/** Keeps an editable combo box on a supported encoding: a name typed that is not supported goes back to the last good one. */
	public static class ComboBoxListener implements ActionListener {
		private final JComboBox<?> m_Combo;
		private Object m_Last;

		public ComboBoxListener(JComboBox<?> combo) {
			m_Combo = combo;
			m_Last = combo.getSelectedItem() != null ? combo.getSelectedItem() : "UTF-8";
			combo.addActionListener(this);
		}

		public void actionPerformed(ActionEvent e) {
			Object item = m_Combo.getSelectedItem();
			if (item != null && isSupported(item.toString()))
				m_Last = item;
			else
				m_Combo.setSelectedItem(m_Last);
		}
	}
}
