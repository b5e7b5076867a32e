package com.alvator.ui;

import javax.swing.JComponent;

/**
 * One tab of a tabbed wizard page or property dialog. entered and exited are called as the tab
 * becomes or stops being the selected one.
 */
public interface ITabComponent {
    String getName();
    String getMessage();
    JComponent getComponent();
    void entered();
    void exited();
    void performFinish();
    boolean containsProperty(String name);
}
