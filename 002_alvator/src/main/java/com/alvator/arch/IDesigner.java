package com.alvator.arch;

/**
 * The designer window: explorer on the left, the views on the right.
 */
public interface IDesigner extends IViewModel.ModelListener
{
	void collapseRepositoryExplorer();

	void expandRepositoryExplorer();

	void saveAnyChanges();
}
