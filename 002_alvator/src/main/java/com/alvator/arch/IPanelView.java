package com.alvator.arch;

import com.alvator.v2.repository.FileObject;

import java.beans.PropertyChangeListener;
import java.io.IOException;

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * This interface represents a view shown in the main Elixir frame,
 * usually backed by a <code>FileObject</code>, which is returned by
 * <code>getFileObject()</code>, or null.
 */

public interface IPanelView
{
	/**
	 * The name and icon identify the view in the main frame.
	 */
	String getName();
	Icon getIcon();
	
	/**
	 * The component shown in the main frame for this view.
	 */
	JComponent getComponent();

	// Return the associated file object, or null if none
	
	FileObject getFileObject();

	// Return true if data in this view can be saved
	
	boolean canSave();

	// Return true if data in this view can be saved as another file
	
	boolean canSaveAs();

	// Save this view's associated object
	
	void save() throws IOException;

	// Save the data in the current view in to this file

	void saveAs(FileObject newFile) throws IOException;

	// This is called when the view becomes active or inactive.

	void setCurrent(boolean current);

	/**
	 * Listeners for changes to this view's properties.
	 */
	void addPropertyChangeListener(PropertyChangeListener pcl);
	void removePropertyChangeListener(PropertyChangeListener pcl);

	// Dispose this view

	void dispose();
}
