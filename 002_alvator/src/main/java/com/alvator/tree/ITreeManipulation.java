package com.alvator.tree;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

/**
 * What a TreeDropTargetEx does with the objects dragged onto a tree.
 */
public interface ITreeManipulation<T>
{
	DataFlavor getPreferredFlavor();

	/**
	 * The dragged object.
	 */
	T get(Transferable transferable) throws Exception;

	/**
	 * The object shown in the row.
	 */
	T get(int row);

	boolean isAllowed(T dropped, T target, int dropAction, int insert);

	void add(T dropped, T target, int insert);

	T createCopy(T object);

	void disconnect(T object);
}
