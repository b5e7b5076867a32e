/*
 * Stores cube cell values per measure, each measure owning a map keyed by a row-node and
 * column-node pair. Every putValue notifies the listeners, in registration order, on the caller's
 * thread. getValue returns null both for an unknown measure and for an unknown pair. Keys compare
 * nodes by reference, so lookups must use the same TreeNode instances that were stored.
 */
package com.alvator.ensemble.cube;

import com.alvator.data2.olap.Measure;
import com.alvator.data2.olap.TreeNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataValues {

  public Object getValue(TreeNode row, TreeNode column, Measure measure) {
    Object value = null;

    Map<ValueKey, Object> map = m_MeasureHolders.get(measure);

    if (map != null) {
      value = map.get(new ValueKey(row, column));
    }

    return (value);
  }

  public void putValue(
    TreeNode row,
    TreeNode column,
    Measure measure,
    Object value) {
    Map<ValueKey, Object> map = m_MeasureHolders.get(measure);

    if (map == null) {
      map = new HashMap<ValueKey, Object>();

      m_MeasureHolders.put(measure, map);
    }

    // Storing again for the same row, column and measure overwrites the value and still fires a
    // change.
    map.put(new ValueKey(row, column), value);
    fireChanged(row, column, measure);
  }

  public void removeRows(TreeNode row) {
    // NOT SUPPORTED
  }

  public void removeColumns(TreeNode col) {
    // NOT SUPPORTED
  }

  /**
   * Drops all of the measure's values at once without firing any change.
   */
  public void removeMeasure(Measure measure) {
    m_MeasureHolders.remove(measure);
  }

  public void addListener(Listener listener) {
    m_Listeners.add(listener);
  }

  public void removeListener(Listener listener) {
    m_Listeners.remove(listener);
  }

  protected void fireChanged(
    TreeNode node,
    TreeNode column,
    Measure measure) {
    for (Listener lis : m_Listeners) {
      lis.valueChanged(node, column, measure);
    }
  }

  public interface Listener {

    public void valueChanged(TreeNode row, TreeNode column, Measure measure);
  }

  /**
   * Equality is by reference on both nodes. The hash XORs the two nodes' hash codes, so swapping
   * row and column gives the same hash but not an equal key.
   */
  public static class ValueKey {

    public ValueKey(TreeNode row, TreeNode col) {
      m_Row = row;
      m_Column = col;
    }

    public int hashCode() {
      return (m_Row.hashCode() ^ m_Column.hashCode());
    }

    public boolean equals(Object object) {
      ValueKey vk = (ValueKey) object;

      if (m_Row == vk.m_Row && m_Column == vk.m_Column) {
        return (true);
      }

      return (false);
    }

    private TreeNode m_Row;
    private TreeNode m_Column;
  }

  private Map<Measure, Map<ValueKey, Object>> m_MeasureHolders = new HashMap<Measure, Map<ValueKey, Object>>();
  private List<Listener> m_Listeners = new ArrayList<Listener>();
}
