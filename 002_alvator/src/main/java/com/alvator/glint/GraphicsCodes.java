package com.alvator.glint;

/** Marker and command codes of a Glint drawing stream. */
public final class GraphicsCodes
{
	/** Starts a stream of drawing commands. */
	public static final Marker MARKER = new Marker("GLINT1\n");
	/** Starts a Base64 text that wraps Glint or Eye content. */
	public static final Marker BASE64 = new Marker("GLINT-BASE64\n");

	public static final int END = 0;
	public static final int SIZE = 1;
	public static final int IMAGE_RESOURCE = 2;
	public static final int COLOR = 3;
	public static final int FONT = 4;
	public static final int STROKE = 5;
	public static final int LINE = 6;
	public static final int RECT = 7;
	public static final int FILL_RECT = 8;
	public static final int OVAL = 9;
	public static final int FILL_OVAL = 10;
	public static final int SHAPE = 11;
	public static final int FILL_SHAPE = 12;
	public static final int STRING = 13;
	public static final int IMAGE = 14;
	public static final int LINK = 15;

	private GraphicsCodes()
	{
	}
}
