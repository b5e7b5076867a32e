/*
 * Gathers shared icon constants, aliasing file icons for data sources, templates and stylesheets,
 * plus tab icons.
 */
package com.alvator.erd.images;

import com.alvator.icons.ERDIcons;
import com.alvator.icons.FileIcons;

import javax.swing.Icon;

public class Icons
{
	public final static Icon DATASOURCE = FileIcons.DATASOURCE_FILE;
	public final static Icon DATASOURCE_RED = FileIcons.DATASOURCE_FILE_RED;
	public final static Icon TEMPLATE = FileIcons.TEMPLATE_FILE;
	public final static Icon TEMPLATE_RED = FileIcons.TEMPLATE_FILE_RED;
	public final static Icon STYLESHEET = FileIcons.STYLESHEET_FILE;
	
	/**
	 * These three come from the ERD icon set, not the file icon set.
	 */
	public final static Icon PAGE_SETUP = ERDIcons.PAGE_SETUP_TAB;
	public final static Icon SECTION = ERDIcons.SECTION_TAB;
	public final static Icon STYLE = ERDIcons.STYLE_TAB;
}
