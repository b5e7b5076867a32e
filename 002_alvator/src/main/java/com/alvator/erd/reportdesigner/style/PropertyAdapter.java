package com.alvator.erd.reportdesigner.style;

import com.alvator.i18n.Name;
import com.alvator.property.Property;
import com.alvator.property.PropertyImplementor;
import com.alvator.property.PropertyType;
import com.alvator.report2.raw.model.StyleItem;

import java.util.Set;

/**
 * Presents one StyleItem as a single property at index 0. The index arguments are ignored because
 * there is only one property.
 */
public class PropertyAdapter implements PropertyImplementor {
    public PropertyAdapter(StyleItem item, Name name, PropertyType type) {
        m_Item = item;
        m_Name = name;
        m_Type = type;
    }

    /**
     * Put all PropertyName objects in a property collection.
     *
     * @param names the target set.
     */
    public void getPropertyNames(Set<Name> names) {
        names.add(m_Name);
    }

    /**
     * Given a property name, returns a reference to that property.
     *
     * @param name thie property name
     * @return a Property object or null if property not found.
     */
    public Property getProperty(Name name) {
        // Only this adapter's own name matches. Any other name returns null.
        if (name.equals(m_Name)) {
            return new Property(this, 0);
        }
        return null;
    }

    public Name getPropertyName(int dummy) {
        return m_Name;
    }

    public PropertyType getPropertyType(int dummy) {
        return m_Type;
    }

    /**
     * The item stores its value as a string. It is converted through the property type on both
     * read and write.
     */
    public Object getPropertyValue(int dummy) {
        return m_Type.toType(m_Item.getValue());
    }

    public void setPropertyValue(int dummy, Object value) {
        m_Item.setValue(m_Type.toString(value));
    }

    /**
     * Returns true if the property value for this instance overrides the
     * property value specified in a style.
     *
     * @param index the property index
     * @return true if the property overrides a style property, false otherwise.
     */
    public boolean isLocalPropertyValue(int index) {
        // Always false, so the value is never reported as overriding a style.
        return false;
    }

    public boolean isPropertyEditable(int dummy) {
        return true;
    }

    private StyleItem m_Item;
    private Name m_Name;
    private PropertyType m_Type;
}
