package com.alvator.tree;

import com.alvator.arch.ElxLoggerJ;

import java.awt.Point;
import java.awt.Toolkit;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;

import javax.swing.JTree;

/**
 * Implements functionality for drag and drop in Jtree component
 * To make the code work you have to:
 * 
 * #  implement ITreeManipulation
 * #  create instance of TreeDropTargetEx
 *    passing jtree on which it is attached to
 *    
 * #  attach instance to the tree
 * tree.setDropTarget(new TreeDropTargetEx(tree, pITreeManipulator);
 */
public class TreeDropTargetEx <T extends Object> extends TreeDropTarget {
	private ITreeManipulation<T> m_Manipulation;

 	public TreeDropTargetEx(JTree tree, ITreeManipulation<T> manipulation) {
		super(tree);
		m_Manipulation = manipulation;
	}	 
	@Override
	public void dragEnter(DropTargetDragEvent event) {
    		// get location to see if there is a row under it
		Point p = event.getLocation();
		// The drag is accepted only when the pointer is over a row and the transferable offers the
		// preferred flavor.
		int selRow = m_Tree.getRowForLocation(p.x, p.y);
		// this is where we put the logic of whether an exporter
		// will allow a drop of this type on this component
		if (!(selRow >= 0 && event.isDataFlavorSupported(m_Manipulation.getPreferredFlavor())))
			event.rejectDrag();
		else {
			event.acceptDrag(event.getDropAction());
		}
	}

	@Override
	public void dragOver(DropTargetDragEvent event) {
		if (!event.isDataFlavorSupported(m_Manipulation.getPreferredFlavor())) {
			event.rejectDrag();
			return;
		}		
		// update the most recent drag location
		super.dragOver(event);
		Point p = getMostRecentDragLocation();
		// The closest path is used, so a point below the last row maps to the nearest row rather
		// than to -1.
		int sourceRow = m_Tree.getRowForPath(m_Tree.getClosestPathForLocation(p.x, p.y));
		int insert = getMostRecentInsert(); 
		// do not allow dropping on root node
		if (sourceRow == 0 && insert != INSERT_AFTER) {
			event.rejectDrag();
			return;
		}
		// Any exception from the manipulator rejects the drag instead of propagating out of the
		// event.
		try {
			Object o = m_Manipulation.get(event.getTransferable());
			Object d = m_Manipulation.get(sourceRow);
			int dropAction = event.getDropAction();
			if (m_Manipulation.isAllowed((T)o, (T)d, dropAction, insert))
				event.acceptDrag(event.getDropAction());
			else
				event.rejectDrag();
		} catch (Exception ufe) {
			event.rejectDrag();
		}
	}
	
	@Override
    public void dropActionChanged(DropTargetDragEvent event) {
    	// The flavor is not checked here; the next dragOver checks it again.
    	event.acceptDrag(event.getDropAction());
    }
    
	@Override
	public void drop(DropTargetDropEvent event) {
		super.drop(event);

		Point p = getMostRecentDragLocation();
		// try to find out which row it is, this will be tree drop location
		int sourceRow = m_Tree.getRowForPath(m_Tree.getClosestPathForLocation(p.x, p.y));

		int insert = getMostRecentInsert(); 
		if (!event.isDataFlavorSupported(m_Manipulation.getPreferredFlavor())) {
			event.rejectDrop();
			event.dropComplete(false);
			return;
		}
		try {
			Object o = m_Manipulation.get(event.getTransferable());
			Object d = m_Manipulation.get(sourceRow);
			int dropAction = event.getDropAction();
			if (m_Manipulation.isAllowed((T)o, (T)d, dropAction, insert)) {
				T dropped = (T)o;
				// A copy drop adds a copy made by the manipulator. A move detaches the source
				// first so it is not attached in two places. Other actions add the object as it
				// is.
				switch (dropAction) {
				case DnDConstants.ACTION_COPY:
					dropped = m_Manipulation.createCopy(dropped);
					break;
				case DnDConstants.ACTION_MOVE:
					m_Manipulation.disconnect(dropped);
					break;
				default:
					break;
				}
				m_Manipulation.add(dropped, (T)d, insert);
				// Only this path reports success. Disallowed drops (which also beep) and failed
				// drops share the rejection below.
				event.acceptDrop(dropAction);
				event.dropComplete(true);
				return;
			} else {
				Toolkit.getDefaultToolkit().beep();
			}
    	}
		catch (Exception ex) {
			m_Log.info("drop failed: " + ex);
		}
		event.rejectDrop();
		event.dropComplete(false);
	}

	@Override
	public void dragExit(DropTargetEvent event) {
	}
	private final static ElxLoggerJ m_Log = ElxLoggerJ.getLogger(TreeDropTargetEx.class);
}
