package com.alvator.arch;

import com.alvator.v2.repository.FileObject;

import java.util.List;

/**
 * This model maintains the views displayed in the main frame. Each view
 * is an <code>IPanelView</code>, usually associated with a
 * <code>FileObject</code>.
 */

public interface IViewModel
{
	static final String PANEL_VIEW = "PanelView";

	/**
	 * Can be null when no view is current; DesignerFrame.showModal checks for this.
	 */
	IPanelView getCurrentView();

	// Open a file in Elixir. Returns the view that was opened.

	IPanelView openFile(FileObject fileObject);

	// Open a file in Elixir, with a Runnable for when it is opened.
	
	IPanelView openFile(FileObject fileObject, Runnable onOpen);

	// Get the view being used for this file object, or null if none.

	IPanelView getView(FileObject fileObject);

	// Return true if this file is open.

	boolean isOpen(FileObject fileObject);

	// Add a new view to the display

	void addView(IPanelView panelView);
	
	// Set the current view

	void setCurrentView(IPanelView panelView);
	
	// Removes a panel view from the display.
	void removeView(IPanelView panelView);

	// Remove a set of panel views
	void removeViews(List<IPanelView> views);
	
	// Refresh the current view

	void refreshView();
	
	// Get all views that could be displayed

	public List<IPanelView> getPanelViews();

	// This class is used to trigger callbacks when view is changed
	
	public interface ModelListener
	{
		/**
		 * Called after the current view changes.
		 */
		void viewChanged();
	}

	// Adds a listener for when the current view changes.

	public void addModelListener(ModelListener listener);
	
	// Removes the given listener.

	public void removeModelListener(ModelListener listener);

	void forceSaveAnyChanges();
	boolean preSaveAnyChanges();
}
