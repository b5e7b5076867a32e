/*
 * Swing editor panel for one report chunk, with a title bar on top, a zoomable drawing body in the
 * centre and a drag bar at the bottom that resizes the chunk's height. The model is measured in
 * twips and the screen in pixels. Painting scales by zoom/2000, and mouse points are multiplied by
 * 2000/zoom before they reach the layout tab's current tool. A press on the bar or body makes this
 * panel the layout tab's current chunk. The plus/minus toggle collapses it, and subclasses supply
 * the title and may narrow the width for columns.
 */
package com.alvator.erd.reportdesigner.chunk;

import com.alvator.arch.ElxLoggerJ;
import com.alvator.command.CommandManager;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataSourceManager;
import com.alvator.erd.reportdesigner.LayoutTab;
import com.alvator.erd.reportdesigner.RowHeader;
import com.alvator.erd.reportdesigner.Ruler;
import com.alvator.erd.reportdesigner.VerticalRuler;
import com.alvator.erd.reportdesigner.dnd.DNDProvider;
import com.alvator.erd.reportdesigner.select.SelectionManager;
import com.alvator.erd.reportdesigner.shape.ChunkShape;
import com.alvator.erd.reportdesigner.tool.SelectionTool;
import com.alvator.erd.reportdesigner.tool.Tool;
import com.alvator.i18n.I18NBypass;
import com.alvator.report2.raw.IChunkPanel;
import com.alvator.report2.raw.model.Chunk;
import com.alvator.report2.raw.model.PageSetup;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.Section;
import com.alvator.ui.Icons;
import com.alvator.ui.StandardColor;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import nucleus.Elixir;

public abstract class ChunkPanel extends JPanel
  implements IChunkPanel, ActionListener {
  static final ElxLoggerJ m_Log = ElxLoggerJ.getLogger(ChunkPanel.class);

  /**
   * Zoom as a percentage; it must be positive because the mouse and resize conversions divide by
   * it. Pixels = twips * zoom / 2000, so at 100 a 1440-twip inch is 72 pixels.
   */
  int m_ZoomPercent = 100;
  VerticalRuler m_Ruler;
  SelectionManager m_SelectionManager;
  /**
   * True while this panel is the layout tab's current chunk; it gates selection-handle drawing and
   * the make-current logic in the bar and body.
   */
  boolean m_IsCurrent;

  /**
   * Set while collapsed; the body and drag bar are then removed from the layout and getRuler
   * answers null.
   */
  private boolean m_Collapsed;
  public static final Font BAR_FONT = new Font("SansSerif", Font.PLAIN, 9);
  private Bar m_Bar;
  private ChunkBody m_ChunkBody;
  private Dragger m_Dragger;
  private PlusMinusButton m_PlusMinusButton;
  /**
   * The vertical size of the Dragger Bar in onscreen pixels
   */
  public static final int DRAGGER_HEIGHT = 5;
  LayoutTab m_LayoutTab;
  Chunk m_Chunk;
  ChunkShape m_ChunkShape;
  private ChunkManager m_ChunkManager;

  private boolean m_RulersEnabled = true;

  /**
   * Shared empty result for getHRulers and getVRulers while rulers are disabled.
   */
  private static final int[] NO_RULERS = new int[0];

  /**
   * Construction order matters: the vertical ruler must exist before ChunkBody, whose constructor
   * registers itself as a marker listener on it. The Bar constructor already calls the abstract
   * getChunkTitle, so subclass implementations run before the subclass's own fields are
   * initialised.
   */
  public ChunkPanel(LayoutTab layoutTab, Chunk chunk) {
    assert (layoutTab != null);
    assert (chunk != null);
    assert (chunk.getSection() != null);
    m_LayoutTab = layoutTab;
    m_Chunk = chunk;
    // Back-link so the model chunk can reach this panel.
    m_Chunk.setChunkPanel(this);
    m_ChunkShape = UiFactory.current().buildShapes(m_Chunk);
    m_SelectionManager = m_LayoutTab.getSelectionManager();
    m_ChunkManager = new ChunkManager(this);
    setLayout(new BorderLayout());
    m_Bar = new Bar();
    m_Ruler = new VerticalRuler(this);
    m_ChunkBody = new ChunkBody();
    m_Dragger = new Dragger();
    // The toggle is not added here; it is handed out through getToggleButton, with its width fixed
    // at 16 and its height set to match the bar.
    m_PlusMinusButton = this.new PlusMinusButton();
    int width = (int) m_PlusMinusButton.getPreferredSize().getWidth();
    int height = (int) m_Bar.getPreferredSize().getHeight();
    m_PlusMinusButton.setPreferredSize(new Dimension(width, height));
    add(m_Bar, BorderLayout.NORTH);
    add(m_ChunkBody, BorderLayout.CENTER);
    add(m_Dragger, BorderLayout.SOUTH);
    // Pushes the initial zoom into the ruler, so m_Ruler must already be built.
    setZoomPercent(100);
    new DNDProvider(this);
    refresh();
  }

  public boolean isReadOnly() {
    return m_LayoutTab.isReadOnly();
  }

  public void refresh() {
    m_Ruler.setReadOnly(isReadOnly());
  }

  /**
   * Get the Chunk that this ChunkPanel presents to the user
   */
  public Chunk getChunk() {
    return m_Chunk;
  }

  public ChunkManager getChunkManager() {
    return m_ChunkManager;
  }

  public RawReport getReport() {
    return m_LayoutTab.getReport();
  }

  public CommandManager getCommandManager() {
    return m_LayoutTab.getCommandManager();
  }

  public void setCurrent(boolean current) {
    // Acts only on a real change of state.
    if (current != m_IsCurrent) {
      m_IsCurrent = current;
      if (m_IsCurrent) {
        m_ChunkBody.requestFocus();
        m_LayoutTab.setTreeModel(m_Chunk.getTreeModel());
        m_SelectionManager.setVRuler(m_Ruler);
        // The previously current chunk cleared its selections when it stopped being current, so
        // none should remain.
        assert m_SelectionManager.getSelectionCount() == 0;
      } else {
        // Selections belong only to the current chunk, so they are dropped and the handles erased
        // by the repaint.
        m_SelectionManager.removeAllSelections();
        m_ChunkBody.repaint();
        m_Ruler.setCurrentRange(null);
      }
    }
  }

  public DataSchema getSectionSchema() {
    try {
      // Resolves the section's data-source nickname through the report to a data-source name, then
      // asks the globally registered DataSourceManager for that source's schema. Any exception
      // along the way, such as an unknown nickname, yields an empty DataSchema instead.
      DataSourceManager dataSourceManager =
          Elixir.get(DataSourceManager.class);
      Section section = m_Chunk.getSection();
      String nickName = section.getDataSource();
      return dataSourceManager.getDataSource(
          dataSourceManager,
          section.getRawReport().getDataSource(nickName).getDataSourceName())
          .getSchema();
    } catch (Exception ex) {
      return new DataSchema();
    }
  }

  public SelectionManager getSelectionManager() {
    return m_SelectionManager;
  }

  public void setRulersEnabled(boolean b) {
    m_RulersEnabled = b;
  }

  public boolean isRulersEnabled() {
    return m_RulersEnabled;
  }

  public VerticalRuler getRuler() {
    // Null while collapsed, since the body the ruler belongs to is not shown.
    return (m_Collapsed) ? null : m_Ruler;
  }

  public int[] getHRulers() {
    // Horizontal marker positions come from the layout tab's ruler, vertical ones from this
    // panel's own ruler.
    return (m_RulersEnabled) ? m_LayoutTab.getRuler().getPositions() : NO_RULERS;
  }

  public int[] getVRulers() {
    return (m_RulersEnabled) ? m_Ruler.getPositions() : NO_RULERS;
  }

  public JToggleButton getToggleButton() {
    return m_PlusMinusButton;
  }

  /**
   * Overrides the panel's cursor so only the drawing body shows tool cursors; the bar and drag bar
   * keep their own.
   */
  public void setCursor(Cursor cursor) {
    m_ChunkBody.setCursor(cursor);
  }

  public void repaintBody() {
    m_ChunkBody.repaint();
  }

  /**
   * Converts a rectangle from twips to body pixels and repaints that area; the argument is
   * modified in place. Example at zoom 100: x 2000 and width 400 become x 100 and width 20.
   */
  public void repaintBody(Rectangle r) {
    r.x = r.x * m_ZoomPercent / 2000;
    r.y = r.y * m_ZoomPercent / 2000;
    r.width = r.width * m_ZoomPercent / 2000;
    r.height = r.height * m_ZoomPercent / 2000;
    m_ChunkBody.repaint(r);
  }

  public void focusBody() {
    m_ChunkBody.requestFocus();
  }

  public void updateSize() {
    // Requires at least three ancestors; validating the container three levels up lets the new
    // height or collapse state take effect.
    invalidate();
    getParent().getParent().getParent().validate();
  }

  public Graphics2D getBodyGraphics() {
    Dimension d = m_ChunkBody.getSize();
    // The body is painted synchronously first so the caller draws over an up-to-date picture, and
    // the returned graphics is scaled so the caller works in twips.
    m_ChunkBody.paintImmediately(0, 0, d.width, d.height);
    Graphics2D g2 = (Graphics2D) m_ChunkBody.getGraphics();
    double scale = (double) m_ZoomPercent / 2000D;
    g2.scale(scale, scale);
    return g2;
  }

  public void setZoomPercent(int zoomPercent) {
    // Only stores the zoom and invalidates; nothing here triggers validation or a repaint.
    m_ZoomPercent = zoomPercent;
    m_Ruler.setZoomPercent(zoomPercent);
    m_Ruler.invalidate();
    invalidate();
  }

  public void actionPerformed(ActionEvent aevt) {
    // Called by the plus/minus toggle. Collapsing removes body and drag bar so only the title bar
    // remains; expanding re-adds them in their BorderLayout positions.
    m_Collapsed = !m_Collapsed;
    if (m_Collapsed) {
      m_PlusMinusButton.setIcon(Icons.getPlus());
      remove(m_ChunkBody);
      remove(m_Dragger);
    } else {
      m_PlusMinusButton.setIcon(Icons.getMinus());
      add(m_ChunkBody, BorderLayout.CENTER);
      add(m_Dragger, BorderLayout.SOUTH);
    }

    // This panel's height has just changed, so the row header is rebuilt and repainted before the
    // layout is revalidated.
    RowHeader rowHeader = m_LayoutTab.getRowHeader();
    rowHeader.rebuild();
    rowHeader.repaint();
    updateSize();
  }

  private class PlusMinusButton extends JToggleButton {
    public PlusMinusButton() {
      setIcon(Icons.getMinus());
      setMargin(new Insets(0, 0, 0, 0));
      setFocusPainted(false);
      // Starts selected, matching the expanded initial state and the minus icon.
      setSelected(true);
      addActionListener(ChunkPanel.this);
    }

    public Dimension getPreferredSize() {
      Dimension d = super.getPreferredSize();
      d.width = 16;
      return d;
    }
  }

  protected class Bar extends JPanel {
    private JLabel m_Label;

    public Bar() {
      setLayout(new BorderLayout());
      m_Label = I18NBypass.newLabel(getChunkTitle());
      m_Label.setFont(BAR_FONT);
      setBorder(BorderFactory.createRaisedBevelBorder());
      add(m_Label, BorderLayout.CENTER);
      enableEvents(AWTEvent.MOUSE_EVENT_MASK);
    }

    public void paint(Graphics g) {
      // The title is re-read on every paint, so a changed chunk title shows without an explicit
      // update.
      m_Label.setText(getChunkTitle());
      super.paint(g);
    }

    protected void processMouseEvent(MouseEvent e) {
      super.processMouseEvent(e);
      // Pressing the bar of a non-current chunk makes it current and selects the chunk itself
      // rather than a shape inside it.
      if (e.getID() == MouseEvent.MOUSE_PRESSED &&
          !m_IsCurrent) {
        m_LayoutTab.setCurrentChunk(ChunkPanel.this);
        m_LayoutTab.setTreeModel(m_Chunk.getTreeModel());
        m_SelectionManager.setSelection(m_Chunk);
      }

      // Checked on every mouse event because the popup trigger is a press on some platforms and a
      // release on others; a null popup means no menu.
      if (e.isPopupTrigger()) {
        JPopupMenu popup = getBarPopup(e);
        if (popup != null) {
          popup.show(e.getComponent(), e.getX(), e.getY());
        }
      }
    }
  }

  private class ChunkBody extends JPanel implements Ruler.MarkerListener {
    public ChunkBody() {
      enableEvents(AWTEvent.MOUSE_EVENT_MASK
          | AWTEvent.MOUSE_MOTION_EVENT_MASK
          | AWTEvent.KEY_EVENT_MASK);
      // Focus traversal is disabled so Tab reaches processKeyEvent and the current tool.
      setFocusTraversalKeysEnabled(false);
      setBackground(Color.white);
      m_Ruler.addMarkerListener(this);
    }

    public void setCursor(Cursor cursor) {
      super.setCursor(cursor);
    }

    /**
     * Preferred, minimum and maximum size all report the zoomed body size from getBodySize.
     */
    public Dimension getPreferredSize() {
      return getBodySize();
    }

    public Dimension getMinimumSize() {
      return getPreferredSize();
    }

    public Dimension getMaximumSize() {
      return getPreferredSize();
    }

    public void paintComponent(Graphics g) {
      Graphics2D g2d = (Graphics2D) g;
      g2d.setRenderingHint(
          RenderingHints.KEY_ANTIALIASING,
          RenderingHints.VALUE_ANTIALIAS_ON);
      g2d.setRenderingHint(
          RenderingHints.KEY_FRACTIONALMETRICS,
          RenderingHints.VALUE_FRACTIONALMETRICS_ON);
      // The background is drawn in pixels before scaling; everything after the scale is in twips
      // (scale 0.05 at zoom 100).
      drawBackground(g2d);
      double scale = (double) m_ZoomPercent / 2000D;
      g2d.scale(scale, scale);
      try {

        // Order matters: chunk outline, grid, child shapes and markers, then handles on top only
        // for the current chunk.
        m_ChunkShape.draw(g2d);
        m_ChunkShape.drawGrid(g2d, m_ZoomPercent);
        m_ChunkShape.drawShapes(g2d);
        drawMarkers(g2d);
        if (m_IsCurrent) {
          m_SelectionManager.drawHandles(g2d);
          m_SelectionManager.drawRanges();
        }
      } catch (Throwable ex) {
        m_Log.error("Error in paintComponent: " + ex, ex);
      }
    }

    /**
     * Draws the white background for the page, including page
     * delimitations, if required
     */
    protected void drawBackground(Graphics2D g2d) {
      // The whole component is filled with the control colour, then the chunk width in white, so
      // the area beyond the chunk keeps the control colour.
      Dimension d = getSize();
      g2d.setColor(SystemColor.control);
      g2d.fillRect(0, 0, d.width, d.height);
      PageSetup page = getPageSetup();
      if (page != null) {
        int chunkWidth = getChunkWidth(page);
        // Twips to pixels, dividing by 20 first, so fractions of a point are truncated. Example:
        // 18720 twips at zoom 150 gives 936 * 150 / 100 = 1404.
        d.width = chunkWidth / 20 * m_ZoomPercent / 100;
        g2d.setColor(Color.white);
        g2d.fillRect(0, 0, d.width, d.height);
        g2d.setColor(StandardColor.lookup("ERD-Construction-Line"));
        int pageWidth = getPageWidth(page);
        pageWidth = pageWidth / 20 * m_ZoomPercent / 100;
        // Draws a construction line at each page boundary inside the chunk; the positive check
        // keeps a zero page width from looping forever. Example: a 9360-twip page at zoom 100 is
        // 468 pixels, so an 18720-twip chunk gets one line at x 468.
        if (pageWidth > 0) {
          for (int x = pageWidth; x < d.width; x += pageWidth) {
            g2d.drawLine(x, 0, x, d.height);
          }
        }
      }
    }

    /**
     * Draw the markers the user puts down on the ChunkBody
     */
    protected void drawMarkers(Graphics2D g2d) {
      Dimension d = getSize();
      PageSetup page = getPageSetup();
      if (page != null) {
        // The graphics are already scaled, so the width stays in twips and the pixel height is
        // converted to twips: 200 pixels at zoom 100 become 4000.
        d.width = getChunkWidth(page);
        d.height = d.height * 20 * 100 / m_ZoomPercent;
        m_Ruler.drawMarkerLines(g2d, d.width);
        m_LayoutTab.getRuler().drawMarkerLines(g2d, d.height);
      }
    }

    public void markersChanged() {
      repaint();
    }

    /**
     * Unlike a press on the bar, this does not select the chunk itself.
     */
    public void ensureCurrent() {
      if (!m_IsCurrent) {
        m_LayoutTab.setCurrentChunk(ChunkPanel.this);
        m_LayoutTab.setTreeModel(m_Chunk.getTreeModel());
      }
    }

    protected void processMouseEvent(MouseEvent e) {
      super.processMouseEvent(e);
      try {
        Point p = e.getPoint();
        // The pixel point is converted to twips by translating the event in place: at zoom 200, x
        // 50 becomes 500, a delta of 450. Tools therefore see model coordinates.
        int xoff = p.x * 20 * 100
            / m_ZoomPercent;
        int yoff = p.y * 20 * 100
            / m_ZoomPercent;
        int xdelta = xoff - p.x;
        int ydelta = yoff - p.y;
        e.translatePoint(xdelta, ydelta);
        Tool currentTool = m_LayoutTab.getCurrentTool();

        switch (e.getID()) {
          case MouseEvent.MOUSE_PRESSED:
            ensureCurrent();
            Component eventSource = e.getComponent();
            // Focus moves to the body so the following key events reach the current tool.
            eventSource.requestFocus();
            currentTool.mousePressed(ChunkPanel.this, e);
            if (e.isPopupTrigger()) {
              // Popups are shown in component pixels, so the translation is undone first.
              e.translatePoint(-xdelta, -ydelta);
              currentTool.doPopup(ChunkPanel.this, e);
            }
            break;
          case MouseEvent.MOUSE_RELEASED:
            currentTool.mouseReleased(ChunkPanel.this, e);
            if (e.isPopupTrigger()) {
              e.translatePoint(-xdelta, -ydelta);
              currentTool.doPopup(ChunkPanel.this, e);
            }
            break;
          case MouseEvent.MOUSE_CLICKED:
            // Currently unused
            break;
          default:
            break;
        }
      } catch (Throwable ex) {
        m_Log.error("Error in processMouseEvent: " + ex, ex);
      }
    }

    protected void processMouseMotionEvent(MouseEvent e) {
      super.processMouseMotionEvent(e);
      try {
        Point p = e.getPoint();
        int xoff = p.x * 20 * 100
            / m_ZoomPercent;
        int yoff = p.y * 20 * 100
            / m_ZoomPercent;
        int xdelta = xoff - p.x;
        int ydelta = yoff - p.y;
        e.translatePoint(xdelta, ydelta);
        Tool currentTool = m_LayoutTab.getCurrentTool();
        switch (e.getID()) {
          case MouseEvent.MOUSE_DRAGGED:
            currentTool.mouseDragged(ChunkPanel.this, e);
            break;
          case MouseEvent.MOUSE_MOVED:
            currentTool.mouseMoved(ChunkPanel.this, e);
            break;
        }
      } catch (Throwable ex) {
        m_Log.error("Error in processMouseMotionEvent: " + ex, ex);
      }
    }

    protected void processKeyEvent(KeyEvent e) {
      try {
        if (e.getID() == KeyEvent.KEY_PRESSED
            || e.getID() == KeyEvent.KEY_TYPED) {
          // KEY_PRESSED and KEY_TYPED are both forwarded as keyPressed, releases are ignored, and
          // super is not called, so key listeners on the body receive nothing.
          KeyStroke keyStrokeForEvent =
              KeyStroke.getKeyStrokeForEvent(e);
          if (keyStrokeForEvent != null) {
            m_LayoutTab.getCurrentTool().
                keyPressed(ChunkPanel.this, keyStrokeForEvent);
          }
        }
      } catch (Throwable ex) {
        m_Log.error("Error in processKeyEvent: " + ex, ex);
      }
    }
  }

  public abstract String getChunkTitle();

  /**
   * The default bar menu comes from the selection tool; subclasses may extend it.
   */
  public JPopupMenu getBarPopup(MouseEvent e) {
    return SelectionTool.current().getPopup(this, e);
  }

  /**
   * Retrieves the PageSetup for this Chunk's section
   *
   * @return PageSetup object, if this chunk's section has
   * a PageSetup assigned, <code>null</code>, otherwise
   */
  protected PageSetup getPageSetup() {
    // Linear search of the report's page setups by name; returns the first match, or null when the
    // section names none or no name matches.
    String pageSetupName = m_Chunk.getSection().getPageSetup();
    PageSetup setup = null;
    if (pageSetupName != null) {
      Iterator iter = m_LayoutTab.getReport().getPageSetupIterator();
      while (iter.hasNext()) {
        PageSetup pageSetup = (PageSetup) iter.next();
        if (pageSetupName.equals(pageSetup.getName())) {
          setup = pageSetup;
          break;
        }
      }
    }
    return setup;
  }

  /**
   * Calculates the width of the chunk in Twips (1/20 of a point)
   * from the given PageSetup.
   */
  protected int getChunkWidth(PageSetup page) {
    // Printable width (page width minus left and right margins) times the horizontal page count,
    // then passed through adjustForColumns. Example: 12240 - 1440 - 1440 = 9360, times 2 pages =
    // 18720 twips.
    return adjustForColumns(page, (page.getWidth()
        - page.getLeft() - page.getRight())
        * page.getHorizontalPageCount());
  }

  protected int getPageWidth(PageSetup page) {
    return page.getWidth() - page.getLeft() - page.getRight();
  }

  /**
   * Calculates the width of the chunk in Twips (1/20 of a point).
   */
  public int getChunkWidth() {
    // Zero without a page setup, which also gives the body and drag bar zero width.
    PageSetup pageSetup = getPageSetup();
    if (pageSetup != null) {
      return getChunkWidth(pageSetup);
    }
    return 0;
  }

  public int getPageWidth() {
    PageSetup pageSetup = getPageSetup();
    if (pageSetup != null) {
      return getPageWidth(pageSetup);
    }
    return 0;
  }

  /**
   * Adjusts calculated chunk width for columns.
   * ChunkPanel always returns passed width
   */
  protected int adjustForColumns(PageSetup page, int value) {
    // Hook for column-based subclasses; the base returns the value unchanged.
    return value;
  }

  /**
   * Retrieves the number of pixels the chunk body occupies
   * at the current zoom level
   */
  public Dimension getBodySize() {
    // Twips to pixels per dimension, with the same divide-by-20-first truncation as the
    // background: a 2880-twip height at zoom 50 is 144 * 50 / 100 = 72 pixels.
    return new Dimension(
        getChunkWidth() / 20 * m_ZoomPercent / 100,
        m_Chunk.getHeight() / 20 * m_ZoomPercent / 100);
  }

  public class Dragger extends JComponent {
    /**
     * Non-null only between a press and a release on this bar.
     */
    private DragBarState m_DragBarState;

    public Dragger() {
      enableEvents(AWTEvent.MOUSE_EVENT_MASK
          | AWTEvent.MOUSE_MOTION_EVENT_MASK);
      setBorder(BorderFactory.createRaisedBevelBorder());
      setBackground(Color.blue);
    }

    public DragBarState getDragBarState() {
      return m_DragBarState;
    }

    /**
     * Not Component.setLocation: y is a pixel delta, converted to twips and added to the chunk
     * height, so 10 pixels at zoom 50 add 400 twips. Children are then refitted, the layout
     * invalidated and the report marked dirty.
     */
    public void setLocation(int y) {
      int smallY = y * 20 * 100 / m_ZoomPercent;
      m_Chunk.setHeight(m_Chunk.getHeight() + smallY);
      m_ChunkShape.sizeToFitChildren();
      m_Ruler.invalidate();
      invalidate();
      m_LayoutTab.getReport().setDirty(true);
    }

    public Dimension getPreferredSize() {
      return new Dimension(
          getChunkWidth() / 20 * m_ZoomPercent / 100,
          DRAGGER_HEIGHT);
    }

    public Dimension getMinimumSize() {
      return getPreferredSize();
    }

    public Dimension getMaximumSize() {
      return getPreferredSize();
    }

    protected void processMouseEvent(MouseEvent e) {
      // With locked handles or a read-only layout, the default cursor is shown and the event is
      // swallowed without calling super.
      if (m_Chunk.isLockHandles() || m_LayoutTab.isReadOnly()) {
        setCursor(DEFAULT_CURSOR);
        return;
      }
      setCursor(HAND_CURSOR);
      switch (e.getID()) {
        case MouseEvent.MOUSE_PRESSED:
          // A press snapshots the bar's offset in a DragBarState and starts a drag in the layout
          // tab; a release ends it and clears the state.
          m_DragBarState = new DragBarState(this);
          setBackground(SystemColor.controlShadow);
          m_LayoutTab.startDrag(this, e);
          break;
        case MouseEvent.MOUSE_RELEASED:
          m_LayoutTab.endDrag(this, e);
          m_DragBarState = null;
          setBackground(SystemColor.blue);
          break;
      }
    }

    protected void processMouseMotionEvent(MouseEvent e) {
      if (m_Chunk.isLockHandles() || m_LayoutTab.isReadOnly()) {
        setCursor(DEFAULT_CURSOR);
        return;
      }
      setCursor(HAND_CURSOR);
      switch (e.getID()) {
        case MouseEvent.MOUSE_DRAGGED:
          m_LayoutTab.drag(this, e);
          break;
      }
    }
  }

  public Point convertPointFromPanelToBody(Point p) {
    // The result is in body pixel coordinates, not twips.
    return SwingUtilities.convertPoint(
        this, p.x, p.y, m_ChunkBody);
  }

  public class DragBarState {
    private Dragger m_MyDragger;

    public DragBarState(Dragger myDragger) {
      m_MyDragger = myDragger;
      // Sums the locations of the bar and each ancestor below the layout tab, giving the bar's
      // origin in layout-tab coordinates. The bar must sit inside m_LayoutTab's hierarchy.
      // m_Offset is already set here because field initialisers run before the constructor body.
      for (Container c = m_MyDragger; ; c = c.getParent()) {
        if (c == m_LayoutTab) {
          break;
        }
        Point p = c.getLocation();
        m_Offset.x += p.x;
        m_Offset.y += p.y;
      }
    }

    public Point getOffset() {
      return m_Offset;
    }

    public Rectangle getRectangle() {
      return m_Rectangle;
    }

    private Point m_Offset = new Point();
    private Rectangle m_Rectangle = new Rectangle();
  }

  private static final Cursor DEFAULT_CURSOR =
      Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
  private static final Cursor HAND_CURSOR =
      Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);

  public void ensureCurrent() {
    // Delegates to the body, which makes this the layout tab's current chunk without selecting it.
    m_ChunkBody.ensureCurrent();
  }
}
