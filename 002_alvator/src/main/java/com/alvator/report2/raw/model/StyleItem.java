package com.alvator.report2.raw.model;

/** The report model's style-item bean. */
public class StyleItem extends RawBean
{
    public StyleItem()
    {
        super("style-item");
    }

    protected StyleItem(final String tag)
    {
        super(tag);
    }

    public String getName() { return getString("Name"); }
    public void setName(final String value) { setValue("Name", value); }

    /** The value is kept as the text of the element. */
    public String getValue() { return getBodyText(); }
    public void setValue(final String value) { setBodyText(value); fireChange("StyleItem.Value"); }

}
