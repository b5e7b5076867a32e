package com.alvator.arch;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;

import nucleus.Elixir;

public class CloseViewAction extends AbstractAction {

	public static final String ACTION_NAME = "CloseViewAction";

	/**
	 * Ask to save on close.
	 */
	@Override
	public void actionPerformed(ActionEvent aEvent) {
		IViewModel lModel = Elixir.get(IViewModel.class);
		IPanelView lView = lModel.getCurrentView();

		// With no current view there is nothing to close.
		if (lView != null) {
			// If view can be saved then ask to save changes
			if (lView.canSave()) {
				ElixirFrame lFrame = Elixir.get(ElixirFrame.class);
				List<IPanelView> lViews = new ArrayList<>();
				lViews.add(lView);

				// Ask the user to save the modified view
				SaveChanges lSaveChanges = new SaveChanges(lFrame.getFrame(), lViews);
				lSaveChanges.setLocationRelativeTo(lFrame.getFrame());
				// The dialog's result is read straight after showModal. The view is removed unless
				// the user cancelled.
				lFrame.showModal(lSaveChanges);

				if (lSaveChanges.isCancelled()) {
					return; // cancelled
				}
			}

			// A view that cannot save is removed without asking.
			lModel.removeView(lView);
		}
	}
}
