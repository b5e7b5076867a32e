/*
 * Builds a completion node for a class given by its dotted name, whose children are that class's
 * public methods found by reflection. The children are built on first request and then cached, and
 * the node itself inserts the short name with the caret after it. Methods declared by Object and
 * names in a fixed internal set are left out. So are names the class marks hidden through a public
 * isHidden(String) method.
 */
package com.alvator.arch.js.help;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Icon;

public class Bean extends INode.Node implements IInserter {
    /**
     * Takes the short name as given instead of deriving it; the full name is still what
     * buildChildren loads.
     */
    public Bean(String shortName, String name) {
        m_Name = name;
        m_ShortName = shortName;
    }
    /**
     * A dotted name gives the short name after the last dot, e.g. "a.b.Foo" gives "Foo"; a name
     * without a dot is used whole.
     */
    public Bean(String name) {
        m_Name = name;
   
        // extract simple name from the class name
   
        int idx = m_Name.lastIndexOf('.');
        if (idx >= 0)
            m_ShortName = m_Name.substring(idx+1);
        else
            m_ShortName = m_Name;
    }
    public String getRenderableName() {
        return m_ShortName;
    }
    public Icon getRenderableIcon() {
        return null;
    }
    /**
     * The first call loads the class, and later calls return the cached array. That includes the
     * empty array left by a failed load, so a failure is not retried.
     */
    public INode[] getChildren() {
        if (m_Children == null)
            buildChildren();
        return m_Children;
    }
    public String getInsertion() {
        return m_ShortName;
    }
    public int getCaretOffset() {
        return m_ShortName.length();
    }

    /**
     * Loads and initializes the class through the current thread's context class loader. Each
     * public method, overloads included, becomes its own BeanMethod, so an overloaded name shows
     * once per signature.
     */
    private void buildChildren() {
        // load the public methods of the bean class
   
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        try {
            Class cls = Class.forName(m_Name, true, cl);
            Method check = null;
            // The hook is optional: without a public isHidden(String), no method is filtered by
            // it.
            try {
                check = cls.getMethod("isHidden", String.class);
            } catch (NoSuchMethodException e) {
                /* okay */
            }

            Object[] ar = new Object[1];
            Method methods[] = cls.getMethods();
            List list = new ArrayList();
            m_Children = new INode[methods.length];
            for (int i=0; i<methods.length; i++) {
                if (methods[i].getDeclaringClass() == Object.class ||
                    isInternal(methods[i]))
                    continue;
           
                if (check != null) {
                    ar[0] = methods[i].getName();
                    // An exception thrown here reaches the outer catch and empties the whole list,
                    // not only this method.
                    Object x = check.invoke(cls, ar);
                    if (Boolean.TRUE.equals(x))
                        continue;
                }

                list.add(new BeanMethod(methods[i]));
            }
            m_Children = new INode[list.size()];
            list.toArray(m_Children);
            // Sorting uses INode.Node.compareTo, so children are ordered by display text such as
            // "getName() : String".
            Arrays.sort(m_Children);
        } catch (Exception e) {
            m_Children = EMPTY_NODES;
        }
    }
    private boolean isInternal(Method method) {
        return m_InternalMethods.contains(method.getName());
    }
    /**
     * Names hidden from every bean whatever its class; matching is by name only, so every overload
     * of a listed name is skipped.
     */
    static private Set<String> m_InternalMethods = new HashSet<String>();
    static {
        m_InternalMethods.add("cacheProperties");
        m_InternalMethods.add("copyAttrs");
        m_InternalMethods.add("dispose");
        m_InternalMethods.add("getIndexOffset");
        m_InternalMethods.add("getParentStyledElement");
        m_InternalMethods.add("getProperty");
        m_InternalMethods.add("getPropertyCount");
        m_InternalMethods.add("getPropertyIndex");
        m_InternalMethods.add("getPropertyName");
        m_InternalMethods.add("getPropertyNames");
        m_InternalMethods.add("getPropertyType");
        m_InternalMethods.add("getPropertyValue");
        m_InternalMethods.add("getResourceProvider");
        m_InternalMethods.add("getStaticPropertyCount");
        m_InternalMethods.add("getTagName");
        m_InternalMethods.add("isHidden");
        m_InternalMethods.add("isLocalPropertyValue");
        m_InternalMethods.add("isPropertyEditable");
        m_InternalMethods.add("loaded");
        m_InternalMethods.add("setPropertyValue");
        m_InternalMethods.add("shallowCopy");
        m_InternalMethods.add("clip");
        m_InternalMethods.add("getChunk");
        m_InternalMethods.add("getChunkPanel");
        m_InternalMethods.add("getId");
        m_InternalMethods.add("getSection");
        m_InternalMethods.add("getShape");
        m_InternalMethods.add("getSplit");
        m_InternalMethods.add("getStyle");
        m_InternalMethods.add("getTreeModel");
        m_InternalMethods.add("notifyChanged");
        m_InternalMethods.add("setShape");
        m_InternalMethods.add("setSplit");
        m_InternalMethods.add("setStyle");
    }
    private String m_Name;
    private String m_ShortName;
    private INode[] m_Children;
}
