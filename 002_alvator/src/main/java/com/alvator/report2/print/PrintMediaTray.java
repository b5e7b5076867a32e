/*
 * Turns the tray setting text into a javax.print MediaTray, "Main" by default.
 */
package com.alvator.report2.print;

import javax.print.attribute.Attribute;
import javax.print.attribute.standard.*;

/** The paper tray. */
public class PrintMediaTray extends PrintAttribute
{
	public static final String NAME = "MediaTray";
	/**
	 * ALL, KEYS and TRAYS run in parallel: entry i of ALL names TRAYS[i] and has the label key
	 * KEYS[i]. A new tray must go at the same position in all three.
	 */
	public static final String[] ALL = {"Main", "Top", "Middle", "Bottom", "Manual", "Envelope", "LargeCapacity", "Side"};
	public static final String[] KEYS = {"Print.MediaTray.Main", "Print.MediaTray.Top", "Print.MediaTray.Middle",
		"Print.MediaTray.Bottom", "Print.MediaTray.Manual", "Print.MediaTray.Envelope", "Print.MediaTray.LargeCapacity",
		"Print.MediaTray.Side"};
	private static final MediaTray[] TRAYS = {MediaTray.MAIN, MediaTray.TOP, MediaTray.MIDDLE, MediaTray.BOTTOM,
		MediaTray.MANUAL, MediaTray.ENVELOPE, MediaTray.LARGE_CAPACITY, MediaTray.SIDE};

	public PrintMediaTray()
	{
		super(NAME, "Main");
	}

	public Attribute toAttribute()
	{
		// "Manual" is index 4 and gives MediaTray.MANUAL, while an unknown or null value gives
		// null.
		int i = indexOf(ALL, getValue());
		return i < 0 ? null : TRAYS[i];
	}
}
