package com.alvator.report2.raw.model;

/** The report model's holder bean. */
public class Holder extends RawBean
{
    public Holder()
    {
        super("holder");
    }

    protected Holder(final String tag)
    {
        super(tag);
    }



    /** Adds any bean of the model (elements, filters, parameters, styles...). */
    public void addContent(final Object o) { m_Content.add((RawBean) o); }
    public java.util.Iterator<Object> getContentIterator() { return new java.util.ArrayList<Object>(m_Content).iterator(); }
    public int getContentCount() { return m_Content.size(); }
    private final java.util.List<RawBean> m_Content = declareList("");

}
