/*
 * Base for ensemble actions; passes each id to ElixirAction along with the ENSEMBLE bundle.
 */
package com.alvator.ensemble;

import com.alvator.arch.ElixirAction;

abstract public class EnsembleAction extends ElixirAction {
	public EnsembleAction(String id) {
		super(I18N.ENSEMBLE, id);
	}
}
