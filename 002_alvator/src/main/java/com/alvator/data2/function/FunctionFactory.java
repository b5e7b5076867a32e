package com.alvator.data2.function;

import com.alvator.ensemble.I18N;
import java.awt.Component;
import java.util.MissingResourceException;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows functions by their user names: key "Function." + name (spaces as underscores) of the
 * ensemble bundle, or the name itself when the key is missing.
 */
public class FunctionFactory {

	/** The user name of a Function or of a function name; an empty text for null. */
	public static String getI18N(Object value) {
		if (value == null)
			return "";
		String name = value instanceof Function ? ((Function) value).getName() : value.toString();
		try {
			return I18N.ENSEMBLE.getString("Function." + name.replace(' ', '_'));
		}
		catch (MissingResourceException ex) {
			return name;
		}
	}

	/** A list renderer that shows functions and function names by their user names. */
	public static class FunctionLCR extends DefaultListCellRenderer {
		private static final long serialVersionUID = 1L;

		public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focus) {
			return super.getListCellRendererComponent(list, getI18N(value), index, selected, focus);
		}
	}
}
