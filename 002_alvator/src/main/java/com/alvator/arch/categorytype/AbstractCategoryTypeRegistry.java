/*
 * Builds a map from categories to their types by reading an XML configuration from a stream that a
 * subclass supplies, then answers lookups over that map. load() parses the stream with JDOM and
 * passes the root element to register(). register() creates a Category for each "category" child
 * and a Type for each nested "type" child, and localizes both through the resource bundle. The
 * bundle and logger are static, so constructing any registry replaces them for every instance. The
 * map stays empty until a subclass calls load() and implements getConfigStream().
 */
package com.alvator.arch.categorytype;

import com.alvator.arch.ElxLoggerJ;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import com.alvator.util.StringUtil;
import com.alvator.util.FileUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

public abstract class AbstractCategoryTypeRegistry implements ICategoryTypeRegistry 
{
  /**
   * Category and UIElement as shown do not override equals or hashCode, so keys compare by
   * identity: two category elements with the same name become two separate entries.
   */
  protected HashMap<Category, List<Type>> m_MapCategoryType = 
                             new HashMap<Category, List<Type>>();
  protected Document     m_ConfigDocument;
  
  protected static ElxLoggerJ m_Log;

  public static ResourceBundle RESOURCE_BUNDLE;

  public AbstractCategoryTypeRegistry(ElxLoggerJ log, ResourceBundle resources) 
  {
    super();
    RESOURCE_BUNDLE = resources;
    m_Log = log;

  }
  public AbstractCategoryTypeRegistry(ElxLoggerJ log, String propertyKey) 
  {
    super();
    // Looks on the system class path first, then relative to this class's loader with a leading
    // slash so the key is taken as an absolute resource path.
    InputStream is = ClassLoader.getSystemResourceAsStream(propertyKey);
    if (is == null)
      is = getClass().getResourceAsStream("/" + propertyKey);
    try
    {
      RESOURCE_BUNDLE = new PropertyResourceBundle(is);
    }
    catch (IOException e)
    {
      // A failed read only prints the trace, leaving RESOURCE_BUNDLE at whatever an earlier
      // registry set.
      e.printStackTrace();
    }
    finally
    {
      FileUtil.close(is);
    }
    m_Log = log;
  }

  protected void load()
  {
    SAXBuilder jdomBuilder = new SAXBuilder();
    try
    {
      m_ConfigDocument = jdomBuilder.build(getConfigStream());

      register(m_ConfigDocument.getRootElement());
    }
    catch (Exception ex)
    {
      // Any exception from building or registering is logged and swallowed; entries registered
      // before the failure stay in the map.
      m_Log.error("Can't read config: " + ex, ex);
    }
  }

  public void registerType(Category category, Type type)
  {
    List<Type> types = null;
    // Appends to the category's existing list, or starts a new one-element list on its first type.
    if (m_MapCategoryType.containsKey(category))
      m_MapCategoryType.get(category).add( type);
    else
    {
      types = new ArrayList<Type>();
      types.add( type);
      m_MapCategoryType.put( category, types);
    }
  }

  public List<Category> getCategories() 
  {
    List<Category> ret = new ArrayList<Category>();
    // Returns a fresh copy, so callers such as the selection panel may sort it without touching
    // the map.
    ret.addAll( m_MapCategoryType.keySet());
    return ret;
  }
  
  public Category getCategory(String categoryName) 
  {
    Iterator<Category> l = m_MapCategoryType.keySet().iterator();
    Category c = null;
    while (l.hasNext())
    {
      c = l.next();
      // Linear search by raw name in HashMap order; returns null when nothing matches.
      if (categoryName.equals( c.getName()))
      {
        return c;
      }
    }
    return null;
  }

  public Type getType(Category category, String typeName)
  {
    // The category must be a registered key; with assertions off, an unknown one passes null to
    // Collections.unmodifiableList, which throws NullPointerException.
    Iterator<Type> types = getTypes( category).iterator();
    Type type = null;
    while (types.hasNext())
    {
      type = types.next();
      if (type.getName().equals( typeName))
      {
        return type;
      }
    }
    return null;
  }

  public List<Type> getTypes( Category category)
  {
    assert m_MapCategoryType.containsKey( category);
    return Collections.unmodifiableList( m_MapCategoryType.get(category)  );
  }

  protected ResourceBundle getResource() {
    return RESOURCE_BUNDLE;
  }
  
  protected abstract InputStream getConfigStream();

  protected void register(Element configElement) 
  {
    List<Element> categoryList = configElement.getChildren( "category");
    Category category;
    String categoryName;
    String categoryDisplayName; 
    String type;
    for (Element categoryElement : categoryList) 
    {
      categoryName = 
        categoryElement.getAttributeValue("name");
      categoryDisplayName = 
          categoryElement.getAttributeValue("display");
      // Falls back to the raw name when the display attribute is missing or empty.
      if (StringUtil.isEmpty(categoryDisplayName))
        categoryDisplayName = categoryName;

      category = 
        new Category(categoryName, categoryDisplayName, getResource());

      List<Element> typeList = categoryElement.getChildren( "type");

      for (Element typeElement : typeList) 
      {
        type = typeElement.getAttributeValue("name");
        registerType(category, new Type(type, getResource()));
      }
    }
  }
}
