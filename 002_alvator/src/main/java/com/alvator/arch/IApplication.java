package com.alvator.arch;

import java.awt.Image;
import java.io.Serializable;

/**
 * Interfaces to application properties, such as its id, name (title),
 * build, copyright and images.
 */

public interface IApplication extends Serializable
{
	String getId();
	
	String getTitle();
	String getBuild();
	String getCopyright();

	/**
	 * DesignerFrame uses this image as its window icon.
	 */
	Image getFrameIcon();
	Image getSplashImage();
}
