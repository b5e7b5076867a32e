/*
 * Saves the view in the current tab when that view reports it can save, and enables the action
 * only while such a view exists. The constructor sets the first enabled state, then registers for
 * model changes so later tab switches recompute it; the view model is looked up again on every
 * call.
 */
package com.alvator.erd.reportdesigner.actions;

import com.alvator.arch.ElixirJ;
import com.alvator.arch.IPanelView;
import com.alvator.arch.IViewModel;
import com.alvator.erd.reportdesigner.ERDAction;
import com.alvator.report2.I18N;

import java.awt.event.ActionEvent;
import java.io.IOException;

import nucleus.Elixir;

/**
 * View saving action which saves the state of tab viewer.
 */
public class SaveViewAction extends ERDAction implements IViewModel.ModelListener {

    public SaveViewAction() {
        super("Report.Save");

        this.checkEnabled();

        Elixir.get(IViewModel.class).addModelListener(this);
    }

    @Override
    public void viewChanged() {
        this.checkEnabled();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            IPanelView view = this.getView();
            // canSave is checked again because the enabled state is only refreshed on view
            // changes.
            if (view.canSave())
                view.save();
        } catch (IOException ex) {
            // The localized message is followed by the exception's own text and passed along with
            // the exception.
            ElixirJ.error(I18N.ERD.getString("Error.save") + ex, ex);
        }
    }

    protected void checkEnabled() {
        IPanelView view = this.getView();
        this.setEnabled(view != null && view.canSave());
    }

    protected IPanelView getView() {
        return Elixir.get(IViewModel.class).getCurrentView();
    }
}
