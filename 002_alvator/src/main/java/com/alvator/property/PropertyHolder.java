package com.alvator.property;

import com.alvator.i18n.Name;
import com.alvator.sax.ChangeNotifier;

import java.util.Set;

/**
 * A bean whose properties are shown in the property sheet. Subclasses say how many properties
 * there are and give each one's name, type and value by index.
 */
public abstract class PropertyHolder extends ChangeNotifier implements PropertyImplementor
{
    /** @return the number of properties shown for this holder. */
    public abstract int getPropertyCount();

    public void getPropertyNames(final Set<Name> names)
    {
        final int n = getPropertyCount();
        for (int i = 0; i < n; i++)
            names.add(getPropertyName(i));
    }

    /** @return the property of that name, or null if this holder has none. */
    public Property getProperty(final Name name)
    {
        final int index = indexOfProperty(name);
        return index < 0 ? null : new Property(this, index);
    }

    public int indexOfProperty(final Name name)
    {
        final int n = getPropertyCount();
        for (int i = 0; i < n; i++)
            if (getPropertyName(i).equals(name))
                return i;
        return -1;
    }

    public boolean isPropertyEditable(final int index)
    {
        return true;
    }
}
