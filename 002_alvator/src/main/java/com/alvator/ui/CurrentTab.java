package com.alvator.ui;

/**
 * A tab that is told whether it is the selected one of its tabbed pane.
 */
public interface CurrentTab {
    void setCurrent(boolean current);
}
