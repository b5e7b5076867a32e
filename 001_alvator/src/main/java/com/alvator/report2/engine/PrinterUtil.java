package com.alvator.report2.engine;

import com.alvator.report2.raw.model.Parameter;
import com.alvator.report2.raw.model.RenderDetails;

import java.awt.Frame;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.ServiceUI;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.standard.MediaSizeName;

import com.alvator.report2.print.PrintAttribute;

/** Print service choice for the print output. */
public final class PrinterUtil
{
    /** The render-details parameter that names the print service. */
    public static final String PRINTER = "PrinterName";

    /**
     * Lets the user choose a printer; the choice is kept in the render details.
     * @return false if the user cancelled
     */
    public static boolean showPrintDialog (Frame frame, RenderDetails rd)
    {
        PrintService[] services = PrintServiceLookup.lookupPrintServices (null, null);
        PrintService current = findService (rd);
        if (current == null)
            {current = PrintServiceLookup.lookupDefaultPrintService ();}
        if (services.length == 0 || current == null)
            {return false;}
        PrintService chosen = ServiceUI.printDialog (frame == null ? null : frame.getGraphicsConfiguration (), 50, 50,
                services, current, null, new HashPrintRequestAttributeSet ());
        if (chosen == null)
            {return false;}
        rd.addParameter (new Parameter (PRINTER, chosen.getName ()));
        return true;
    }

    /** The print service named in the render details, else the default one, else null. */
    public static PrintService findService (RenderDetails rd)
    {
        String name = rd == null ? null : rd.getParameterValue (PRINTER);
        if (name != null)
        {
            for (PrintService ps : PrintServiceLookup.lookupPrintServices (null, null))
            {
                if (ps.getName ().equals (name))
                    {return ps;}
            }
        }
        return PrintServiceLookup.lookupDefaultPrintService ();
    }

    /** The names of the standard media sizes, e.g. "iso-a4", sorted. */
    public static String[] getMediaSizeNameStrings ()
    {
        java.util.List<String> names = new java.util.ArrayList<String> ();
        for (MediaSizeName m : standardMediaSizes ())
            {names.add (m.toString ());}
        java.util.Collections.sort (names);
        return names.toArray (new String[0]);
    }

    /** The standard media size with the name, or null. */
    public static MediaSizeName findMediaSize (String name)
    {
        for (MediaSizeName m : standardMediaSizes ())
        {
            if (m.toString ().equals (name))
                {return m;}
        }
        return null;
    }

    /**
     * The print request attributes held in render details: the print settings (see
     * PrintAttribute) and the media size.
     */
    public static HashPrintRequestAttributeSet getAttributes (RenderDetails rd)
    {
        HashPrintRequestAttributeSet set = new HashPrintRequestAttributeSet ();
        if (rd == null)
            {return set;}
        java.util.Iterator<Parameter> it = rd.getParameterIterator ();
        while (it.hasNext ())
        {
            Parameter p = it.next ();
            PrintAttribute pa = PrintAttribute.create (p.getKey (), p.getValue ());
            javax.print.attribute.Attribute a = pa == null ? null : pa.toAttribute ();
            if (a instanceof javax.print.attribute.PrintRequestAttribute)
                {set.add (a);}
        }
        MediaSizeName media = findMediaSize (rd.getParameterValue ("Media"));
        if (media != null)
            {set.add (media);}
        return set;
    }

    private static java.util.List<MediaSizeName> standardMediaSizes ()
    {
        java.util.List<MediaSizeName> sizes = new java.util.ArrayList<MediaSizeName> ();
        for (java.lang.reflect.Field f : MediaSizeName.class.getFields ())
        {
            try
            {
                if (java.lang.reflect.Modifier.isStatic (f.getModifiers ()) && f.get (null) instanceof MediaSizeName)
                    {sizes.add ((MediaSizeName) f.get (null));}
            }
            catch (IllegalAccessException ex)
            {
                // Public fields only; none is skipped.
            }
        }
        return sizes;
    }

    private PrinterUtil ()
        {}
}
