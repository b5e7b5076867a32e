package com.alvator.data2.olap;

/**
 * A dimension of a single level.
 */
public class Dimension implements IDimension {
	private final Level m_Level;

	public Dimension(Level level) {
		m_Level = level;
	}

	public Level[] getLevels() {
		return new Level[] { m_Level };
	}
}
