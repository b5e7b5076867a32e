/*
 * Moves the current view forward through the open views, in the order given by
 * AddressBar.PanelViewComparator, wrapping from the last view to the first.
 */
package com.alvator.arch;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;

import nucleus.Elixir;

/**
 * Go to the next opened document.
 */
public class NextViewAction extends AbstractAction {

	/** Action name. */
	public static final String ACTION_NAME = "NextViewAction"; 

	/** {@inheritDoc} */
	@Override
	public void actionPerformed(ActionEvent e) {
		IViewModel model = Elixir.get(IViewModel.class);
		// The model's list is read-only, so it is copied before sorting.
		List<IPanelView> entries = new ArrayList<IPanelView>();
		entries.addAll(model.getPanelViews());
		if (entries.size() > 1) {
			Collections.sort(entries,new AddressBar.PanelViewComparator());
			// If there is no current view, indexOf gives -1, so j is 0 and the first view is
			// chosen. From the last of 3 views, j is 3 and wraps to 0.
			int j = entries.indexOf(model.getCurrentView()) + 1;
			if (j >= entries.size())
				j = 0;
			model.setCurrentView(entries.get(j));
		}		
	}

}
