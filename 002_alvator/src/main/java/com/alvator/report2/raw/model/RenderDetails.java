package com.alvator.report2.raw.model;

/** The report model's render-details bean. */
public class RenderDetails extends ParameterBean
{
    public RenderDetails()
    {
        super("render-details", "RenderDetails.Parameter");
    }

    protected RenderDetails(final String tag)
    {
        super(tag, "RenderDetails.Parameter");
    }

    public String getMimeType() { return getString("MimeType"); }
    public void setMimeType(final String value) { setValue("MimeType", value); }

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
