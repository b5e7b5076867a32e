package com.alvator.ui;

import java.awt.AWTEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import javax.swing.JToggleButton;

/**
 * A toggle button of ItemSelectionPanel, pressed while its item is selected. disableEvents makes
 * it a display-only legend sample.
 */
public class ItemSelectionButton extends JToggleButton {
    public ItemSelectionButton() {
        super();
    }

    public ItemSelectionButton(String text) {
        super(text);
    }

    /** Stops mouse and key input, so the button only shows its state. */
    public void disableEvents() {
        disableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK | AWTEvent.KEY_EVENT_MASK);
        setFocusable(false);
        m_EventsDisabled = true;
    }

    /** The look and feel's listeners keep the events enabled, so the disabled ones are dropped here. */
    protected void processEvent(AWTEvent e) {
        if (!m_EventsDisabled || !(e instanceof KeyEvent || e instanceof MouseEvent && !(e instanceof MouseWheelEvent)))
            super.processEvent(e);
    }

    private boolean m_EventsDisabled;
}
