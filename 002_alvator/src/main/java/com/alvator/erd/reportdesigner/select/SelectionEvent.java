package com.alvator.erd.reportdesigner.select;

/**
 * Selection event
 *  
 */
public class SelectionEvent {

    /** Manager of selected components */
    private SelectionManager m_Manager;

    /**
     * Create selection event with manager of selected components
     * 
     * @param manager
     *            the selection manager
     */
    public SelectionEvent(SelectionManager manager) {
        // The event carries only the manager; listeners read the current selection from it.
        m_Manager = manager;
    }

    /**
     * Return manager of selected components
     * 
     * @return manager
     */
    public SelectionManager getManager() {
        return m_Manager;
    }
}
