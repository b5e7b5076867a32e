package com.alvator.arch;

import javax.swing.Icon;

/**
 * Provides common implementation for symbol+name renderables.
 */
public class Renderable2 implements IRenderable2 {

	/**
	 * Default constructor.
	 * @param name 		Display name.
	 * @param icon		Icon.
	 */
	public Renderable2(String name,Icon icon) {
		m_Name = name;
		m_Icon = icon;
	}
	
	/** {@inheritDoc} */
	@Override
	public String getRenderableName() {
		return m_Name;
	}

	/** {@inheritDoc} */
	@Override
	public Icon getRenderableIcon() {
		return m_Icon;
	}

	// -----------------------------------------------------------------------------
	// Data
	// -----------------------------------------------------------------------------
	private final String m_Name;
	private final Icon	 m_Icon;	
	
}
