package com.alvator.ds;

import com.alvator.arch.ICachedFile;
import com.alvator.data2.IDataSource;

/**
 * Helper methods to work with IDataSource.
 *
 */
public class DSHelper
{
	/**
	 * Change icached file's File Object
	 */
	public static void applyICachedFile(IDataSource dataSource, ICachedFile iCachedFile)
	{
		// Only the file object is copied into the data source's own ICachedFile adapter; the
		// passed-in cached file is left unchanged.
		final ICachedFile dsFile = dataSource.getAdapter(ICachedFile.class);
		dsFile.setFileObject(iCachedFile.getFileObject());
	}

	/**
	 * Get iCachedFile adapter 
	 */
	public static ICachedFile getICachedFile(IDataSource dataSource)
	{
		return dataSource.getAdapter(ICachedFile.class);
	}
}
