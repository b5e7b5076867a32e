package com.alvator.arch;

/**
 * Something that can have unsaved changes.
 */
public interface IDirtyState
{
	boolean isDirty();

	void setDirty(boolean dirty);

	void addDirtyListener(Listener listener);

	void removeDirtyListener(Listener listener);

	/**
	 * Told when the dirty state changes.
	 */
	interface Listener
	{
		void dirtyStateChanged(IDirtyState source);
	}
}
