package com.alvator.report2.raw.model;

/** The report model's render-details bean. */
public class RenderDetails extends RawBean
{
    public RenderDetails()
    {
        super("render-details");
    }

    protected RenderDetails(final String tag)
    {
        super(tag);
    }

    public String getMimeType() { return getString("MimeType"); }
    public void setMimeType(final String value) { setValue("MimeType", value); }

    /** The parameters by key; changes to the map are kept. */
    public java.util.Map<String, Parameter> getParameterMap() { return m_ParameterMap; }
    public void setParameterMap(final java.util.Map<String, Parameter> map)
    {
        if (map == m_ParameterMap) return;
        final java.util.Map<String, Parameter> copy = new java.util.LinkedHashMap<String, Parameter>(map);
        m_ParameterMap.clear();
        m_ParameterMap.putAll(copy);
        fireChange("RenderDetails.Parameter");
    }
    public void addParameter(final Parameter p) { m_ParameterMap.put(p.getKey(), p); p.setParentBean(this); fireChange("RenderDetails.Parameter"); }
    public Parameter getParameter(final String key) { return m_ParameterMap.get(key); }
    public java.util.Iterator<Parameter> getParameterIterator() { return m_ParameterMap.values().iterator(); }

    public java.util.List<Object[]> getChildEntries()
    {
        final java.util.List<Object[]> l = super.getChildEntries();
        for (final Parameter p : m_ParameterMap.values())
            l.add(new Object[] { "parameters", p });
        return l;
    }

    public void addChild(final String wrapper, final RawBean child)
    {
        if ("parameters".equals(wrapper) && child instanceof Parameter) { m_ParameterMap.put(((Parameter) child).getKey(), (Parameter) child); child.setParentBean(this); }
        else super.addChild(wrapper, child);
    }

    public RawBean deepCopyBean()
    {
        final RenderDetails copy = (RenderDetails) super.deepCopyBean();
        for (final Parameter p : m_ParameterMap.values())
            copy.addParameter(p.deepCopy());
        return copy;
    }

    private final java.util.Map<String, Parameter> m_ParameterMap = new java.util.LinkedHashMap<String, Parameter>();

    /** @return the value of the named parameter, or null. */
    public String getParameterValue(final String key) { final Parameter p = getParameter(key); return p == null ? null : p.getValue(); }
    /** @return the value of the named parameter, or the given default when it is not set. */
    public String getParameterValue(final String key, final String dflt) { final String v = getParameterValue(key); return v == null ? dflt : v; }
    /** @return true if the parameter is set to "Yes" (or "true"). */
    public boolean isSet(final String key) { final String v = getParameterValue(key); return "Yes".equalsIgnoreCase(v) || "true".equalsIgnoreCase(v); }
    public void setParameterValue(final String key, final String value)
    {
        final Parameter p = getParameter(key);
        if (p == null) addParameter(new Parameter(key, value)); else p.setValue(value);
    }

}
