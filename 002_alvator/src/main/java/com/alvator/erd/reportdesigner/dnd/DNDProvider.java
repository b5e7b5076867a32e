/*
 * Connects a ChunkPanel to Swing drag and drop and sends each drop to a DNDTrigger chosen by data
 * flavor. Triggers are registered statically, so every provider shares the same flavor list and
 * lookup map. The inner listener accepts drags whose first flavor is registered. On drop it reads
 * the data, converts the point from panel pixels to body twips and hands it to the matching
 * trigger, unless the panel is read-only.
 */
package com.alvator.erd.reportdesigner.dnd;

import com.alvator.arch.ElxLoggerJ;
import com.alvator.erd.reportdesigner.chunk.ChunkPanel;
import com.alvator.ui.SwingUtil;

import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * This class is written to support Drag and Drop from Explorer to Report Background.
 */
public class DNDProvider {

	/**
	 * Static and shared across all panels; registering the same flavor twice adds it twice here.
	 */
	private static ArrayList<DataFlavor> FLAVOURS = new ArrayList<DataFlavor>();
	
	/**
	 * Keyed by flavor; a second registration for the same flavor replaces the earlier trigger.
	 */
	private static HashMap<DataFlavor, DNDTrigger>m_DropTriggers = new HashMap<DataFlavor, DNDTrigger>();
	
	public static ElxLoggerJ m_Log = ElxLoggerJ.getLogger(DNDProvider.class);
	
	private ChunkPanel m_Panel;

	public static void registerDragAndDrop(DNDTrigger dnd)
	{
		FLAVOURS.add(dnd.getFlavor());
		m_DropTriggers.put(dnd.getFlavor(), dnd);
	}

	public DNDProvider(ChunkPanel chunkPanel)
	{
		m_Panel = chunkPanel;
		SwingUtil.setupDropTarget(m_Panel, new DTL());
	}
	
	public boolean isDataFlavorSupported(DataFlavor[] flavors) {
		// Only the first offered flavor is checked, so a source whose preferred flavor is
		// unregistered is rejected; an empty array throws ArrayIndexOutOfBoundsException.
		return FLAVOURS.contains(flavors[0]);
	}

	public void dropSource(DataFlavor[] flavors, Object obj, Point origin) {
		
		// A read-only panel refuses the drop with a beep after the drop has already been accepted.
		if (m_Panel.isReadOnly()) {
			Toolkit.getDefaultToolkit().beep();
			return;
		}
		
		assert (flavors.length > 0);
		
		// Looks up the same first flavor that isDataFlavorSupported tested, so a supported drop
		// always finds a trigger.
		DNDTrigger trigger = m_DropTriggers.get(flavors[0]);
		if (trigger != null) {
			Point loc = m_Panel.convertPointFromPanelToBody(origin);
			// Scale the body location by 20 (pixels to twips)
			loc.x *= 20;
			// For example, body point (10, 5) becomes (200, 100) in twips.
			loc.y *= 20;
			m_Panel.ensureCurrent();
			trigger.dropSource(m_Panel, obj, loc);
		}
	}

	private class DTL implements DropTargetListener
	{
		public void dragEnter(DropTargetDragEvent event)
		{
			if (isDataFlavorSupported(event.getCurrentDataFlavors()))
				event.acceptDrag(event.getDropAction());
			else
				event.rejectDrag();
		}

		public void dragOver(DropTargetDragEvent event)
		{
			if (isDataFlavorSupported(event.getCurrentDataFlavors()))
				event.acceptDrag(event.getDropAction());
			else
				event.rejectDrag();
		}

		public void dropActionChanged(DropTargetDragEvent event)
		{
		}

		public void drop(DropTargetDropEvent event)
		{
			Transferable obj = event.getTransferable();
			if (isDataFlavorSupported(obj.getTransferDataFlavors())) {
				try {
					event.acceptDrop(event.getDropAction());
					// Reads the data with the first flavor, which is the one the trigger was
					// selected by.
					Object data = obj.getTransferData(obj.getTransferDataFlavors()[0]);
					dropSource(obj.getTransferDataFlavors(), data, event.getLocation());
					event.dropComplete(true);
				}
				catch (Exception exp) {
					event.dropComplete(false);
					m_Log.error("Drop target error,"+exp.toString(),exp);
				}
			}
		}

		public void dragExit(DropTargetEvent event)
		{
		}
	}
}
