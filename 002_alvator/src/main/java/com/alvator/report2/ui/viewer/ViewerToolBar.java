/*
 * Builds a viewer tool bar from a bit mask of components (zoom combo, navigation panel, Open and
 * Print buttons) and drives one IViewerCanvas set through setViewer. Until setViewer supplies a
 * canvas, every open overload returns at once. Each open overload loads content into the canvas,
 * then refreshes the navigation panel, reapplies the zoom chosen in the combo, calls update() and
 * re-evaluates whether Print is enabled. The Navigator inner class hands page moves to whichever
 * canvas is current, so navigation follows later calls to setViewer.
 */
package com.alvator.report2.ui.viewer;

import com.alvator.glint.viewer.IViewerCanvas;
import com.alvator.glint.viewer.PrintHandler;
import com.alvator.glint.viewer.Zoomable;
import com.alvator.print.Printable;
import com.alvator.print.PrinterUtil;
import com.alvator.ui.INavigation;
import com.alvator.ui.JNavigationPanel;
import com.alvator.ui.images.Icons;

import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;
import javax.swing.filechooser.FileFilter;

/**
 * Toolbar for open the viewer.
 */
public class ViewerToolBar extends JToolBar implements Serializable, ActionListener
{
  /**
   * Parallel to ZOOM_VALUES: the combo shows these labels and the selected index is used to look
   * up ZOOM_VALUES, so both arrays must keep the same length and order (index 2 is "100%" and maps
   * to 100).
   */
  private final static String[] ZOOM_LABELS = { "50%", "75%", "100%", "150%", "200%", "300%", "400%", "800%", "1000%", "2000%" };
  private final static int[] ZOOM_VALUES = { 50, 75, 100, 150, 200, 300, 400, 800, 1000, 2000 };

  /**
   * Each flag is a distinct bit, so flags combine with OR; for example ZOOM | PRINT is 0x06 and
   * builds only the zoom combo and the Print button.
   */
  public final static int OPEN     = 0x01; /* open button */
  public final static int PRINT    = 0x02; /* print button */
  public final static int ZOOM     = 0x04; /* zoom combo box */
  public final static int NAVIGATE = 0x08; /* navigation buttons */
  public final static int SAVE     = 0x10; /* save button */

  /**
   * May be null; every use either checks for null or relies on instanceof being false for null.
   */
  private IViewerCanvas m_Bean;
  private JComboBox m_Zoom;
  private JButton m_Open;
  private JButton m_Print;
  private JNavigationPanel m_NavPanel;
  private FileFilter m_FileFilter;

  //**************************************************************************
  // Public Constructor

  /**
   * Default constructor.
   */
  public ViewerToolBar ()
  {
    // Requests every flag, so the zoom combo, navigation panel, Open and Print buttons are all
    // built.
    this(ZOOM | NAVIGATE | OPEN | PRINT | SAVE);
  }

  /**
   * Creates a tool bar with the components selected by the given flags.
   */
  public ViewerToolBar (int flag)
  {
    setFloatable(false);
    setRollover(true);
    setLayout(new FlowLayout(FlowLayout.LEFT));

    String strOpen  = "Open";
    String strPrint = "Print";

    // Keeps the English defaults when the resource bundle is unavailable.
    if (I18N.VIEWER != null)
    {
      strOpen  = I18N.VIEWER.getString("ViewerToolBar.Open");
      strPrint = I18N.VIEWER.getString("ViewerToolBar.Print");
    }

    // zoom
    if ((flag & ZOOM) != 0)
    {
      m_Zoom = new JComboBox(ZOOM_LABELS);
      m_Zoom.setBorder(null);
      // Starts at 100% and stays disabled until setViewer receives a Zoomable canvas.
      m_Zoom.setSelectedIndex(2);
      m_Zoom.setEnabled(false);
      m_Zoom.addItemListener(new ItemListener()
      {
        public void itemStateChanged (ItemEvent event)
        {
          // Maps the combo index to its percentage; selecting "200%" (index 4) passes 200.
          setZoomPercent(ZOOM_VALUES[m_Zoom.getSelectedIndex()]);
        }
      });
      add(m_Zoom);
    }

    // navigation panel
    if ((flag & NAVIGATE) != 0)
    {
      m_NavPanel = new JNavigationPanel(new Navigator());
      m_NavPanel.setBorder(null);
      add(m_NavPanel);
    }

    // open
    if ((flag & OPEN) != 0)
    {
      m_Open = new JButton(Icons.OPEN);
      m_Open.setActionCommand("Open");
      m_Open.setToolTipText(strOpen);
      // Stays disabled until setViewer supplies a non-null canvas.
      m_Open.setEnabled(false);
      m_Open.addActionListener(this);
      add(m_Open);
    }

    // print
    if ((flag & PRINT) != 0)
    {
      m_Print = new JButton(Icons.PRINT);
      m_Print.setActionCommand("Print");
      m_Print.setToolTipText(strPrint);
      m_Print.addActionListener(this);
      add(m_Print);
    }
  }

  /**
   * Sets the filter for FileChooser
   */
  public void setFileFilter (FileFilter filter)
  {
    m_FileFilter = filter;
  }

  //**************************************************************************
  // ActionListener Method

  /**
   * Handles the actionPerformed() messages from Open and Print buttons.
   */
  public void actionPerformed (ActionEvent event)
  {
    // Dispatches on the action command strings set on the two buttons.
    if (event.getActionCommand().equals("Open"))
    {
      JFileChooser fc = new JFileChooser();
      if (m_FileFilter != null)
      {
        fc.setFileFilter(m_FileFilter);
      }
      // getFrame() may return null when the tool bar has no JFrame ancestor; the chooser then
      // opens without an owner frame.
      int returnVal = fc.showOpenDialog(getFrame());
      if (returnVal == JFileChooser.APPROVE_OPTION)
      {
        open(fc.getSelectedFile());
      }
    }
    else if (event.getActionCommand().equals("Print"))
    {
      // A Printable canvas is sent to the shared printer with empty properties; a PrintHandler
      // prints itself; any other canvas makes Print do nothing.
      if (m_Bean instanceof Printable)
      {
        PrinterUtil.getPrinter().print((Printable) m_Bean, new Properties(), getFrame());
      }
      else if (m_Bean instanceof PrintHandler)
      {
        ((PrintHandler) m_Bean).doPrint();
      }
    }
  }

  //**************************************************************************
  // Public Methods

  /**
   * Open a file.
   */
  public void open (File file)
  {
    // Without a canvas the call is silently ignored.
    if (m_Bean == null) return;
    try
    {
      // Zoom is reapplied after reading and before update(), so the freshly loaded content is
      // drawn at the zoom shown in the combo rather than the canvas's own default.
      m_Bean.read(file);
      if (m_NavPanel != null)
      {
        m_NavPanel.refresh();
        m_NavPanel.setStatus();
      }
      if (m_Bean instanceof Zoomable && m_Zoom != null)
      {
        ((Zoomable) m_Bean).setZoomPercent(ZOOM_VALUES[m_Zoom.getSelectedIndex()]);
      }
      m_Bean.update();
      if (m_Print != null)
      {
        m_Print.setEnabled(canPrint());
      }
    }
    catch (IOException ex)
    {
      // Only IOException is reported to the user; runtime exceptions from the canvas propagate to
      // the caller.
      JOptionPane.showMessageDialog(getFrame(), "Can't load file: " + ex);
    }
  }

  /**
   * Open a data object.
   */
  public void open (Object object)
  {
    if (m_Bean == null) return;
    // Same refresh sequence as open(File), but setObject declares no IOException, so there is no
    // error dialog.
    m_Bean.setObject(object);
    if (m_NavPanel != null)
    {
      m_NavPanel.refresh();
      m_NavPanel.setStatus();
    }
    if (m_Bean instanceof Zoomable && m_Zoom != null)
    {
      ((Zoomable) m_Bean).setZoomPercent(ZOOM_VALUES[m_Zoom.getSelectedIndex()]);
    }
    m_Bean.update();
    if (m_Print != null)
    {
      m_Print.setEnabled(canPrint());
    }
  }

  /**
   * Open an input stream.
   */
  public void open (InputStream is)
  {
    if (m_Bean == null) return;
    try
    {
      // Mirrors open(File), reading from the stream instead; the stream is not closed here.
      m_Bean.read(is);
      if (m_NavPanel != null)
      {
        m_NavPanel.refresh();
        m_NavPanel.setStatus();
      }
      if (m_Bean instanceof Zoomable && m_Zoom != null)
      {
        ((Zoomable) m_Bean).setZoomPercent(ZOOM_VALUES[m_Zoom.getSelectedIndex()]);
      }
      m_Bean.update();
      if (m_Print != null)
      {
        m_Print.setEnabled(canPrint());
      }
    }
    catch (IOException ex)
    {
      JOptionPane.showMessageDialog(getFrame(), "Can't load file: " + ex);
    }
  }

  /**
   * Sets the viewer bean to this tool bar.
   */
  public void setViewer (IViewerCanvas bean)
  {
    // Accepts null: the zoom combo and Open button are then disabled and Print is disabled because
    // canPrint() returns false.
    m_Bean = bean;
    if (m_Zoom != null)
    {
      m_Zoom.setEnabled(m_Bean instanceof Zoomable);
    }
    if (m_Print != null)
    {
      m_Print.setEnabled(canPrint());
    }
    if (m_Open != null)
    {
      m_Open.setEnabled(m_Bean != null);
    }
    if (m_NavPanel != null)
    {
      m_NavPanel.refresh();
      m_NavPanel.setStatus();
    }
    // Pushes the combo's current zoom onto the new canvas; unlike open, no update() follows, so
    // repainting is left to the canvas or a later open.
    if (m_Bean instanceof Zoomable && m_Zoom != null)
    {
      ((Zoomable) m_Bean).setZoomPercent(ZOOM_VALUES[m_Zoom.getSelectedIndex()]);
    }
  }

  /**
   * Returns the current viewer bean.
   */
  public IViewerCanvas getViewer ()
  {
    return m_Bean;
  }

  //**************************************************************************
  // Private Methods

  private void setZoomPercent (int zoom)
  {
    // A canvas that is not Zoomable ignores combo changes entirely.
    if (m_Bean instanceof Zoomable)
    {
      ((Zoomable) m_Bean).setZoomPercent(zoom);
      m_Bean.update();
    }
  }

  /**
   * Printable canvases can always print; a PrintHandler decides for itself; a null or other canvas
   * cannot.
   */
  private boolean canPrint ()
  {
    if (m_Bean instanceof Printable)
    {
      return true;
    }
    else if (m_Bean instanceof PrintHandler)
    {
      return ((PrintHandler) m_Bean).canPrint();
    }
    else
    {
      return false;
    }
  }

  private JFrame getFrame ()
  {
    // Walks up the container chain until a JFrame is found; returns null when the tool bar is
    // detached or its ancestors contain no JFrame.
    Container parent = this.getParent();
    if (parent == null) return null;
    while (!(parent instanceof JFrame))
    {
      parent = parent.getParent();
      if (parent == null) return null;
    }
    return (JFrame) parent;
  }

  //**************************************************************************
  // Inner Classes

  /**
   * Adaptor for navigation.
   */
  private class Navigator implements INavigation
  {
    /**
     * Every method reads m_Bean at call time, so a later setViewer redirects navigation; with no
     * canvas, moves do nothing and queries report false.
     */
    public void first ()
    {
      if (m_Bean != null)
      {
        m_Bean.first();
      }
    }

    public boolean previous ()
    {
      if (m_Bean != null)
      {
        return m_Bean.previous();
      }
      return false;
    }

    public boolean next ()
    {
      if (m_Bean != null)
      {
        return m_Bean.next();
      }
      return false;
    }

    public void last ()
    {
      if (m_Bean != null)
      {
        m_Bean.last();
      }
    }

    public boolean gotoPage (int i)
    {
      if (m_Bean != null)
      {
        return m_Bean.gotoPage(i);
      }
      return false;
    }

    /**
     * Reports zero pages when no canvas is set, which lets the navigation panel show an empty
     * state.
     */
    public int getPageCount ()
    {
      if (m_Bean != null)
      {
        return m_Bean.getPageCount();
      }
      return 0;
    }

    public int getPageNo ()
    {
      if (m_Bean != null)
      {
        return m_Bean.getPageNo();
      }
      return 0;
    }
  }
}
