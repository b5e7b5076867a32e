package com.alvator.erd.reportdesigner.renderer;

import com.alvator.barcode.BasicBarcodeRenderer;
import com.alvator.data2.DataType;
import com.alvator.graphics.GRectangle;
import com.alvator.report2.logical.model.Image;
import com.alvator.report2.raw.constants.Alignment;
import com.alvator.report2.raw.model.Barcode;
import com.alvator.report2.raw.model.Chart;
import com.alvator.report2.raw.model.CheckBox;
import com.alvator.report2.raw.model.CompositeChart;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.report2.raw.model.ImageElement;
import com.alvator.report2.raw.model.SVG;
import com.alvator.svg.SVGToImage;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.function.Function;

import org.w3c.dom.svg.SVGDocument;

/**
 * The picture the designer draws in an image, check box, barcode, chart, composite chart or SVG
 * element, made at once for the layout engine through the code the renderers here load and draw
 * with, as a logical Image at its place in the element (twips, from the element's band).
 */
public class ElementPictures
{
    /**
     * @param values the value of a control source for the current record: a barcode's code, a
     *               check box's state
     * @return the picture, or null when there is none (nothing loaded, a load error)
     */
    public static Image toImage (ImageElement e, Function<ControlSource, String> values)
    {
        // the box inside the border and padding, as every renderer here takes it
        GRectangle rect = new ImageRenderer ().getGRectangle (e);
        Rectangle box = rect.getChildRect ();
        if (box.width < 20 || box.height < 20)
            {return null;}
        Dimension size = new Dimension (box.width / 20, box.height / 20);
        if (e instanceof Chart)
        {
            ChartRenderer.loadImage (e.getResourceProvider (), e.getChunk ().getSection (), (Chart) e, size);
            return image (e, box, e.getImage (), null);
        }
        if (e instanceof CompositeChart)
        {
            new CompositeChartRenderer ().loadImage (e.getResourceProvider (), e.getChunk ().getSection (), (CompositeChart) e, size);
            return image (e, box, e.getImage (), null);
        }
        if (e instanceof SVG)
        {
            SVGDocument doc = SVGRenderer.buildSVGContent ((SVG) e);
            return image (e, box, doc == null ? null : SVGToImage.convert (doc, size), ((SVG) e).getLocation ());
        }
        if (e instanceof Barcode)
        {
            // drawn as BarcodeRenderer draws it, centred at its size, from the record's value
            Barcode bc = ((Barcode) e).deepCopy ();
            new BasicBarcodeRenderer ().render (bc, values.apply (bc.getControlSource ()));
            java.awt.Image img = bc.getImage ();
            if (img == null)
                {return null;}
            int dpi = bc.getImageResolution () > 0 ? bc.getImageResolution () : 72;
            Dimension dim = new Dimension (img.getWidth (null) * 1440 / dpi, img.getHeight (null) * 1440 / dpi);
            return image (e, new Rectangle (Alignment.getTopLeft (dim, box, Alignment.CENTER.ID), dim), img, null);
        }
        if (e instanceof CheckBox)
        {
            CheckBox cb = (CheckBox) e;
            boolean on = Boolean.TRUE.equals (DataType.BOOLEAN.cast (values.apply (cb.getControlSource ())));
            ControlSource source = on ? cb.getOnImage () : cb.getOffImage ();
            if (source == null)
                {return null;}
            CheckBoxRenderer renderer = new CheckBoxRenderer ();
            renderer.loadImage (cb, source);
            return drawn (renderer, e, rect, size, source.getURL ());
        }
        if (e instanceof com.alvator.report2.raw.model.Image)
        {
            com.alvator.report2.raw.model.Image im = (com.alvator.report2.raw.model.Image) e;
            if (!"URL".equals (im.getControlSource ().getType ()))
                {return null;}
            ImageRenderer.loadImage (im);
            return drawn (new ImageRenderer (), e, rect, size, im.getControlSource ().getURL ());
        }
        return null;
    }

    /** What the renderer draws inside the element (its size mode, alignment), at the designer's scale. */
    private static Image drawn (UiElementRenderer renderer, ImageElement e, GRectangle rect, Dimension size, String picture)
    {
        Rectangle box = rect.getChildRect ();
        BufferedImage img = new BufferedImage (size.width, size.height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics ();
        g.scale (0.05, 0.05);
        g.translate (-box.x, -box.y);
        renderer.drawContent (new RenderContext (g, e.getResourceProvider (), e.getChunk ()), e, rect);
        g.dispose ();
        return image (e, box, img, picture);
    }

    private static Image image (ImageElement e, Rectangle box, java.awt.Image img, String picture)
    {
        if (img == null)
            {return null;}
        Image image = new Image ();
        image.setLeft (box.x);
        image.setTop (box.y);
        image.setWidth (box.width);
        image.setHeight (box.height);
        image.setRaw (e);
        image.setPicture (picture);
        image.setImage ((BufferedImage) img);
        return image;
    }
}
