/*
 * Common contract for panels that build a ControlSource from their current input.
 */
package com.alvator.wizard.data;

import com.alvator.report2.raw.model.ControlSource;

public interface IDataPanel
{
	public ControlSource getControlSource();
}
