/*
 * Reports whether a file object has actions, and appends those actions to a given list.
 */
package com.alvator.http;

import com.alvator.v2.repository.FileObject;

import java.util.List;

public interface IFileActionFactory
{
	public boolean hasFileActions(FileObject fo);
	public void buildFileActions(FileObject fo, List<IFileAction> actions);
}
