package com.alvator.canvas.diagram;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The ToolTrigger acts as an ActionListener that can be
 * placed in a button label easily. Upon actionPerformed, it
 * attempts to set the MouseTool to the passed 
 * MouseTool.
 */

public class ToolTrigger implements ActionListener {
    ////////////////////////////
    // PUBLIC
    ////////////////////////////

    public ToolTrigger(ICanvas c, MouseTool tool) {
	// The same MouseTool instance is stored and reused every time the trigger fires.
	m_Canvas = c;
	m_MouseTool = tool; }

    /*******************************************************
     * Sets the canvas tool to the stored MouseTool
     *******************************************************/

    public void actionPerformed(ActionEvent ae) {
	m_Canvas.setTool(m_MouseTool); }

    ////////////////////////////
    // PROTECTED
    ////////////////////////////

    protected ICanvas m_Canvas;
    protected MouseTool m_MouseTool;
}
