package com.alvator.glint;

/**
 * A Glint document: pages of recorded drawing commands (1-based) and the resources they share
 * (0-based). Sizes are in twips.
 */
public interface IEye
{
	/** The size and orientation of one page; orientation is EyeConstants.PORTRAIT or LANDSCAPE. */
	public static class PageSetup
	{
		public PageSetup(int orientation, int width, int height)
		{
			this.orientation = orientation;
			this.width = width;
			this.height = height;
		}

		public int orientation;
		public int width;
		public int height;
	}

	String getName();
	int getWidth();
	int getHeight();

	int getPageCount();
	byte[] getPage(int pageNo);
	void getPage(int pageNo, IGlint out);
	PageSetup getPageSetup(int pageNo);

	int getResourceCount();
	byte[] getResources(int index);
	/** Sends every resource to out; call it before drawing pages on the same output. */
	void getResources(IGlint out);

	/** The bookmarks, or null if there are none. */
	TOC getTick();
}
