package com.alvator.arch;

import com.alvator.repository.RMLFileObject;

public class CachedFile implements ICachedFile {

	/**
	 * The file has not been changed if it has the same file object and the same last
	 * modify time.
	 */
	public boolean isUpToDate() {
		// Without a file object the cache is never up to date.
		if (m_FileObject == null) {
			return false;
		}
		// This is an exact comparison, so any change in the timestamp, including an earlier one,
		// counts as stale.
		return (m_LastModified == m_FileObject.lastModified());
	}


	/**
	 * Returns the file object for the cached file.
	 * 
	 * @return the cached file.
	 */
	@Override
	public RMLFileObject getFileObject() {
		return m_FileObject;
	}


	/**
	 * Set the file object.
	 */
	@Override
	public void setFileObject(RMLFileObject aFileObject) {
		m_FileObject = aFileObject;

		if (m_FileObject == null) {
			// The 0 is never compared, because a null file object fails isUpToDate first.
			m_LastModified = 0;
		} else {
			m_LastModified = m_FileObject.lastModified();
		}
	}

	private long m_LastModified;

	private RMLFileObject m_FileObject;
}
