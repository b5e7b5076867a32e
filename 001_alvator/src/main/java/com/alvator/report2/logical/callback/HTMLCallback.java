/*
 * Renders a callback element's HTML page by loading its URL into a JEditorPane, laying the pane
 * out at the element's width and printing it into one ARGB image that is added to the context as
 * an Image element. render only delegates to renderURL, which loads the page, and addImage does
 * the sizing and the conversion back to twips, which RTFCallback reuses with its own pane.
 */
package com.alvator.report2.logical.callback;

import com.alvator.report2.logical.model.Image;
import com.alvator.report2.raw.model.CallbackElement;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.swing.JEditorPane;
import javax.swing.text.AbstractDocument;
import javax.swing.text.Document;
import javax.swing.text.html.HTMLEditorKit;

/**
 * Renders the HTML page at a callback element's URL with the Swing HTML view into one image the
 * width of the element (twips / 20 = pixels) and as tall as the page.
 */
public class HTMLCallback extends Callback
{
    public void render (CallbackElement e, CallbackContext cxt)
        {renderURL (e, cxt);}

    public void renderURL (CallbackElement e, CallbackContext cxt)
    {
        String url = e.getControlSource ().getURL ();
        try
        {
            JEditorPane pane = new JEditorPane ();
            pane.setEditorKitForContentType ("text/html", new HTMLEditorKit ()
            {
                public Document createDefaultDocument ()
                {
                    AbstractDocument doc = (AbstractDocument) super.createDefaultDocument ();
                    // A negative priority makes the document load synchronously, so setPage
                    // returns with the page fully parsed and addImage measures its real height,
                    // not a half-loaded one.
                    doc.setAsynchronousLoadPriority (-1);
                    return doc;
                }
            });
            pane.setContentType ("text/html");
            pane.getDocument ().putProperty ("IgnoreCharsetDirective", Boolean.TRUE);
            pane.setPage (url);
            addImage (pane, url, cxt);
        }
        catch (IOException ex)
            {throw new IllegalStateException ("Can't read HTML from " + url + ": " + ex, ex);}
    }

    /** Adds the pane's view, laid out the width of the element and as tall as it needs, as one image. */
    protected void addImage (JEditorPane pane, String url, CallbackContext cxt)
    {
        Rectangle rc = cxt.getRect ();
        // Converts twips to pixels at 20 per pixel, with a minimum of 1: an element 2880 twips
        // wide gives 144 pixels.
        int width = Math.max (1, rc.width / 20);
        // Fixing the width under a very tall height lets the view wrap its text, so the preferred
        // height read next is the height at that width.
        pane.setSize (width, Short.MAX_VALUE);
        int height = Math.max (1, pane.getPreferredSize ().height);
        pane.setSize (width, height);
        BufferedImage img = new BufferedImage (width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics ();
        pane.print (g);
        g.dispose ();
        Image image = new Image ();
        image.setLeft (rc.x);
        image.setTop (rc.y);
        image.setWidth (rc.width);
        // Converts back to twips from the content's pixel height, not the element's own height:
        // 300 pixels give 6000 twips.
        image.setHeight (height * 20);
        image.setRaw (cxt.getRaw ());
        image.setPicture (url);
        image.setImage (img);
        cxt.addOutput (image);
    }

    public void renderDesign (CallbackElement e, Graphics2D g, Rectangle rc)
    {
        g.setColor (Color.gray);
        g.drawRect (rc.x, rc.y, rc.width, rc.height);
    }
}
