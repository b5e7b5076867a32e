package com.alvator.report2.ui.viewer;

import com.alvator.glint.viewer.IViewerCanvas;
import com.alvator.ui.SwingUtil;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.File;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.filechooser.FileFilter;

/**
 * The abstract class for main frame.
 */
public abstract class AbstractMain
{
  private JFrame m_Frame;
  private ViewerToolBar m_ToolBar;
  private IViewerCanvas m_Canvas;

  //**************************************************************************
  // Protected Build Method

  /**
   * Builds the frame with its tool bar and canvas.
   */
  protected void build ()
  {
    // The frame is disposed rather than hidden on close, and file drops onto it are routed to the
    // tool bar.
    m_Frame = new JFrame(getTitle());
    m_Frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    SwingUtil.setupDropTarget(m_Frame, new Drop());

    Container contentPane = m_Frame.getContentPane();
    // The canvas must be fetched before buildToolBar runs, because that method passes m_Canvas to
    // the tool bar. In the other order the tool bar gets null and Open stays disabled.
    m_Canvas = getCanvas();

    m_ToolBar = buildToolBar();
    contentPane.add(m_ToolBar, BorderLayout.NORTH);
    contentPane.add(new JScrollPane(m_Canvas.getCanvasComponent()), BorderLayout.CENTER);

    m_Frame.pack();

    // A packed width under 400 becomes 600, and a height under 500 becomes 500.
    Dimension size = m_Frame.getSize();
    if (size.width < 400) size.width = 600;
    if (size.height < 500) size.height = 500;

    // Clamping to the screen comes after the minimums, so it wins. On a 1024x400 screen the 500
    // height becomes 400.
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    if (size.width > screenSize.width) size.width = screenSize.width;
    if (size.height > screenSize.height) size.height = screenSize.height;
    m_Frame.setSize(size);
  }

  //**************************************************************************
  // Public Methods

  /**
   * Returns the main frame.
   */
  public JFrame getFrame ()
  {
    return m_Frame;
  }

  /**
   * Returns the Viewer tool bar.
   */
  public ViewerToolBar getToolBar ()
  {
    return m_ToolBar;
  }

  //**************************************************************************
  // Protected Methods

  protected ViewerToolBar buildToolBar ()
  {
    ViewerToolBar toolBar = new ViewerToolBar();
    toolBar.setViewer(m_Canvas);
    toolBar.setFileFilter(getFileFilter());
    return toolBar;
  }

  /**
   * Returns the frame title.
   */
  protected abstract String getTitle ();

  /**
   * Returns the implementation of Viewer Canvas.
   */
  protected abstract IViewerCanvas getCanvas ();

  /**
   * Returns the implementation of file filter for Open.
   */
  protected abstract FileFilter getFileFilter ();

  //**************************************************************************
  // Drop Target Methods

  /**
   * Handles the drag n' drop.
   */
  private class Drop implements DropTargetListener
  {
    public void dragEnter (DropTargetDragEvent event)
    {
    }

    public void dragExit (DropTargetEvent event)
    {
    }

    public void dragOver (DropTargetDragEvent event)
    {
    }

    public void dropActionChanged (DropTargetDragEvent event)
    {
    }

    public void drop (DropTargetDropEvent event)
    {
      boolean accepted = false;
      try
      {
        Transferable tr = event.getTransferable();
        // Only file-list drops are accepted; any other flavor, or an exception while reading, ends
        // in a rejected or failed drop.
        if (tr.isDataFlavorSupported(DataFlavor.javaFileListFlavor))
        {
          event.acceptDrop(DnDConstants.ACTION_COPY);
          accepted = true;
          List list = (List) tr.getTransferData(DataFlavor.javaFileListFlavor);
          // Only the first dropped file is opened; the rest are ignored.
          m_ToolBar.open((File) list.get(0));
          event.dropComplete(true);
          return;
        }
      }
      catch (Exception ex)
      {
        System.out.println("Drop Error: " + ex.toString());
      }
      if (!accepted) event.rejectDrop();
      event.dropComplete(false);
    }
  }
}
