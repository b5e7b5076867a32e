/*
 * Base action that passes its name, together with the ERD bundle, to ElixirAction.
 */
package com.alvator.erd.reportdesigner;

import com.alvator.arch.ElixirAction;
import com.alvator.report2.I18N;

@SuppressWarnings("serial")
public abstract class ERDAction extends ElixirAction {
	public ERDAction(String name) {
		super(I18N.ERD, name);
	}
}
