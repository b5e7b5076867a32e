package com.alvator.arch;

import com.alvator.repository.RMLFileObject;

/**
 * The repository file a data source was read from.
 */
public interface ICachedFile
{
	RMLFileObject getFileObject();

	void setFileObject(RMLFileObject fileObject);
}
