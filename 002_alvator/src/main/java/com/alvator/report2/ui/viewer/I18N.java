package com.alvator.report2.ui.viewer;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/** The texts of the viewer; null if the bundle is missing, so the toolbar keeps its own words. */
public class I18N
{
	public static final ResourceBundle VIEWER = load();

	private static ResourceBundle load()
	{
		try
		{
			return ResourceBundle.getBundle("i18n.viewer");
		}
		catch (MissingResourceException ex)
		{
			return null;
		}
	}
}
