package com.alvator.glint.awt;

import com.alvator.ui.INavigation;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.event.ChangeListener;

/**
 * This is the interface class that can be used to navigate among pages of a
 * document.
 *
 */

public interface IViewerCanvas extends INavigation
{
	/**
	 * Listeners are told when the current page changes.
	 */
	public void addChangeListener(ChangeListener listener);
	
	/**
	 * Removes one registration of the listener. Removing one that was never added has no effect.
	 */
	public void removeChangeListener(ChangeListener listener);
	
	/**
	    * Set the object for painting.
	    *
	    * @param obj
	    */
	   public void setObject(Object obj);

	   /**
	    * Read the content of this component from a file. The type of the content
	    * depends on the intended functionality of the inherited component.
	    *
	    * @param file the file
	    * @exception IOException IO error happens
	    */
	   public void read(File file)
	     throws IOException;

	   /**
	    * Read the content of this component from a InputStream object. The format
	    * of the data stream depends on the functionality of the inherited class
	    *
	    * @param ips the input stream
	    * @exception IOException IO error happens
	    */
	   public void read(InputStream ips)
	     throws IOException;

	   /**
	    * Update the content of this component. This method will be invoked every
	    * time when the content or page index is changed. The result of rendering
	    * depends on the functionality of the inherited class.
	    */
	   public void update();

	   /**
	    * Get the total number of pages in this document.
	    *
	    * @return the total number of pages
	    */
	   public int getPageCount();

	   /**
	    * Set the current page number of the content.
	    *
	    * @param pageNo the page number
	    */
	   public void setPageNo(int pageNo);

	   /**
	    * Get the current page number of the content.
	    *
	    * @return the current page number
	    */
	   public int getPageNo();

	   /**
	    * Returns the AWT component to place in a container. AWTViewerCanvas returns itself.
	    * Callers add this rather than assuming the canvas is a Component.
	    */
	   public Component getCanvasComponent();
	    /**
	    * Get the status message of this component. The message will be retrieved
	    * from the resource file.
	    *
	    * @return the message
	    */
	   public String getStatus();

}
