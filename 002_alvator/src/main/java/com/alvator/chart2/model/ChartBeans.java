/*
 * Converts chart model objects to and from JDOM elements by reflection over bean properties. write
 * and read walk the same property list, so an object's markup follows its getter-setter pairs,
 * while control sources and scripts use fixed layouts instead. read builds each object with its
 * no-arg constructor and sets only what the markup holds, so field defaults stay for the rest;
 * copy chains write and read.
 */
package com.alvator.chart2.model;

import com.alvator.report2.raw.model.ControlSource;
import com.alvator.report2.raw.model.Script;

import org.jdom.Element;

import java.awt.Color;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * The chart markup: a chart model object as an XML element and back. An object is an element
 * named after its class; its plain properties (strings, numbers, booleans) are attributes, and
 * each property holding an object or a list is a child element named after the property that
 * holds the object's element (or one element per list item). Control sources and scripts keep
 * their text as element text; colours are written as #AARRGGBB. Properties whose field is transient are not written.
 *
 * <pre>
 * &lt;Chart category="Column-Category" type="Column"&gt;
 *   &lt;chartType&gt;&lt;CategoryType inverted="false" ...&gt;
 *     &lt;keySource&gt;&lt;ControlSource Type="Data" Field="Region"/&gt;&lt;/keySource&gt;
 *   ...
 * </pre>
 */
public final class ChartBeans {
   private ChartBeans() {
   }

   /**
    * read joins this prefix to an element name to find the class, so every element other than
    * ControlSource and Script must name a class in this package.
    */
   public static final String MODEL_PACKAGE = "com.alvator.chart2.model.";

   public static Element write(Object bean) {
      if (bean instanceof ControlSource) {
         return writeControlSource((ControlSource) bean);
      }
      if (bean instanceof Script) {
         Script s = (Script) bean;
         Element e = new Element("Script");
         if (s.getLanguage() != null) {
            e.setAttribute("Language", s.getLanguage());
         }
         if (s.getText() != null) {
            e.setText(s.getText());
         }
         return e;
      }
      Element e = new Element(bean.getClass().getSimpleName());
      for (PropertyDescriptor pd : properties(bean.getClass())) {
         Object value = get(bean, pd);
         // Null values are dropped, so on read the field keeps its initialiser: a null plot
         // background of Category3dUi comes back as "White".
         if (value == null) {
            continue;
         }
         if (value instanceof Color) {
            // getRGB packs alpha into the top byte, so opaque red is written as #ffff0000; convert
            // parses it back through a long and keeps the alpha.
            e.setAttribute(pd.getName(), "#" + Integer.toHexString(((Color) value).getRGB()));
         } else if (isPlain(pd.getPropertyType())) {
            e.setAttribute(pd.getName(), String.valueOf(value));
         } else {
            Element p = new Element(pd.getName());
            // A list becomes one wrapper element named after the property, holding one element per
            // item, each written by recursion in list order.
            if (value instanceof List) {
               for (Object item : (List<?>) value) {
                  p.addContent(write(item));
               }
            } else {
               p.addContent(write(value));
            }
            e.addContent(p);
         }
      }
      return e;
   }

   public static Object read(Element e) {
      String name = e.getName();
      if (name.equals("ControlSource")) {
         return readControlSource(e);
      }
      if (name.equals("Script")) {
         return new Script(e.getAttributeValue("Language"), e.getText());
      }
      Object bean = newBean(name);
      for (PropertyDescriptor pd : properties(bean.getClass())) {
         Class<?> type = pd.getPropertyType();
         if (isPlain(type)) {
            String v = e.getAttributeValue(pd.getName());
            // A missing attribute skips the setter, so the field keeps its own default rather than
            // getting null or zero.
            if (v != null) {
               set(bean, pd, convert(v, type));
            }
         } else {
            // An absent property element skips the setter; for a single object only the first
            // child is read, and an empty wrapper leaves the field unchanged.
            Element p = e.getChild(pd.getName());
            if (p == null) {
               continue;
            }
            List<?> children = p.getChildren();
            // Every child under a list property becomes one item in document order, and the new
            // ArrayList replaces the field's list.
            if (List.class.isAssignableFrom(type)) {
               List<Object> list = new ArrayList<Object>();
               for (Object c : children) {
                  list.add(read((Element) c));
               }
               set(bean, pd, list);
            } else if (!children.isEmpty()) {
               set(bean, pd, read((Element) children.get(0)));
            }
         }
      }
      return bean;
   }

   /** A copy of a model object made through its markup. */
   public static Object copy(Object bean) {
      // Going through the markup leaves transient fields, such as a Chart's locale and background
      // colour, null in the copy; read also calls no method such as loaded.
      return read(write(bean));
   }

   /**
    * Order must match the values array in writeControlSource, since attribute names and getter
    * results are paired by index.
    */
   private static final String[] CS_ATTRIBUTES = {"Type", "DataSource", "Field", "Operation", "Range", "URL", "URLType"};

   private static Element writeControlSource(ControlSource cs) {
      Element e = new Element("ControlSource");
      String[] values = {cs.getType(), cs.getDataSource(), cs.getField(), cs.getOperation(), cs.getRange(), cs.getURL(), cs.getURLType()};
      for (int i = 0; i < values.length; ++i) {
         if (values[i] != null) {
            e.setAttribute(CS_ATTRIBUTES[i], values[i]);
         }
      }
      // RunningValue is written only when true and read sets it only on "true", so false and
      // absent both leave the ControlSource default.
      if (cs.isRunningValue()) {
         e.setAttribute("RunningValue", "true");
      }
      if (cs.getText() != null) {
         e.setText(cs.getText());
      }
      return e;
   }

   private static ControlSource readControlSource(Element e) {
      ControlSource cs = new ControlSource();
      if (e.getAttributeValue("Type") != null) cs.setType(e.getAttributeValue("Type"));
      if (e.getAttributeValue("DataSource") != null) cs.setDataSource(e.getAttributeValue("DataSource"));
      if (e.getAttributeValue("Field") != null) cs.setField(e.getAttributeValue("Field"));
      if (e.getAttributeValue("Operation") != null) cs.setOperation(e.getAttributeValue("Operation"));
      if (e.getAttributeValue("Range") != null) cs.setRange(e.getAttributeValue("Range"));
      if (e.getAttributeValue("URL") != null) cs.setURL(e.getAttributeValue("URL"));
      if (e.getAttributeValue("URLType") != null) cs.setURLType(e.getAttributeValue("URLType"));
      if ("true".equals(e.getAttributeValue("RunningValue"))) cs.setRunningValue(true);
      String text = e.getText();
      // Empty text is not passed on, leaving the ControlSource's own text default.
      if (text != null && text.length() > 0) cs.setText(text);
      return cs;
   }

   private static Object newBean(String name) {
      try {
         Class<?> cls = Class.forName(MODEL_PACKAGE + name, true, ChartBeans.class.getClassLoader());
         // An unknown name, an abstract class, or a missing or inaccessible no-arg constructor all
         // end in IllegalArgumentException.
         return cls.getDeclaredConstructor().newInstance();
      } catch (ReflectiveOperationException ex) {
         throw new IllegalArgumentException("Unknown chart element: " + name, ex);
      }
   }

   private static boolean isPlain(Class<?> type) {
      // Primitives, Color, String, any Number subclass and Boolean count as plain and become
      // attributes; every other type becomes a child element.
      return type.isPrimitive() || type == Color.class || type == String.class || Number.class.isAssignableFrom(type)
         || type == Boolean.class;
   }

   private static Object convert(String v, Class<?> type) {
      if (type == String.class) return v;
      if (type == Color.class) return new Color((int) Long.parseLong(v.substring(1), 16), true);
      if (type == int.class || type == Integer.class) return Integer.valueOf(v);
      if (type == double.class || type == Double.class) return Double.valueOf(v);
      if (type == float.class || type == Float.class) return Float.valueOf(v);
      if (type == long.class || type == Long.class) return Long.valueOf(v);
      if (type == boolean.class || type == Boolean.class) return Boolean.valueOf(v);
      // A plain type without a branch here, such as short, char or BigDecimal, stops the read with
      // this exception.
      throw new IllegalArgumentException("Unsupported chart value type " + type);
   }

   /** The read-write properties of a model class, transient fields left out. */
   private static List<PropertyDescriptor> properties(Class<?> cls) {
      List<PropertyDescriptor> list = new ArrayList<PropertyDescriptor>();
      try {
         for (PropertyDescriptor pd : Introspector.getBeanInfo(cls).getPropertyDescriptors()) {
            // Requiring both accessors drops read-only properties such as class, Font's AWTFont
            // and the count getters, so those are never written.
            if (pd.getReadMethod() != null && pd.getWriteMethod() != null && !isTransient(cls, pd)) {
               list.add(pd);
            }
         }
      } catch (IntrospectionException ex) {
         throw new IllegalStateException(ex);
      }
      return list;
   }

   private static boolean isTransient(Class<?> cls, PropertyDescriptor pd) {
      // Maps a property to its field by the m_ rule, searching superclasses too: locale looks up
      // m_Locale, and XAxis looks up m_XAxis; if no field matches, the property counts as not
      // transient.
      String field = "m_" + Character.toUpperCase(pd.getName().charAt(0)) + pd.getName().substring(1);
      for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
         try {
            Field f = c.getDeclaredField(field);
            return Modifier.isTransient(f.getModifiers());
         } catch (NoSuchFieldException ignore) {
         }
      }
      return false;
   }

   private static Object get(Object bean, PropertyDescriptor pd) {
      try {
         return pd.getReadMethod().invoke(bean);
      } catch (ReflectiveOperationException ex) {
         throw new IllegalStateException(ex);
      }
   }

   private static void set(Object bean, PropertyDescriptor pd, Object value) {
      try {
         pd.getWriteMethod().invoke(bean, value);
      } catch (ReflectiveOperationException ex) {
         throw new IllegalStateException(ex);
      }
   }
}
