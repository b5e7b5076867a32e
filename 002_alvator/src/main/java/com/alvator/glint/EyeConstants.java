package com.alvator.glint;

/** Constants of the Eye file: a named set of Glint pages and resources. */
public final class EyeConstants
{
	public static final Marker MARKER = new Marker("GLINT-EYE1\n");

	public static final int PORTRAIT = 1;
	public static final int LANDSCAPE = 2;

	private EyeConstants()
	{
	}
}
