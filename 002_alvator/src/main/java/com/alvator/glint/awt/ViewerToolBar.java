package com.alvator.glint.awt;

import com.alvator.glint.viewer.Zoomable;
import com.alvator.print.Printable;
import com.alvator.ui.INavigation;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Container;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * ViewerToolBar is a tool bar with zoom, navigation, open and print controls
 * for a viewer canvas
 */

public class ViewerToolBar extends Panel implements ActionListener
{
  /**
   * Parallel to ZOOM_VALUES: the choice index selects the percent at the same index.
   */
  private static final String ZOOM_LABELS[] =
  {
    "50%", "75%", "100%", "150%", "200%", "300%", "400%", "800%", "1000%", "2000%"
  };

  private static final int ZOOM_VALUES[] =
  {
    50, 75, 100, 150, 200, 300, 400, 800, 1000, 2000
  };

  /**
   * Bit flags combined with |. SAVE builds no control here.
   */
  public static final int OPEN     = 1;
  public static final int PRINT    = 2;
  public static final int ZOOM     = 4;
  public static final int NAVIGATE = 8;
  public static final int SAVE     = 16;

  /**
   * Create a tool bar with all controls
   */
  public ViewerToolBar()
  {
    this(OPEN | PRINT | ZOOM | NAVIGATE | SAVE);
  }

  public ViewerToolBar( int attr )
  {
    setLayout( new FlowLayout( FlowLayout.LEFT, 5, 0 ) );

    if ( ( attr & ZOOM ) != 0 ) {
      m_Zoom = new Choice();
      for ( int i=0; i < ZOOM_LABELS.length; i++ ) {
        m_Zoom.add( ZOOM_LABELS[i] );
      }
      // Index 2 is 100%. The choice stays disabled until a Zoomable viewer is set.
      m_Zoom.select( 2 );
      m_Zoom.setEnabled( false );
      m_Zoom.addItemListener( new ItemListener() {
        public void itemStateChanged( ItemEvent e ) {
           setZoomPercent( ZOOM_VALUES[ m_Zoom.getSelectedIndex() ] );
        }
      });

      add( m_Zoom );
    }

    if ( ( attr & NAVIGATE ) != 0 ) {
      // Navigator forwards to whatever viewer is current, so the panel outlives setViewer() calls.
      m_NavPanel = new JNavigationPanel( new Navigator() );
      add( m_NavPanel );
    }

    if ( ( attr & OPEN ) != 0 ) {
      m_Open = new Button( "Open" );
      m_Open.setActionCommand( "Open" );
      // Enabled in setViewer().
      m_Open.setEnabled( false );
      m_Open.addActionListener( this );
      add( m_Open );
    }

    if ( ( attr & PRINT ) != 0 ) {
      m_Print = new Button( "Print" );
      m_Print.setActionCommand( "Print" );
      m_Print.addActionListener( this );
      add( m_Print );
    }
  }

  public void actionPerformed( ActionEvent ae )
  {
    if ( ae.getActionCommand().equals( "Open" ) ) {
      FileDialog chooser = new FileDialog( getFrame(), "Open", FileDialog.LOAD );
      chooser.setVisible( true );
      // If the dialog is cancelled, getFile() is null and the path ends in "null". That file
      // normally does not exist, so open() ignores it.
      String filePath = chooser.getDirectory() + File.separator + chooser.getFile();
      open( new File( filePath ) );
    }
    else if ( ae.getActionCommand().equals( "Print" ) ) {

    }
  }

  public void open( File file )
  {
    // A missing file is silently ignored. Read errors are printed, not rethrown.
    if (m_Bean != null  && file.exists()) {
      try
      {
        m_Bean.read( file );
        if ( m_NavPanel != null ) {
          m_NavPanel.refresh(); // Update the panel from the current document
          m_NavPanel.setStatus();
        }
        // The zoom must be set before update(), because update() computes the size from it.
        if ( m_Bean instanceof Zoomable && m_Zoom != null ) {
          Zoomable zoomable = (Zoomable)m_Bean;
          zoomable.setZoomPercent( ZOOM_VALUES[ m_Zoom.getSelectedIndex() ] );
        }
        m_Bean.update();
      }
      catch (IOException ie)
      {
        ie.printStackTrace(); // Failed to open file
      }
    }
  }

  public void open( Object object )
  {
    if (m_Bean != null) {
      m_Bean.setObject( object );
      if ( m_NavPanel != null ) {
        m_NavPanel.refresh(); // Update the panel from the current document
        m_NavPanel.setStatus();
      }
      if ( m_Bean instanceof Zoomable && m_Zoom != null ) {
        Zoomable zoomable = (Zoomable)m_Bean;
        zoomable.setZoomPercent( ZOOM_VALUES[ m_Zoom.getSelectedIndex() ] );
      }
      m_Bean.update();
    }
  }

  public void open( InputStream ips )
  {
    if (m_Bean != null) {
      try {
        m_Bean.read( ips );
        if ( m_NavPanel != null ) {
          m_NavPanel.refresh(); // Update the panel from the current document
          m_NavPanel.setStatus();
        }
        if ( m_Bean instanceof Zoomable && m_Zoom != null ) {
          Zoomable zoomable = (Zoomable)m_Bean;
          zoomable.setZoomPercent( ZOOM_VALUES[ m_Zoom.getSelectedIndex() ] );
        }
        m_Bean.update();
      }
      catch (IOException ie)
      {
        ie.printStackTrace(); // Failed to open file
      }
    }
  }

  /**
   * bean must be non-null, because its page count is read straight away.
   */
  public void setViewer( IViewerCanvas bean )
  {
    m_Bean = bean;
    int pageCount = m_Bean.getPageCount();
    if ( m_Zoom != null ) {
      m_Zoom.setEnabled( m_Bean instanceof Zoomable );
    }
    if ( m_Print != null ) {
      // Printing is enabled only for a com.alvator.print.Printable that already has pages.
      m_Print.setEnabled( m_Bean instanceof Printable && pageCount > 0 );
    }
    if ( m_Open != null ) {
      m_Open.setEnabled( m_Bean != null );
    }
    if ( m_NavPanel != null ) {
      INavigation navi = m_NavPanel.getNavigation();
      // Moves to page 1 only when there is content. An empty viewer keeps its page number.
      if ( navi.getPageCount() > 0 ) navi.first();
      m_NavPanel.refresh(); // Update the panel from the current document
      m_NavPanel.setStatus();
    }
    // Only stores the zoom. The size changes on the viewer's next update().
    if ( m_Bean instanceof Zoomable && m_Zoom != null ) {
      Zoomable zoomable = (Zoomable)m_Bean;
      zoomable.setZoomPercent( ZOOM_VALUES[ m_Zoom.getSelectedIndex() ] );
    }
  }

  public IViewerCanvas getViewer()
  {
    return m_Bean;
  }

  private void setZoomPercent( int percent )
  {
    // A change on a non-Zoomable viewer is ignored. The choice is disabled for such viewers.
    if ( m_Bean instanceof Zoomable ) {
      Zoomable zoomable = (Zoomable)m_Bean;
      zoomable.setZoomPercent( percent );
      m_Bean.update();
    }
  }

  /**
   * Walks up the parents to the nearest Frame. Returns null if the chain ends above the toolbar's
   * parent without one.
   */
  private Frame getFrame()
  {
    Container parent = getParent();
    while ( !( parent instanceof Frame ) ) {
      parent = parent.getParent();
      if ( parent == null ) return null;
    }
    return (Frame)parent;
  }

  /**
   * With no viewer it reports 0 pages and page 0, which makes JNavigationPanel disable every
   * control.
   */
  private class Navigator implements INavigation
  {
    public void first()
    {
      if (m_Bean != null) m_Bean.first();
    }

    /**
     * Go to the previous page of the document. If the current page number is
     * one, the method will do nothing and return false.
     *
     * @return if the action succeeds
     */
    public boolean previous()
    {
      if (m_Bean != null) return m_Bean.previous();
      return false;
    }

    /**
     * Go to the next page of the document. If the current page number is equal
     * to the total number of pages, the method will do nothing and return false.
     *
     * @return if the action succeeds
     */
    public boolean next()
    {
      if (m_Bean != null) return m_Bean.next();
      return false;
    }

    /**
     * Go to the last page of the content.
     *
     */
    public void last()
    {
      if (m_Bean != null) m_Bean.last();
    }

    /**
     * Go to a page. This method will do nothing when the page number is invalid
     *
     * @param pageNo the target page number
     * @return true if the action succeeds
     */
    public boolean gotoPage(int pageNo)
    {
      if (m_Bean != null) return m_Bean.gotoPage(pageNo);
      return false;
    }

    /**
     * Get the total number of pages in this document.
     *
     * @return the total number of pages
     */
    public int getPageCount()
    {
      if (m_Bean != null) return m_Bean.getPageCount();
      return 0;
    }

    /**
     * Get the current page number of the content.
     *
     * @return the current page number
     */
    public int getPageNo()
    {
      if (m_Bean != null) return m_Bean.getPageNo();
      return 0;
    }
  }

  private Choice            m_Zoom;   // Zoom level

  private Button            m_Open;   // Open button
  private Button            m_Print;  // Print button

  private JNavigationPanel  m_NavPanel; // Navigation panel
  private IViewerCanvas     m_Bean;

}
