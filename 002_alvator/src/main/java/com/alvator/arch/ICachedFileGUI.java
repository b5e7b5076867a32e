package com.alvator.arch;

import com.alvator.v2.repository.FileObject;

/**
 * A GUI element holding data cached from a FileObject, which can report whether that data is
 * stale.
 */
public interface ICachedFileGUI
{
	// Return true if cached data is up to date relative to fileobject
	boolean isUpToDate();
	
	// Get local fileobject
	public FileObject getFileObject();
	
	// Set local fileobject
	public void setFileObject(FileObject fileObject);
}
