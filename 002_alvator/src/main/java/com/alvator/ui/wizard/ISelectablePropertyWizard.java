package com.alvator.ui.wizard;

/**
 * A wizard that can bring the page or field of a named property to the front.
 */
public interface ISelectablePropertyWizard {
	void selectProperty(String name);
}
