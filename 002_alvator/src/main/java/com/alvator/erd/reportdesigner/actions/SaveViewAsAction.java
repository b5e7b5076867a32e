/*
 * Defines a Save As action tied to the current tab view that registers with the shared view model
 * in the same way as the save action, so that each view change calls checkEnabled.
 */
package com.alvator.erd.reportdesigner.actions;

import com.alvator.arch.IPanelView;
import com.alvator.arch.IViewModel;
import com.alvator.erd.reportdesigner.ERDAction;

import java.awt.event.ActionEvent;

import nucleus.Elixir;

/**
 * "Save As" action for the current view; it currently performs nothing.
 */
public class SaveViewAsAction extends ERDAction implements IViewModel.ModelListener {

    public SaveViewAsAction() {
        super("Report.SaveAs");

        this.checkEnabled();

        Elixir.get(IViewModel.class).addModelListener(this);
    }

    @Override
    public void viewChanged() {
        this.checkEnabled();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
    }

    protected void checkEnabled() {
    }

    /**
     * The view model is looked up on each call and not cached.
     */
    protected IPanelView getView() {
        return Elixir.get(IViewModel.class).getCurrentView();
    }
}
