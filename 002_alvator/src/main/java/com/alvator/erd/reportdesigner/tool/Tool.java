/*
 * Contract for a report designer editing tool: each mouse, popup and key callback receives the
 * ChunkPanel the event came from, together with the event or keystroke, and the tool acts on that
 * panel.
 */
package com.alvator.erd.reportdesigner.tool;

import com.alvator.erd.reportdesigner.chunk.ChunkPanel;

import java.awt.event.MouseEvent;

import javax.swing.KeyStroke;

public interface Tool
{
    public abstract void mouseMoved(ChunkPanel chunkpanel, MouseEvent mouseevent);

    public abstract void mousePressed(ChunkPanel chunkpanel, MouseEvent mouseevent);

    public abstract void mouseDragged(ChunkPanel chunkpanel, MouseEvent mouseevent);

    public abstract void mouseReleased(ChunkPanel chunkpanel, MouseEvent mouseevent);

    public abstract void doPopup(ChunkPanel chunkpanel, MouseEvent mouseevent);

    public abstract void keyPressed(ChunkPanel chunkpanel, KeyStroke keystroke);
}
