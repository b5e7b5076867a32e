/*
 * Swing panel that shows the registry's categories on the west and the selected category's types
 * in the center, and writes the user's choice back into an ICategoryType as raw names. Picking a
 * category refreshes the type list, stores the category name, then selects the first type, whose
 * event stores that type's name. updateFields() runs the other way, from the stored names to the
 * lists, with this panel's own listener detached so its programmatic selections are not written
 * back. Listeners added through addListSelectionListener() are never detached.
 */
package com.alvator.arch.categorytype;

import com.alvator.ui.LCellRenderer;
import com.alvator.ui.SwingFactory;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class CategoryTypeSelectionPanel extends JPanel implements
    ListSelectionListener 
{
  private static final long serialVersionUID = 1L;

  protected JList m_Categories = SwingFactory.newList();
  protected JList m_Types = SwingFactory.newList();
  
  protected ICategoryTypeRegistry m_CategoryRegistry;

  protected ICategoryType m_CategoryType;

  /* constructor */
  
  public CategoryTypeSelectionPanel(ICategoryType type, ICategoryTypeRegistry registry) 
  {
    // The default prototype string sets the width of the category column.
    this( type, registry, "12345678901345");
  }

  public CategoryTypeSelectionPanel(ICategoryType type, ICategoryTypeRegistry typeRegistry, String prototypeValue) 
  {
    super();
    m_CategoryRegistry = typeRegistry;
    setCategoryType(type);

    build(prototypeValue);
  }

  /*----------------------------------------
   *  properties 
   *----------------------------------------*/
  
  public void setCategoryType(ICategoryType type) 
  {
    m_CategoryType = type;
  }

  /* -----------------------------------------
   * User Interface
   * ----------------------------------------- */
  
  protected void build(String prototypeValue) 
  {
    setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    setLayout(new BorderLayout());

    JScrollPane scrollPane = new JScrollPane(m_Categories);
    add( "West", scrollPane);

    JScrollPane scrollPaneTypes = new JScrollPane(m_Types);
    add( "Center", scrollPaneTypes);

    // A prototype cell value lets the list size every cell from this one string instead of
    // measuring each entry.
    m_Categories.setPrototypeCellValue(prototypeValue);
    m_Categories.setCellRenderer(new LCellRenderer());
    
    m_Types.setCellRenderer(new LCellRenderer());
 
    buildCategories();
   
    m_Categories.addListSelectionListener(this);
    m_Types.addListSelectionListener(this);
  }

  public void addListSelectionListener(ListSelectionListener listener)
  {
    m_Categories.addListSelectionListener(listener);
    m_Types.addListSelectionListener(listener);
  }
  
  public void valueChanged(ListSelectionEvent event) 
  {
    // getSelectedValue() can return null when a selection is cleared; both handlers ignore a null
    // value.
    Object source = event.getSource();
    if (source == m_Categories)
      categorySelected((Category)m_Categories.getSelectedValue());
    else if (source == m_Types)
      typeSelected((Type)m_Types.getSelectedValue());
  }

  private void buildCategories()
  {
    List<Category> categories = m_CategoryRegistry.getCategories();

    // Sorting in place works because getCategories() hands back a new list.
    Collections.sort( categories, new Category.Comparator());

    DefaultListModel model = new DefaultListModel();
    for (Category m : categories)
      model.addElement(m);
    m_Categories.setModel(model);
  }

  public void updateFields() 
  {
    Category m = m_CategoryRegistry.getCategory(m_CategoryType.getCategory());
    if (m != null)
    {
      m_Categories.removeListSelectionListener(this);
      m_Types.removeListSelectionListener(this);
      refreshTypeList( m);
      m_Categories.setSelectedValue( m, true);

      // Null when the stored type name is not in this category; the type list is then left without
      // a selection.
      Type mt = m_CategoryRegistry.getType( m, m_CategoryType.getType());
      if (mt != null)
        m_Types.setSelectedValue( mt, true);
      m_Categories.addListSelectionListener(this);
      m_Types.addListSelectionListener(this);     
    }
  }

  public boolean isCategorySelected()
  {
    return !m_Categories.isSelectionEmpty();
  }

  public boolean isTypeSelected()
  {
    return !m_Types.isSelectionEmpty();
  }

  public void typeSelected ( Type type) 
  {
    if ( m_CategoryType != null && type != null )
      m_CategoryType.setType( type.getName());
  }

  public void categorySelected (Category m) 
  {
    if (m == null)
      return;
    refreshTypeList( m);
    m_CategoryType.setCategory( m.getName());
    // Fires typeSelected() for the first type, so choosing a category also stores its first type;
    // JList ignores this call when the category has no types.
    m_Types.setSelectedIndex( 0);
  }
  
  public void setEnabled(boolean enabled)
  {
    super.setEnabled(enabled);
    m_Categories.setEnabled(enabled);
    m_Types.setEnabled(enabled);
  }
  
  private void refreshTypeList( Category m) 
  {
    // Copies first because the registry returns an unmodifiable list, which Collections.sort would
    // reject.
    List<Type> types = new ArrayList<Type>();
    types.addAll(m_CategoryRegistry.getTypes( m));
    
    m_Types.removeAll();
    
    Collections.sort( types, new Type.Comparator());

    DefaultListModel model = new DefaultListModel();
    for ( Type mt : types)
      model.addElement(mt);
    m_Types.setModel(model);
  }
}
