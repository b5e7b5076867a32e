package com.alvator.ui.wizard;

/**
 * A page that writes its fields back into the edited object when the wizard finishes.
 */
public interface IFinishPage {
	void doFinish();
}
