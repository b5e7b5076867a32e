/*
 * Describes a file type keyed by extension: how to link to a file, its image name, and the
 * factories that supply its actions.
 */
package com.alvator.http;

import com.alvator.v2.repository.FileObject;

import java.util.List;

public interface IFileType
{
	public String getExtension();
	public String buildLink(FileObject file);
	public String getImageName();
	public List<IFileAction> getFileActions(FileObject fo);
	public void addFileActionFactory(IFileActionFactory factory);
	public void removeFileActionFactory(IFileActionFactory factory);
}
