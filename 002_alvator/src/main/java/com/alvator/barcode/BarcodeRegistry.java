/*
 * Holds barcode categories and their types, loaded from a bundled XML resource at construction,
 * with a shared default instance. Callers can clone a registry and then narrow the copy: keep one
 * category, keep only the types whose names end with a suffix, or drop the types ending with any
 * of several suffixes. Clone gives the copy its own per-category lists, so narrowing it leaves the
 * original's lists untouched.
 */
package com.alvator.barcode;

import com.alvator.arch.ElxLoggerJ;
import com.alvator.arch.categorytype.AbstractCategoryTypeRegistry;
import com.alvator.arch.categorytype.Category;
import com.alvator.arch.categorytype.Type;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class BarcodeRegistry extends AbstractCategoryTypeRegistry implements Cloneable
{
    public static BarcodeRegistry BARCODE_REGISTRY = new BarcodeRegistry();

    public BarcodeRegistry() {
        super(ElxLoggerJ.getLogger(BarcodeRegistry.class), I18N.BARCODE);
        load();
    }

    protected InputStream getConfigStream() {
        return getClass().getClassLoader().getResourceAsStream("com/alvator/barcode/resources/barcode.xml");
    } // end method getConfigStream

    public Object clone()
    {
        // The new instance loads the configuration itself; its map is then replaced with a copy of
        // this registry's map.
        BarcodeRegistry br = new BarcodeRegistry();
        br.m_MapCategoryType = (HashMap)m_MapCategoryType.clone();
        for(Iterator<Category> cat = br.m_MapCategoryType.keySet().iterator(); cat.hasNext();)
        {
            Category category = cat.next();
            List types = br.m_MapCategoryType.get(category);
            // The map clone is shallow, so each list is replaced by a new one; the Type objects
            // stay shared. Replacing values of existing keys is not a structural change, so the
            // key iteration is not disturbed.
            br.m_MapCategoryType.put(category, new ArrayList(types));
        }
        return br;
    }

    public void retainType(Category category, String typeName) {
        List types = m_MapCategoryType.get(category);
        List<Type>toRemove = new ArrayList<Type>();
        for (Iterator<Type> tn = types.iterator(); tn.hasNext();) {
            Type type = tn.next();
            // Matching is by name suffix, not equality, so any type whose name ends with typeName
            // is kept.
            if (!type.getName().endsWith(typeName)) {
                toRemove.add(type);
            }
        }
        types.removeAll(toRemove);
    }
    public void removeType(Category category, String[] typeName) {
        List types = m_MapCategoryType.get(category);
        List<Type>toRemove = new ArrayList<Type>();
        for (Iterator<Type> tn = types.iterator(); tn.hasNext();) {
            Type type = tn.next();
            for(int i = 0; i < typeName.length; i++) {
                // A type is removed once if its name ends with any of the given suffixes; the
                // break avoids adding it twice.
                if (type.getName().endsWith(typeName[i])) {
                    toRemove.add(type);
                    break;
                }
            } // end for

        }
        types.removeAll(toRemove);
    }
    // removes all but the named category
    public void retainCategory(Category category) {
        // Removing the entry first keeps its list so it survives the clear and can be put back
        // alone.
        List l = m_MapCategoryType.remove(category);
        m_MapCategoryType.clear();
        m_MapCategoryType.put(category, l);
    } // end method retainCategory
} // end class BarcodeRegistry
