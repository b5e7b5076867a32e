package com.alvator.arch;

import javax.swing.Icon;

/**
 * Something that has a name and an icon for lists.
 */

public interface IRenderable2
{
	/**
	 * The name shown in lists beside the renderable icon.
	 */
	String getRenderableName();
	Icon getRenderableIcon();
}
