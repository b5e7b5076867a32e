/*
 * Exposes a caller-owned list as a Swing combo box model that refreshes when a ChangeNotifier
 * reports a chosen property. The constructor subscribes to the notifier and dispose unsubscribes,
 * so dispose must be called once the model is no longer in use. On each matching change the
 * selection is dropped if its item has left the list, and all registered list listeners get a
 * contents-changed event.
 */
package com.alvator.erd.util;

import com.alvator.sax.ChangeListener;
import com.alvator.sax.ChangeNotifier;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public class DerivedComboBoxModel<T extends Object> implements ComboBoxModel<Object>, ChangeListener {
  
  public DerivedComboBoxModel(ChangeNotifier notifier, List<T> source, String property) {
    m_Notifier = notifier;
    m_Source =source;
    m_Property = property;
    m_Notifier.addChangeListener(this);
    refresh();
  }
  
  public void dispose() {
    m_Notifier.removeChangeListener(this);
  }
  
  public void beanChanged(ChangeNotifier bean, String property) {
    if (m_Property.equals(property)) {
      refresh();
    }
  }
  
  private void refresh() {
    // Example: if the selected item was removed from the source, the combo box has no selection
    // after the refresh.
    if (!m_Source.contains(m_SelectedItem)) {
      m_SelectedItem = null;
    }
    fireContentsChanged();
  }

  public void fireContentsChanged() {
    // The event carries the index range 0 to 0 rather than the rows that actually changed.
    ListDataEvent event = new ListDataEvent(this, 0, 0, 0);
    for (ListDataListener l : m_Listeners) {
      l.contentsChanged(event);
    }
  }

  public void addListDataListener(ListDataListener listener) {
    m_Listeners.add(listener);
  }

  public Object getElementAt(int index) {
    return m_Source.get(index);
  }

  public Object getSelectedItem() {
    return m_SelectedItem;
  }

  public int getSize() {
    return m_Source.size();
  }

  public void removeListDataListener(ListDataListener listener) {
    m_Listeners.remove(listener);
  }

  /**
   * Stores the item without checking that it is in the list and without firing an event.
   */
  public void setSelectedItem(Object item) {
    m_SelectedItem = item;
  }
  
  /**
   * These mutators change the source directly and fire nothing; listeners learn of it only through
   * the next matching notifier change.
   */
  public void add(T element) {
    m_Source.add(element);
  }
  
  public void remove(T element) {
    m_Source.remove(element);
  }
  
  public void add(int index, T element) {
    m_Source.add(index, element);
  }
  
  public void remove(int index) {
    m_Source.remove(index);
  }
  
  public int indexOf(T element) {
    return m_Source.indexOf(element);
  }

  private List<ListDataListener> m_Listeners = new ArrayList<ListDataListener>();
  private ChangeNotifier m_Notifier;
  private List<T> m_Source;
  private String m_Property;
  private Object m_SelectedItem;
}
