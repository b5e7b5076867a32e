/*
 * Closes the view in the current tab through the shared view model and keeps the action's enabled
 * state in step with whether a current view exists; the model is looked up once in the constructor
 * and kept for all later calls.
 */
package com.alvator.erd.reportdesigner.actions;

import com.alvator.arch.IPanelView;
import com.alvator.arch.IViewModel;
import com.alvator.erd.reportdesigner.ERDAction;

import java.awt.event.ActionEvent;

import nucleus.Elixir;

/**
 * Action for closing current tab view.
 */
public class CloseViewAction extends ERDAction implements IViewModel.ModelListener {
    private IViewModel m_Model;

    public CloseViewAction() {
        super("File.Close");

        // Keeping this reference and registering as a listener makes every model change call
        // viewChanged, which re-evaluates the enabled state.
        m_Model = Elixir.get(IViewModel.class);
        m_Model.addModelListener(this);

        // Called once here so the action starts disabled when no tab is open, before any change
        // event arrives.
        viewChanged();
    }

    /**
     * Close the view corresponding to Current tab.
     * 
     * @param actionevent the event.
     */
    public void actionPerformed(ActionEvent actionevent) {
        IPanelView ip = m_Model.getCurrentView();
        m_Model.removeView(ip);
    }

    @Override
    public void viewChanged() {
        setEnabled(m_Model.getCurrentView() == null ? false : true);
    }
}
