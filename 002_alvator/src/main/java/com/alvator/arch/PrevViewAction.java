/*
 * Moves the current view backward through the open views, in the order given by
 * AddressBar.PanelViewComparator, wrapping from the first view to the last.
 */
package com.alvator.arch;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;

import nucleus.Elixir;

/**
 * Go to the previous opened document.
 */
public class PrevViewAction extends AbstractAction {

	/** Action name. */		
	public static final String ACTION_NAME = "PrevViewAction"; 

	/** {@inheritDoc} */		
	@Override
	public void actionPerformed(ActionEvent e) {
		IViewModel model = Elixir.get(IViewModel.class);
		List<IPanelView> entries = new ArrayList<IPanelView>();
		// The model's list is read-only, so it is copied before sorting.
		entries.addAll(model.getPanelViews());
		if (entries.size() > 1) {
			Collections.sort(entries,new AddressBar.PanelViewComparator());
			// From the first view j is -1 and wraps to the last. With no current view, indexOf
			// gives -1, so j is -2 and the last view is also chosen.
			int j = entries.indexOf(model.getCurrentView()) - 1;
			if (j < 0)
				j = entries.size() - 1;
			model.setCurrentView(entries.get(j));
		}		
	}

}
