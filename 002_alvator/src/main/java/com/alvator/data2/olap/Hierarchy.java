/*
 * Keeps levels in the order addLevel receives them; getLevels returns them as a new array on each
 * call.
 */
package com.alvator.data2.olap;

import java.util.ArrayList;
import java.util.List;

/**
 * A named dimension of several levels, outermost first.
 */
public class Hierarchy implements IDimension {
	private final String m_Name;
	private final List<Level> m_Levels = new ArrayList<Level>();

	public Hierarchy(String name) {
		m_Name = name;
	}

	public void addLevel(Level level) {
		m_Levels.add(level);
	}

	public Level[] getLevels() {
		return m_Levels.toArray(new Level[0]);
	}
}
