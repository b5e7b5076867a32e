/*
 * Abstract action base passing each action name to ElixirAction with the ARCH bundle.
 */
package com.alvator.arch;

import com.alvator.i18n.Bundle;

abstract public class ArchAction extends ElixirAction {

	public ArchAction(String aName) {
		super(Bundle.ARCH, aName);
	}
}
