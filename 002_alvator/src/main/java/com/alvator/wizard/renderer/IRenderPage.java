/*
 * Finish pages that also report the MIME type whose render details they edit.
 */
package com.alvator.wizard.renderer;

import com.alvator.ui.wizard.IFinishPage;

public interface IRenderPage extends IFinishPage
	{
	public String getMimeType();
	}
