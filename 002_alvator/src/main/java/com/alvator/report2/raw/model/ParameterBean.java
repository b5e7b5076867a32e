/*
 * Keeps the parameters in an insertion-ordered map by key, makes this bean the parent of each one,
 * and fires a change under the subclass's key when parameters are set or added. For writing, the
 * parameters show up as child entries under the "parameters" wrapper, and addChild puts them back
 * into the map when they are read.
 */
package com.alvator.report2.raw.model;

/**
 * A report-model bean that keeps named parameters under the "parameters" wrapper, as data sources
 * and render details do. Changes to the parameters are told under the given property key.
 */
public abstract class ParameterBean extends RawBean
{
    protected ParameterBean(final String tagName, final String parameterKey)
    {
        super(tagName);
        m_ParameterKey = parameterKey;
    }

    /** The parameters by key; changes to the map are kept. */
    public java.util.Map<String, Parameter> getParameterMap() { return m_ParameterMap; }
    public void setParameterMap(final java.util.Map<String, Parameter> map)
    {
        // Passing the map this bean already holds does nothing and fires no change.
        if (map == m_ParameterMap) return;
        // Takes a copy before clearing, so the entries survive even if the argument is backed by
        // m_ParameterMap.
        final java.util.Map<String, Parameter> copy = new java.util.LinkedHashMap<String, Parameter>(map);
        m_ParameterMap.clear();
        m_ParameterMap.putAll(copy);
        for (final Parameter p : copy.values())
            p.setParentBean(this);
        fireChange(m_ParameterKey);
    }
    /**
     * A parameter whose key is already present replaces the earlier one and keeps that key's
     * original position in the map.
     */
    public void addParameter(final Parameter p) { m_ParameterMap.put(p.getKey(), p); p.setParentBean(this); fireChange(m_ParameterKey); }
    public Parameter getParameter(final String key) { return m_ParameterMap.get(key); }
    public java.util.Iterator<Parameter> getParameterIterator() { return m_ParameterMap.values().iterator(); }

    public java.util.List<Object[]> getChildEntries()
    {
        // Adds the parameters after the entries the superclass reports, each paired with the
        // "parameters" wrapper.
        final java.util.List<Object[]> l = super.getChildEntries();
        for (final Parameter p : m_ParameterMap.values())
            l.add(new Object[] { "parameters", p });
        return l;
    }

    public void addChild(final String wrapper, final RawBean child)
    {
        // Unlike addParameter, this path fires no change event.
        if ("parameters".equals(wrapper) && child instanceof Parameter) { m_ParameterMap.put(((Parameter) child).getKey(), (Parameter) child); child.setParentBean(this); }
        else super.addChild(wrapper, child);
    }

    public RawBean deepCopyBean()
    {
        // Adds a deep copy of each parameter to the copy through addParameter, so each copied
        // parameter gets the new bean as its parent.
        final ParameterBean copy = (ParameterBean) super.deepCopyBean();
        for (final Parameter p : m_ParameterMap.values())
            copy.addParameter(p.deepCopy());
        return copy;
    }

    private final String m_ParameterKey;
    private final java.util.Map<String, Parameter> m_ParameterMap = new java.util.LinkedHashMap<String, Parameter>();
}
