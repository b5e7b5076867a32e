/*
 * Host callbacks: a file-operations flag, the built model with its SQL, or cancellation.
 */
package com.alvator.qb.ui;

import com.alvator.qb.model.QBModel;

public interface IQBHost {
	public boolean showFileOperations();
	
	public void queryBuilt(final QBModel model, String sql);
	
	public void queryCancelled();
}
