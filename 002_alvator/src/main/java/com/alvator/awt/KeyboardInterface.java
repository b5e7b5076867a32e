/*
 * Forwards the key and focus events of one component to a replaceable KeyTool, so input handling
 * can be switched without re-registering listeners. The focus state is tracked so that swapping
 * tools while the component has focus tells the old tool it lost focus and the new one it gained
 * it, keeping each tool's focus calls paired.
 */
package com.alvator.awt;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

public class KeyboardInterface implements KeyListener, FocusListener {

    KeyTool m_KeyTool;
    boolean m_Focus;

    public KeyboardInterface(Component control) {
        control.addKeyListener(this);
        control.addFocusListener(this);
    }

    public void setKeyTool(KeyTool tool) {
        // Without focus neither tool is told anything here; the new tool gets gotFocus on the next
        // focus gain.
        if (m_KeyTool != null && m_Focus) m_KeyTool.lostFocus();
        m_KeyTool = tool;
        if (m_KeyTool != null && m_Focus) m_KeyTool.gotFocus();
    }
    
    public void focusGained(FocusEvent event) {
        m_Focus = true;
        if (m_KeyTool != null) m_KeyTool.gotFocus();
    }
    
    public void focusLost(FocusEvent event) {
        m_Focus = false;
        if (m_KeyTool != null) m_KeyTool.lostFocus();
    }
    
    public void keyPressed(KeyEvent event) {
        if (m_KeyTool != null) m_KeyTool.keyPressed(event);
    }
    
    public void keyReleased(KeyEvent event) {
        if (m_KeyTool != null) m_KeyTool.keyReleased(event);
    }
    
    public void keyTyped(KeyEvent event) {
        if (m_KeyTool != null) m_KeyTool.keyTyped(event);
    }
}
