/*
 * Drop handler contract: the flavor it accepts, and how to place dropped data at a point.
 */
package com.alvator.erd.reportdesigner.dnd;

import com.alvator.erd.reportdesigner.chunk.ChunkPanel;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;

public interface DNDTrigger {

	public DataFlavor getFlavor();

	public void dropSource(ChunkPanel panel, Object obj, Point location);
}
