/*
 * Gives a Swing Action for one repository file, chosen with that file's MIME entry.
 */
package com.alvator.arch.repository;

import com.alvator.arch.mime.MIMEEntry;
import com.alvator.v2.repository.FileObject;

import javax.swing.Action;

/**
 * Actions on repository files.
 */
public interface IRepositoryActions
{
	Action getOpenExternalAction(FileObject fileObject, MIMEEntry mime);
}
