/*
 * Shares one font-size spinner model that is built on first request from the user setting, with a
 * default of 12, and whose listener writes each change back to that setting.
 */
package com.alvator.arch;

import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nucleus.Elixir;

public class EditorPreferences
{
	public static final String FONT_SIZE = "FontSize";

	public static SpinnerModel getFontSize()
	{
		if (m_FontSize == null)
		{
			initFontSize();
		}

		return m_FontSize;
	}

	private static void initFontSize()
	{
		IUser user = Elixir.get(IUser.class);
		int size = user.getInt(FONT_SIZE, 12);

		// Range 8 to 26 in steps of 2; for example, a stored 13 starts at 13 and steps up to 15.
		m_FontSize = new SpinnerNumberModel(size, 8, 26, 2);
		m_FontSize.addChangeListener(m_Listener);
	}

	private static class Listener implements ChangeListener
	{
		@Override
		public void stateChanged(ChangeEvent e)
		{
			IUser user = Elixir.get(IUser.class);

			// Only changes from the shared model are written back.
			if (e.getSource() == m_FontSize)
			{
				user.setInt(FONT_SIZE, m_FontSize.getNumber().intValue());
			}
		}
	}

	static Listener m_Listener = new Listener();
	static SpinnerNumberModel m_FontSize;
}
