/*
 * Collects slides in one XMLSlideShow held by the listener and writes it to the result's stream at
 * endReport. addPage makes one slide per page and a text box for each Text element with non-empty
 * text. Every other element kind is skipped, so lines and images do not appear on the slides.
 */
package com.alvator.report2.engine;

import com.alvator.report2.RenderException;
import com.alvator.report2.logical.model.LogicalElement;
import com.alvator.report2.logical.model.Page;
import com.alvator.report2.logical.model.PageSequence;
import com.alvator.report2.logical.model.Text;

import java.awt.Dimension;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.poi.sl.usermodel.Insets2D;
import org.apache.poi.sl.usermodel.TextParagraph.TextAlign;
import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xslf.usermodel.XSLFSlide;
import org.apache.poi.xslf.usermodel.XSLFTextBox;
import org.apache.poi.xslf.usermodel.XSLFTextParagraph;
import org.apache.poi.xslf.usermodel.XSLFTextRun;

/**
 * Writes each page to a slide of a presentation (Apache POI XSLF): every text of the page becomes a
 * text box at its position (twips / 20 = points), with its font, colour and alignment. The slides
 * take the size of the first page.
 */
public class PPTPageListener implements PageListener
{
    public PPTPageListener (Result result)
        {m_Result = result;}

    public void startReport (PageSource source)
        {}

    public void startPageSequence (PageSequence pageSequence)
        {}

    public void addPage (Page page)
    {
        // Only the first page sets the slide size, by integer division: 12240 x 15840 twips gives
        // 612 x 792 points, and later pages of other sizes keep it.
        if (m_Show.getSlides ().isEmpty ())
            {m_Show.setPageSize (new Dimension (page.getWidth () / 20, page.getHeight () / 20));}
        XSLFSlide slide = m_Show.createSlide ();
        for (LogicalElement e : page.getElements ())
        {
            if (!(e instanceof Text) || ((Text) e).getText ().length () == 0)
                {continue;}
            Text t = (Text) e;
            XSLFTextBox box = slide.createTextBox ();
            // The anchor keeps fractions: a left of 30 twips is 1.5 points.
            box.setAnchor (new Rectangle2D.Double (t.getLeft () / 20.0, t.getTop () / 20.0, t.getWidth () / 20.0, t.getHeight () / 20.0));
            // Zero insets put the text at the box edge, so it sits at the element's own position.
            box.setInsets (new Insets2D (0, 0, 0, 0));
            box.setText (t.getText ());
            for (XSLFTextParagraph p : box.getTextParagraphs ())
            {
                // "Center" and "Right" match in any letter case; any other value, null included,
                // gives left alignment.
                p.setTextAlign ("Center".equalsIgnoreCase (t.getAlign ()) ? TextAlign.CENTER
                        : "Right".equalsIgnoreCase (t.getAlign ()) ? TextAlign.RIGHT : TextAlign.LEFT);
                for (XSLFTextRun r : p.getTextRuns ())
                {
                    r.setFontFamily (t.getFontName ());
                    // Font size is passed on unchanged, with no twips conversion.
                    r.setFontSize ((double) t.getFontSize ());
                    r.setBold (t.isBold ());
                    r.setItalic (t.isItalic ());
                    r.setFontColor (t.getColor ());
                }
            }
        }
    }

    public void endPageSequence (PageSequence pageSequence)
        {}

    public void endReport (PageSource source) throws RenderException
    {
        // Closes the slide show and the stream even if writing fails.
        try (XMLSlideShow show = m_Show; OutputStream os = m_Result.getOutputStream ())
        {
            show.write (os);
        }
        catch (IOException ex)
            {throw new RenderException ("Can't write PPTX: " + ex, ex);}
    }

    private final Result m_Result;
    private final XMLSlideShow m_Show = new XMLSlideShow ();
}
