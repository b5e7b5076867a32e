/*
 * Base ruler component whose subclasses map mouse positions to marker values and bound where
 * markers may sit. Pressing near a marker selects it, pressing elsewhere with the left button
 * creates one, dragging moves it, and releasing removes it if it is out of bounds or lands on
 * another marker's value, then notifies the single MarkerListener. A popup on a marker removes it
 * through RemoveMarker. Marker values are in units of which 20 make one pixel at 100% zoom,
 * converted by inPixels and inTwips.
 */
package com.alvator.erd.reportdesigner;

import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.RulerMark;
import com.alvator.ui.StandardColor;
import com.alvator.ui.UnitField;

import java.awt.AWTEvent;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

//-------------------------------------------------------------------------
// Class declarations
//-------------------------------------------------------------------------
/**
 * A base convenience class for rulers. Rulers hold markers that the user
 * can add, drag and remove, and highlight the current section range.
 *
 */
public abstract class Ruler extends JComponent
{
 //-------------------------------------------------------------------------
 // Static constants declarations
 //-------------------------------------------------------------------------
 /**
  * The thickness of a ruler.
  */
 public static final int THICKNESS = 15;

 /**
  * The thickness of a major scale.
  */
 public static final int MAJOR_SCALE_THICKNESS = 9;

 /**
  * The thickness of a minor scale.
  */
 public static final int MINOR_SCALE_THICKNESS = 6;

 /**
  * The background color of rulers.
  */
 public static final Color BACKGROUND =
  UIManager.getColor("Panel.background");
 /**
  * The background highlight color of ruler range.
  */
 public static final Color HIGHLIGHT = StandardColor.SEASHELL;

 protected static final Font FONT = new Font("Monospaced", Font.BOLD, 8);

 /**
  * Unit lengths returned by getUnitLength; for example PIXEL_UNITS of 2000 converts to 100 pixels
  * at 100% zoom.
  */
 public static final int INCH_UNITS = 1440;
 public static final int MM_UNITS = 566;
 public static final int PIXEL_UNITS = 2000;
 public static final int TWIPS_UNITS = 1000;

 //-------------------------------------------------------------------------
 // Constructors declarations
 //-------------------------------------------------------------------------
 protected Ruler()
 {
  setOpaque(true);
  setBackground(BACKGROUND);
  // Enabling mouse events here makes processMouseEvent and processMouseMotionEvent receive events
  // even though no mouse listeners are registered.
  setReadOnly(false);
 }

 //-------------------------------------------------------------------------
 // Public methods declarations
 //-------------------------------------------------------------------------
 public void setReadOnly(boolean aFlag)
 {
  if(aFlag)
  {
   // Once disabled, the ruler's own handlers no longer see mouse events unless mouse listeners are
   // registered, so markers cannot be edited.
   disableEvents(AWTEvent.MOUSE_EVENT_MASK |
                 AWTEvent.MOUSE_MOTION_EVENT_MASK);
  }
  else
  {
   enableEvents(AWTEvent.MOUSE_EVENT_MASK |
                AWTEvent.MOUSE_MOTION_EVENT_MASK);
  }
 }

 public void addMarkerListener(MarkerListener aListener)
 {
  // Only one listener is kept; adding a second throws instead of replacing the first.
  if(m_Listener != null)
   throw new IllegalStateException("Only one marker listener allowed");

  m_Listener = aListener;
 }

 public void removeMarkerListener(MarkerListener aListener)
 {
  // Passing any other listener, including when none is set, throws.
  if(m_Listener == aListener)
   m_Listener = null;
  else
   throw new IllegalStateException("Incorrect marker listener");
 }

 public void setZoomPercent(int aZoomPercent)
 {
  // No repaint here; the new zoom only affects later inPixels and inTwips calls, and a zoom of 0
  // makes inTwips divide by zero.
  m_ZoomPercent = aZoomPercent;
 }

 public Dimension getPreferredSize()
 {
  // The field itself is returned, and minimum and maximum return the same object, so the ruler
  // keeps a fixed size in layouts.
  return m_Dimension;
 }

 public Dimension getMinimumSize()
 {
  return getPreferredSize();
 }

 public Dimension getMaximumSize()
 {
  return getPreferredSize();
 }

 public int[] getPositions()
 {
  // Values come out in list order, which is insertion order for markers added by mouse, not
  // sorted.
  int[] array = new int[m_Markers.size()];
  for(int i = 0; i < array.length; i++)
  {
   RulerMark mark = m_Markers.get(i);
   array[i] = mark.getValue();
  }
  return array;
 }

 public void setPositions(int[] anArray)
 {
  // All markers are replaced without repainting or notifying the listener.
  m_Markers.clear();
  for(int i = 0; i < anArray.length; i++)
  {
   RulerMark mark = new RulerMark(anArray[i]);
   m_Markers.add(mark);
  }
 }

 /**
  * Sets the current section range highlight to this ruler.
  *
  * @param aRange ruler range
  */
 public void setCurrentRange(Range aRange)
 {
  m_CurrentRange = aRange;
  repaint();
 }

 //-------------------------------------------------------------------------
 // Protected methods declarations
 //-------------------------------------------------------------------------
 protected abstract int getPos(MouseEvent aEvent);

 protected abstract int getMinMarkerPos();

 protected abstract int getMaxMarkerPos();

 protected void processMouseEvent(MouseEvent aEvent)
 {
  switch(aEvent.getID())
  {
  case MouseEvent.MOUSE_PRESSED :
   // getMarker returns the first marker within the tolerance, not the nearest one.
   m_CurrentMarker = getMarker(getPos(aEvent));
   // Popup triggers fire on press on some platforms and on release on others, so both cases are
   // handled.
   if(aEvent.isPopupTrigger() && m_CurrentMarker != null)
   {
    doPopup(aEvent);
    return;
   }

   // The new marker also becomes current, so the same drag moves it and the release validates it.
   if(m_CurrentMarker == null && SwingUtilities.isLeftMouseButton(aEvent))
   {
    m_CurrentMarker = new RulerMark(getPos(aEvent));
    m_Markers.add(m_CurrentMarker);
    repaint();
   }
   break;
  case MouseEvent.MOUSE_RELEASED :
   if(m_CurrentMarker != null)
   {
    if(aEvent.isPopupTrigger())
    {
     doPopup(aEvent);
     return;
    }

    // if marker is outside of allowed range - remove it
    int pos = m_CurrentMarker.getValue();
    // Bounds are checked only on release; for example, with a minimum of 0, a marker dragged to
    // -40 is removed here.
    if(pos < getMinMarkerPos() || pos > getMaxMarkerPos())
     m_Markers.remove(m_CurrentMarker);
    else
    {
     // if marker combines with another one - remove current
     boolean merge = false;
     // Only exactly equal values count as a merge; markers a single unit apart both stay.
     for(RulerMark mark : m_Markers)
     {
      if(mark == m_CurrentMarker)
       continue;
      if(mark.getValue() == m_CurrentMarker.getValue())
      {
       merge= true;
       break;
      }
     }
     if(merge)
      m_Markers.remove(m_CurrentMarker);
    }

    m_CurrentMarker = null;
    // The listener is notified on every release that had a current marker, even if nothing moved.
    fireMarkersChanged();
   }
   break;
  }
 }

 private void doPopup(MouseEvent aEvent)
 {
  JPopupMenu menu= new JPopupMenu();
  JMenuItem item = 
   new JMenuItem(I18N.ERD.getString("Ruler.remove"));
  // The marker is captured now, so the menu removes it even if the current marker changes later.
  item.addActionListener(new RemoveMarker(m_CurrentMarker));
  menu.add(item);
  menu.show(this, aEvent.getX(), aEvent.getY());
 }

 protected void processMouseMotionEvent(MouseEvent aEvent)
 {
  switch(aEvent.getID())
  {
  case MouseEvent.MOUSE_DRAGGED :
   if(m_CurrentMarker != null && SwingUtilities.isLeftMouseButton(aEvent))
   {
    // Dragging sets the value without clamping.
    m_CurrentMarker.setValue(getPos(aEvent));
    repaint();
   }
   break;
  }
 }

 protected RulerMark getMarker(int anX)
 {
  // Not scaled by zoom: inPixels(60) is 60 * 100 / 2000 = 3 pixels at 100%, but 6 pixels at 200%.
  int deltaX = 60; // three pixels at 100% zoom

  for(RulerMark mark : m_Markers)
  {
   if(Math.abs(mark.getValue() - anX) < deltaX)
    return mark;
  }
  return null;
 }

 protected void fireMarkersChanged()
 {
  if(m_Listener != null)
   m_Listener.markersChanged();
 }

  protected final int inPixels(int anUnits)
  {
   // Integer division truncates; for example, 1440 units at 100% is 1440 * 100 / 2000 = 72 pixels.
   return anUnits * m_ZoomPercent / (100 * 20);
  }

  protected final int inTwips(int aPixels)
  {
   // Inverse of inPixels: 72 pixels at 100% gives 72 * 20 * 100 / 100 = 1440 units.
   return aPixels * 20 * 100 / m_ZoomPercent;
  }

  protected final int getUnitLength()
  {
   // Any unrecognised unit preference falls back to the inch length.
   int units = UnitField.getPreferredUnits();
   if(units == UnitField.PIXELS)
    return PIXEL_UNITS;
   else if(units == UnitField.INCHES)
    return INCH_UNITS;
   else if(units == UnitField.MILLIMETERS)
    return MM_UNITS;
   else if(units == UnitField.TWIPS)
    return TWIPS_UNITS;
   else
    return INCH_UNITS;
  }

 //-------------------------------------------------------------------------
 // Variables declarations
 //-------------------------------------------------------------------------
 /**
  * Ruler dimension as presented on screen.
  */
 protected Dimension  m_Dimension = new Dimension(THICKNESS, THICKNESS);
 /**
  * Document zoom percent
  */
 protected int      m_ZoomPercent = 100;
 /**
  * List of ruler markers
  */
 protected List<RulerMark> m_Markers;
 /**
  * The marker currently being pressed or dragged
  */
 protected RulerMark   m_CurrentMarker;
 /**
  * Marker listener
  */
 protected MarkerListener m_Listener;
 /**
  * Currently selected ruler range
  */
 protected Range    m_CurrentRange;
 /**
  * The number of major scale mark
  */
 protected int     m_MajorScaleCnt = 4;
 /**
  * The number of minor scale mark
  */
 protected int     m_MinorScaleCnt = 2;

 //-------------------------------------------------------------------------
 // Inner classes declarations
 //-------------------------------------------------------------------------
 public static interface MarkerListener
 {
  public void markersChanged();
 }

 private class RemoveMarker extends ERDAction
 {
  private RulerMark m_Mark;

  public RemoveMarker(RulerMark aMark)
  {
   super("Ruler.RemoveMarker");
   m_Mark = aMark;
  }

  public void actionPerformed(ActionEvent aEvent)
  {
   // Clearing the current marker keeps a later release from handling a marker that is no longer in
   // the list.
   m_Markers.remove(m_Mark);
   if(m_CurrentMarker == m_Mark)
    m_CurrentMarker = null;
   fireMarkersChanged();
   repaint();
  }
 }

 //-------------------------------------------------------------------------
 // Public inner classes declarations
 //-------------------------------------------------------------------------
 public static class Range
 {
  //------------------------------------------------------------------------
  // Variables declarations
  //------------------------------------------------------------------------
  /**
   * Range start
   */
  public int start;
  /**
   * Range stop
   */
  public int stop;

 //-------------------------------------------------------------------------
 // Public constructors declaration
 //-------------------------------------------------------------------------
  public Range(int aStart, int aStop)
  {
   // Start and stop are stored as given, without checking that start does not exceed stop.
   start = aStart;
   stop = aStop;
  }
 }
 protected static final Stroke MARKER_LINES = new BasicStroke(1.0f);
}
