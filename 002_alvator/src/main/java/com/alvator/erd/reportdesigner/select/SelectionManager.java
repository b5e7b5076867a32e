/*
 * Tracks which report elements are selected in the designer, the handles of their shapes, and the
 * ruler ranges that mark their combined bounds. Most public changes are wrapped in commands passed
 * to the command manager. Each command snapshots the selection in doIt, edits it through
 * doAddSelection or doRemoveSelection, then calls buildHandles. buildHandles rebuilds the handle
 * list from the selected shapes, updates the rulers through drawRanges and notifies listeners, so
 * all three follow every change routed through it. The force methods and removeAllSelections edit
 * the list directly and record no command.
 */
package com.alvator.erd.reportdesigner.select;

import com.alvator.command.Command;
import com.alvator.command.CommandManager;
import com.alvator.erd.reportdesigner.HorizontalRuler;
import com.alvator.erd.reportdesigner.Ruler;
import com.alvator.erd.reportdesigner.VerticalRuler;
import com.alvator.erd.reportdesigner.shape.AbstractShape;
import com.alvator.erd.reportdesigner.shape.Handle;
import com.alvator.erd.reportdesigner.shape.ReadOnlyHandleWrapper;
import com.alvator.report2.raw.model.IRawElementHolder;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.report2.raw.model.RawReport;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class SelectionManager
{
  public SelectionManager(RawReport rawReport, CommandManager commandManager)
  {
    m_Report = rawReport;
    m_CommandManager = commandManager;
  }

  public void addSelectionListener(SelectionListener listener)
  {
    m_Listeners.add(listener);
  }

  public void removeSelectionListener(SelectionListener listener)
  {
    m_Listeners.remove(listener);
  }

  public boolean isSelected(RawModelElement element)
  {
    assert(element != null) : "Element is null";

    return m_Selection.contains(element);
  }

  public void addSelection(RawModelElement element)
  {
    assert(element != null) : "Element is null";

    // Goes through the command manager so the addition can be undone; the command's doAddSelection
    // may clear the current selection first if the parent differs.
    m_CommandManager.doCommand(new AddElement(element));
  }

  public void toggleSelection(RawModelElement element)
  {
    assert(element != null) : "Element is null";

    m_CommandManager.doCommand(new ToggleElement(element));
  }

  /**
   * Each element is toggled in list order, so the result depends on what is selected when each one
   * is reached.
   */
  public void toggleSelection(List<RawModelElement> elements)
  {
    m_CommandManager.doCommand(new ToggleElements(elements));
  }

  public void addSelection(List<RawModelElement> elements)
  {
    m_CommandManager.doCommand(new AddElements(elements));
  }

  public void setSelection(RawModelElement element)
  {
    assert(element != null) : "Element is null";

    m_CommandManager.doCommand(new SelectElement(element));
  }

  /**
   * Replaces the selection without creating a command, so the change has no undo entry;
   * buildHandles still updates handles, rulers and listeners.
   */
  public void forceSelection(RawModelElement element)
  {
    m_Selection.clear();
    m_Selection.add(element);
    buildHandles(); // To refresh the handles
  }

  public void setSelection(List<RawModelElement> elements)
  {
    m_CommandManager.doCommand(new SelectElements(elements));
  }

  /**
   * No parent check is made here, unlike doAddSelection, so the list is taken exactly as given.
   */
  public void forceSelection(List<RawModelElement> elements)
  {
    m_Selection.clear();
    m_Selection.addAll(elements);
    buildHandles(); // To refresh the handles
  }

  public void removeSelection(RawModelElement element)
  {
    assert(element != null) : "Element is null";

    m_CommandManager.doCommand(new RemoveElement(element));
  }

  public void removeSelection(List<RawModelElement> elements)
  {
    m_CommandManager.doCommand(new RemoveElements(elements));
  }

  public void setReadOnly(boolean readOnly)
  {
    // The flag is read again from the report's security settings inside buildHandles, which
    // rewraps the handles.
    buildHandles();
  }

  /**
   * Bypasses the command manager and clears the handles directly instead of calling buildHandles,
   * but still resets the rulers and notifies listeners.
   */
  public void removeAllSelections()
  {
    m_Selection.clear();
    m_Handles.clear();
    drawRanges();
    fireSelectionChanged();
  }

  public List<RawModelElement> getSelection()
  {
    // The returned view is read-only but reflects later changes to the selection.
    return Collections.unmodifiableList(m_Selection);
  }

  /**
   * Uses the first element's parent; doAddSelection keeps additions under one parent, so this
   * stands for the group. Returns null for an empty selection.
   */
  public IRawElementHolder getSelectionParent()
  {
    if (m_Selection.size() == 0) {
      return null;
    }
    RawModelElement element = m_Selection.get(0);
    return element.getParent();
  }

  public int getSelectionCount()
  {
    return m_Selection.size();
  }

  public RawModelElement getSelection(int i)
  {
    return m_Selection.get(i);
  }

  public void setHRuler(HorizontalRuler hRuler)
  {
    m_HRuler = hRuler;
  }

  public void setVRuler(VerticalRuler vRuler)
  {
    m_VRuler = vRuler;
  }

  /**
   * Converts the rectangle to start and end positions on each ruler; for x=10 and width=30 the
   * horizontal range is 10 to 40.
   */
  public void setCurrentRange(Rectangle bounds)
  {
    m_HRuler.setCurrentRange(new Ruler.Range(bounds.x, bounds.x + bounds.width));
    m_VRuler.setCurrentRange(new Ruler.Range(bounds.y, bounds.y + bounds.height));
  }

  public void drawHandles(Graphics2D g)
  {
    for (Handle handle : m_Handles)
    {
      handle.draw(g);
    }
  }

  /**
   * Finds the first hit handle, then gathers every handle from all selected shapes that shares its
   * id, so matching handles can be worked on together. Returns null when nothing is hit; the order
   * of the array is unspecified because it comes from a HashSet.
   */
  public Handle[] getHandlesAt(Point pt)
  {
    Handle[] result = null;

    Handle masterHandle = getHandleAt(pt);
    if (masterHandle != null)
    {
      Set<Handle> allHandles = new HashSet<Handle>();
      for (Handle handle : m_Handles)
      {
        if (handle.getId() == masterHandle.getId())
        {
          allHandles.add(handle);
        }
      }
      
      result = new Handle[allHandles.size()];
      allHandles.toArray(result);
    }

    return result;
  }

  /**
   * Handles are tested in build order, so where handles overlap the one from the earlier selected
   * element wins.
   */
  public Handle getHandleAt(Point pt)
  {
    for (Handle handle : m_Handles)
    {
      if (handle.isHit(pt)) return handle;
    }
    return null;
  }

  /**
   * Rebuilds from scratch on every call; handles are added in selection order, and elements whose
   * shape is null add none.
   */
  protected void buildHandles()
  {
    m_Handles.clear();

    boolean isReadOnly = m_Report.getSecurity().isReadOnly();
    for (RawModelElement rme : m_Selection) {
      AbstractShape shape = (AbstractShape) rme.getShape();
      if (shape != null) {
        int handleCount = shape.getHandleCount();
        for (int j = 0; j < handleCount; j++) {
          Handle handle = shape.getHandle(j);
          // In read-only mode each handle is wrapped rather than dropped, so hit testing and
          // drawing still see it.
          if (isReadOnly) {
            handle = new ReadOnlyHandleWrapper(handle);
          }
          m_Handles.add(handle);
        }
      }
    }

    // Rulers and listeners are updated after the handle list is complete, so listeners observe the
    // new handles.
    drawRanges();
    fireSelectionChanged();
  }

  /**
   * Sets each ruler to the union of the selected shapes' bounds. For rectangles (x10, y20, w30,
   * h40) and (x50, y5, w10, h10): minX 10, maxX 60, minY 5, maxY 60, giving ranges 10 to 60 and 5
   * to 60.
   */
  public void drawRanges()
  {
    Iterator<RawModelElement> iter = m_Selection.iterator();
    if (iter.hasNext())
    {
      int minX = Integer.MAX_VALUE;
      int maxX = 0;
      int minY = Integer.MAX_VALUE;
      int maxY = 0;
      boolean hasShape = false;
      // One rectangle is reused as the output buffer for every shape's getRect call.
      Rectangle rect = new Rectangle();
      while (iter.hasNext())
      {
        RawModelElement rme = iter.next();
        AbstractShape shape = (AbstractShape) rme.getShape();
        if (shape != null)
        {
          shape.getRect(rect);
          hasShape = true;
          minX = Math.min(minX, rect.x);
          maxX = Math.max(maxX, rect.x + rect.width);
          minY = Math.min(minY, rect.y);
          maxY = Math.max(maxY, rect.y + rect.height);
        }
      }
      // When no selected element has a shape, the rulers are cleared rather than given an empty
      // range.
      m_HRuler.setCurrentRange(hasShape ? new Ruler.Range(minX, maxX) : null);
      m_VRuler.setCurrentRange(hasShape ? new Ruler.Range(minY, maxY) : null);
    }
    else
    {
      if (m_HRuler != null)
      {
        m_HRuler.setCurrentRange(null);
      }
      if (m_VRuler != null)
      {
        m_VRuler.setCurrentRange(null);
      }
    }
  }

  /**
   * Every listener receives the same shared event object.
   */
  protected void fireSelectionChanged()
  {
    for (SelectionListener slistener : m_Listeners)
    {
      slistener.selectionChanged(m_SelectionEvent);
    }
  }

  /**
   * If the new element's parent is not the same object as the current group's parent, the old
   * selection is dropped first, so additions through this method never mix parents. No duplicate
   * check is made, so an element already present is appended again.
   */
  protected void doAddSelection(RawModelElement element)
  {
    if (m_Selection.size() > 0 && getSelectionParent() != element.getParent())
    {
      m_Selection.clear();
    }
    m_Selection.add(element);
  }

  protected void doAddSelection(List<RawModelElement> elements)
  {
    for (RawModelElement element : elements) {
      doAddSelection(element);
    }
  }

  /**
   * List.remove drops only the first matching entry.
   */
  protected void doRemoveSelection(RawModelElement element)
  {
    m_Selection.remove(element);
  }

  /**
   * removeAll drops every occurrence of each listed element.
   */
  protected void doRemoveSelection(List<RawModelElement> element)
  {
    m_Selection.removeAll(element);
  }
  
  /**
   * Shared undo support: storeState copies the selection before the change and restoreState puts
   * that copy back. Each subclass calls storeState once in doIt before redoIt, and calls
   * buildHandles after restoring, because restoreState alone leaves the handles and rulers stale.
   */
  private abstract class SelectionCommand
    implements Command
  {
    public void storeState()
    {
      m_PreviousSelection.addAll(m_Selection);
    }

    public void restoreState()
    {
      m_Selection.clear();
      m_Selection.addAll(m_PreviousSelection);
    }

    /**
     * Snapshot of the selection as it was when doIt ran; it is kept for the command's lifetime so
     * undo can restore it.
     */
    private List<RawModelElement> m_PreviousSelection = new ArrayList<RawModelElement>();
  }

  private class SelectElement
    extends SelectionCommand
  {
    public SelectElement(RawModelElement element)
    {
      m_Element = element;
    }

    public void doIt()
    {
      storeState();
      redoIt();
    }

    public void undoIt()
    {
      restoreState();
      buildHandles();
    }

    public void redoIt()
    {
      // Clearing first makes this a replace rather than an add; doAddSelection then starts from an
      // empty list.
      m_Selection.clear();
      doAddSelection(m_Element);
      buildHandles();
    }

    private RawModelElement m_Element;
  }

  private class SelectElements
    extends SelectionCommand
  {
    public SelectElements(List<RawModelElement> elements)
    {
      m_Elements = elements;
    }

    public void doIt()
    {
      storeState();
      redoIt();
    }

    public void undoIt()
    {
      restoreState();
      buildHandles();
    }

    public void redoIt()
    {
      // After the clear, the elements are added in order; if their parents differ, only the run
      // after the last parent change remains.
      m_Selection.clear();
      doAddSelection(m_Elements);
      buildHandles();
    }

    private List<RawModelElement> m_Elements;
  }

  private class AddElement
    extends SelectionCommand
  {
    public AddElement(RawModelElement element)
    {
      m_Element = element;
    }

    public void doIt()
    {
      storeState();
      redoIt();
    }

    public void undoIt()
    {
      restoreState();
      buildHandles();
    }

    /**
     * Unlike SelectElement, the current selection is kept unless the parent differs.
     */
    public void redoIt()
    {
      doAddSelection(m_Element);
      buildHandles();
    }

    private RawModelElement m_Element;
  }

  private class AddElements
    extends SelectionCommand
  {
    public AddElements(List<RawModelElement> elements)
    {
      m_Elements = elements;
    }

    public void doIt()
    {
      storeState();
      redoIt();
    }

    public void undoIt()
    {
      restoreState();
      buildHandles();
    }

    public void redoIt()
    {
      doAddSelection(m_Elements);
      buildHandles();
    }

    private List<RawModelElement> m_Elements;
  }

  private class ToggleElement
    extends SelectionCommand
  {
    public ToggleElement(RawModelElement element)
    {
      m_Element = element;
    }

    public void doIt()
    {
      storeState();
      redoIt();
    }

    public void undoIt()
    {
      restoreState();
      buildHandles();
    }

    public void redoIt()
    {
      // Selected elements are removed, others are added; adding one from another parent clears the
      // rest of the selection.
      if (m_Selection.contains(m_Element))
      {
        doRemoveSelection(m_Element);
      }
      else
      {
        doAddSelection(m_Element);
      }
      buildHandles();
    }

    private RawModelElement m_Element;
  }

  private class ToggleElements
    extends SelectionCommand
  {
    public ToggleElements(List<RawModelElement> elements)
    {
      m_Elements = elements;
    }

    public void doIt()
    {
      storeState();
      redoIt();
    }

    public void undoIt()
    {
      restoreState();
      buildHandles();
    }

    public void redoIt()
    {
      for (RawModelElement element : m_Elements)
      {
        if (m_Selection.contains(element))
        {
          doRemoveSelection(element);
        }
        else
        {
          doAddSelection(element);
        }
      }
      buildHandles();
    }

    private List<RawModelElement> m_Elements;
  }

  private class RemoveElement
    extends SelectionCommand
  {
    public RemoveElement(RawModelElement element)
    {
      m_Element = element;
    }

    public void doIt()
    {
      storeState();
      redoIt();
    }

    public void undoIt()
    {
      restoreState();
      buildHandles();
    }

    public void redoIt()
    {
      // Removing an element that is not selected leaves the list unchanged, but handles are still
      // rebuilt and listeners still notified.
      doRemoveSelection(m_Element);
      buildHandles();
    }

    private RawModelElement m_Element;
  }

  private class RemoveElements
    extends SelectionCommand
  {
    public RemoveElements(List<RawModelElement> elements)
    {
      m_Elements = elements;
    }

    public void doIt()
    {
      storeState();
      redoIt();
    }

    public void undoIt()
    {
      restoreState();
      buildHandles();
    }

    public void redoIt()
    {
      doRemoveSelection(m_Elements);
      buildHandles();
    }

    private List<RawModelElement> m_Elements;
  }

  private final RawReport m_Report;
  private final CommandManager m_CommandManager;

  /**
   * Package-visible, so code in the same package can read or change it directly without a rebuild
   * of the handles.
   */
  List<RawModelElement> m_Selection = new ArrayList<RawModelElement>();
  private List<Handle> m_Handles = new ArrayList<Handle>();
  private List<SelectionListener> m_Listeners = new ArrayList<SelectionListener>();
  private SelectionEvent m_SelectionEvent = new SelectionEvent(this);

  /**
   * Both rulers must be set before a non-empty selection is drawn, since drawRanges then uses them
   * without a null check.
   */
  private HorizontalRuler m_HRuler;
  private VerticalRuler m_VRuler;
}
