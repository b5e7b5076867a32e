/*
 * An image element under the tag "svg" that keeps a Location string and a JDOM Document as two
 * separate named values; deepCopy casts the copied bean back to SVG.
 */
package com.alvator.report2.raw.model;

/** The report model's svg bean. */
public class SVG extends ImageElement
{
    public SVG()
    {
        super("svg");
    }

    protected SVG(final String tag)
    {
        super(tag);
    }

    public String getLocation() { return getString("Location"); }
    public void setLocation(final String value) { setValue("Location", value); }
    public org.jdom.Document getDocument() { return (org.jdom.Document) getValue("Document"); }
    public void setDocument(final org.jdom.Document value) { setValue("Document", value); }
    public SVG deepCopy() { return (SVG) deepCopyBean(); }

}
