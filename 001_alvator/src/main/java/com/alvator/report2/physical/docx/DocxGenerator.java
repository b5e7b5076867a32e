/*
 * Builds a Word document with Apache POI from laid-out pages passed one at a time to renderPage,
 * then saved by writeTo. The first page sets the section's page size. On each page, the non-empty
 * texts in reading order become paragraphs, one per distinct top, and texts sharing a top are
 * joined by tab runs. The page-sequence and report callbacks do nothing.
 */
package com.alvator.report2.physical.docx;

import com.alvator.report2.logical.LogicalRenderContext;
import com.alvator.report2.logical.model.Page;
import com.alvator.report2.logical.model.PageSequence;
import com.alvator.report2.logical.model.Text;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.util.List;

import org.apache.poi.xwpf.usermodel.ParagraphAlignment;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTPageSz;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTSectPr;

/**
 * Writes laid-out pages to a Word document (Apache POI): the texts of a page become paragraphs in
 * reading order (top, then left), texts on one line joined by tabs, and each page after the first
 * starts on a new page.
 */
public class DocxGenerator
{
    public DocxGenerator (LogicalRenderContext context)
        {m_Context = context;}

    public void startPageSequence (PageSequence ps)
        {}

    public void renderPage (Page page)
    {
        // Only the first page sets the page size, and later pages of another size keep it. Page
        // sizes are in twips, the unit of Word's page size, so they pass unchanged.
        if (pageCount == 0)
        {
            CTSectPr sect = m_Doc.getDocument ().getBody ().isSetSectPr ()
                ? m_Doc.getDocument ().getBody ().getSectPr () : m_Doc.getDocument ().getBody ().addNewSectPr ();
            CTPageSz size = sect.isSetPgSz () ? sect.getPgSz () : sect.addNewPgSz ();
            size.setW (BigInteger.valueOf (page.getWidth ()));
            size.setH (BigInteger.valueOf (page.getHeight ()));
        }
        List<Text> texts = page.getTextsInReadingOrder ();
        boolean first = true;
        int lastTop = Integer.MIN_VALUE;
        XWPFParagraph para = null;
        for (Text t : texts)
        {
            // A new top starts a new paragraph, which takes its alignment from its first text.
            // Texts at tops 100, 100 and 400 give two paragraphs, and the first holds two runs
            // split by a tab.
            if (para == null || t.getTop () != lastTop)
            {
                para = m_Doc.createParagraph ();
                // Only the first paragraph of each page after the first breaks the page, so a page
                // without texts adds nothing to the document.
                if (first && pageCount > 0)
                    {para.setPageBreak (true);}
                if ("Center".equalsIgnoreCase (t.getAlign ()))
                    {para.setAlignment (ParagraphAlignment.CENTER);}
                else if ("Right".equalsIgnoreCase (t.getAlign ()))
                    {para.setAlignment (ParagraphAlignment.RIGHT);}
                first = false;
                lastTop = t.getTop ();
            }
            else
                {para.createRun ().addTab ();}
            XWPFRun run = para.createRun ();
            run.setText (t.getText ());
            run.setFontFamily (t.getFontName ());
            run.setFontSize (t.getFontSize ());
            run.setBold (t.isBold ());
            run.setItalic (t.isItalic ());
            // Drops the alpha and writes six hex digits: Color.red becomes FF0000.
            run.setColor (String.format ("%06X", t.getColor ().getRGB () & 0xffffff));
        }
        pageCount++;
    }

    public void endPageSequence (PageSequence ps)
        {}

    public void endReport ()
        {}

    /**
     * Saves and then closes the document, so call it once, after the last page.
     */
    public void writeTo (OutputStream os) throws IOException
    {
        m_Doc.write (os);
        m_Doc.close ();
    }

    /** The number of pages rendered so far. */
    public int pageCount;

    private final LogicalRenderContext m_Context;
    private final XWPFDocument m_Doc = new XWPFDocument ();
}
