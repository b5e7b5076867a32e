/*
 * Declares what a viewer needs from a document canvas: load content from an object, file or
 * stream, refresh it, count and move between pages, report page changes to listeners, and give
 * back the Swing component to display.
 */
package com.alvator.glint.viewer;

import com.alvator.ui.INavigation;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.JComponent;
import javax.swing.event.ChangeListener;

public interface IViewerCanvas extends INavigation
{
	void addChangeListener(ChangeListener listener);
	
	void removeChangeListener(ChangeListener listener);
	
	void setObject(Object object);
	
	void read(File file) throws IOException;
	
	void read(InputStream is) throws IOException;
	
	void update();
	
	int getPageCount();
	
	void setPageNo(int pageNo);
	
	int getPageNo();
	
	JComponent getCanvasComponent();
}
