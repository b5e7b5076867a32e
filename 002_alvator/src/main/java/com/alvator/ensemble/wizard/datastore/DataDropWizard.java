/*
 * Data-store wizard that differs from its parent only in the title key it passes up; its pages and
 * finish behaviour are inherited.
 */
package com.alvator.ensemble.wizard.datastore;

import com.alvator.ensemble.canvas.DataStoreGO;

public class DataDropWizard extends DataStoreWizard implements INodeHolder {
	public DataDropWizard(final DataStoreGO goIn) {
		super("DataDropWizard.TITLE", goIn);
	}
}
