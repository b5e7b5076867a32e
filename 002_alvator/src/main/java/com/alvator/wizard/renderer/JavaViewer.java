/*
 * A viewer window whose title and canvas come from the constructor. Its toolbar is bound to that
 * canvas and given a null file filter.
 */
package com.alvator.wizard.renderer;

import com.alvator.glint.viewer.IViewerCanvas;
import com.alvator.report2.ui.viewer.AbstractMain;
import com.alvator.report2.ui.viewer.ViewerToolBar;

import javax.swing.filechooser.FileFilter;

public class JavaViewer extends AbstractMain
	{
	public JavaViewer(String title, IViewerCanvas canvas)
		{
		m_Title = title;
		m_Canvas = canvas;
		
		// Both fields are assigned before build() so getTitle and getCanvas already return them
		// while the window is being built.
		build();
		}
	
	protected String getTitle()
		{
		return m_Title;
		}
	
	protected IViewerCanvas getCanvas()
		{
		return m_Canvas;
		}
	
	protected FileFilter getFileFilter()
		{
		return null;
		}
	
	protected ViewerToolBar buildToolBar()
		{
		ViewerToolBar toolbar = new ViewerToolBar(14);
		// The toolbar receives the same canvas that getCanvas returns, so its controls act on the
		// displayed view.
		toolbar.setViewer(m_Canvas);
		toolbar.setFileFilter(getFileFilter());
		return toolbar;
		}
	
	private String m_Title;
	private IViewerCanvas m_Canvas;
	}
