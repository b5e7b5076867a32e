/*
 * Keeps an ordered list of child elements for container beans. Each add sets the element's parent
 * to this holder and fires a change event named after the concrete class plus ".RawElement", e.g.
 * "Cell.RawElement" for a Cell. Reads go straight to the list, while the iterator and
 * getRawElementList hand out copies.
 */
package com.alvator.report2.raw.model;

/** An element that holds other elements. */
public abstract class BasicRawElementHolder extends RawModelElement implements IRawElementHolder
{
    protected BasicRawElementHolder(final String tag)
    {
        super(tag);
    }

    public BasicRawElementHolder deepCopy() { return (BasicRawElementHolder) deepCopyBean(); }

    public void addRawElement(final RawModelElement e) { addRawElement(m_Elements.size(), e); }
    /**
     * The index runs from 0 to the count inclusive; otherwise List.add throws before the parent is
     * set or the event is fired.
     */
    public void addRawElement(final int index, final RawModelElement e)
    {
        m_Elements.add(index, e);
        e.setParentBean(this);
        fireChange(getClass().getSimpleName() + ".RawElement");
    }
    public void addAllRawElements(final java.util.List<? extends RawModelElement> l)
    {
        // Fires one event for the whole batch rather than one per element.
        for (final RawModelElement e : l) { m_Elements.add(e); e.setParentBean(this); }
        fireChange(getClass().getSimpleName() + ".RawElement");
    }
    public RawModelElement getRawElement(final int index) { return m_Elements.get(index); }
    public int getRawElementCount() { return m_Elements.size(); }
    public int indexOfRawElement(final RawModelElement e) { return m_Elements.indexOf(e); }
    /**
     * Iterates a copy, so callers may add or remove elements while looping without a
     * ConcurrentModificationException.
     */
    public java.util.Iterator<RawModelElement> getRawElementIterator() { return new java.util.ArrayList<RawModelElement>(m_Elements).iterator(); }
    public java.util.List<RawModelElement> getRawElementList() { return new java.util.ArrayList<RawModelElement>(m_Elements); }
    public void removeRawElement(final RawModelElement e)
    {
        // An element not in the list fires no event.
        if (m_Elements.remove(e))
            fireChange(getClass().getSimpleName() + ".RawElement");
    }
    public void removeAllRawElements(final java.util.List<? extends RawModelElement> l)
    {
        if (m_Elements.removeAll(l))
            fireChange(getClass().getSimpleName() + ".RawElement");
    }
    public void removeAllRawElements()
    {
        // Fires even when the list was already empty.
        m_Elements.clear();
        fireChange(getClass().getSimpleName() + ".RawElement");
    }

    private final java.util.List<RawModelElement> m_Elements = declareList("");

}
