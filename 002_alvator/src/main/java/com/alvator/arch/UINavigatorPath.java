package com.alvator.arch;

import com.alvator.util.StringUtil;

/** 
 * UI automation path support class.
 * @see UINavigator
 */
public class UINavigatorPath {

	/**
	 * Constructor.
	 * @param s Pipe delimited string containing the path.
	 */
	public UINavigatorPath(String s) {
		m_Path = StringUtil.arrayOfSubstrings(s,'|');
	}

	/**
	 * Returns <em>true</em> if this is an absolute path. Relative paths are relative to the
	 * currently selected page.
	 */
	public boolean isAbsolute() {
		return m_Path.length > 0 && m_Path[0].length() == 0;
	}

	/** Returns <em>true</em> if there is another item in the path. */
	public boolean hasNext() {
		return m_Index < m_Path.length;
	}

	/** 
	 * Return the next item in the path.
	 * @throws ArrayIndexOutOfBoundsException if there are no more items in the path.
	 * @see #hasNext
	 */
	public String next() {
		return m_Path[m_Index++];
	}

	private int m_Index;
	private String[] m_Path;
}
