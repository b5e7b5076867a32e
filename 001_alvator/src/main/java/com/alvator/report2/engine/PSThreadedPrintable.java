/*
 * Feeds report pages from the caller's thread to a Java print job that runs on its own thread,
 * through a bounded queue. The constructor starts the thread, which submits this object as a
 * Pageable. The print service then asks getPageFormat and print for slices by index, and these
 * calls take slices from the queue as they need them. The caller must call addPage for each page
 * and then endReport, whose page-less slice marks the end. A failure on the print thread is kept
 * in m_Exception; the next addPage rethrows it, and while it is set the job is offered no more
 * pages.
 */
package com.alvator.report2.engine;

import com.alvator.arch.ElxLoggerJ;
import com.alvator.glint.g2d.GlintGraphics2D;
import com.alvator.report2.logical.model.Page;
import com.alvator.report2.raw.model.PageSetup;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.SimpleDoc;
import javax.print.attribute.HashPrintRequestAttributeSet;

import nucleus.RequestContext;

/**
 * Simplest possible threaded solution: a queue of Pages. Each page is paired with a page number so we can check we're printing the
 * right one.
 * 
 * @see PSNonThreadedPrintable
 */
public final class PSThreadedPrintable extends Thread implements Pageable, Printable
{
    /**
     * Upper bound on slices waiting to be printed; addPage and endReport block in put once this
     * many are queued.
     */
    private static final int QUEUE_SIZE = 100;

    private final RequestContext m_RequestContext;
    /**
     * Next slice number to hand out; it rises by one for each horizontal slice, not for each
     * logical page.
     */
    private int m_PageCount;
    private PrintService m_PrintService;
    private HashPrintRequestAttributeSet m_AttributeSet;
    private EyeRenderer m_Renderer;
    private BlockingQueue<HPage> m_Pages;
    /**
     * Volatile because the print thread sets it while the caller's thread reads and clears it in
     * addPage.
     */
    private volatile Exception m_Exception;
    /**
     * Slice taken most recently from the queue. It is kept so that a repeated request for the same
     * index does not take another slice.
     */
    private HPage m_CurrentPage;

    public PSThreadedPrintable (PageSource source, PrintService printService, HashPrintRequestAttributeSet attributeSet)
    {
        this (source, printService, attributeSet, true);
    }

    public PSThreadedPrintable (PageSource source, PrintService printService, HashPrintRequestAttributeSet attributeSet,
            boolean billable)
    {
        super ("ThreadedPrintable");
        m_PrintService = printService;
        m_AttributeSet = attributeSet;
        // The renderer is started before the thread, so it is ready when the print service first
        // asks for a page.
        m_Renderer = new EyeRenderer (billable);
        m_Renderer.startReport (source);
        m_Pages = new ArrayBlockingQueue<> (QUEUE_SIZE);
        // Captured on the constructing thread so that run can carry out the print job under the
        // same request context.
        m_RequestContext = CurrentUserWrapper.getRequestContext ();
        // Started last, so every field above is set before run can use it.
        start ();
    }

    public void run ()
    {
        m_Log.debug ("run");
        CurrentUserWrapper.run (m_RequestContext, new Runnable ()
        {
            public void run ()
                {doRun ();}
        });
    }

    public void doRun ()
    {
        try
        {
            DocPrintJob job = m_PrintService.createPrintJob ();
            Doc doc = new SimpleDoc (this, DocFlavor.SERVICE_FORMATTED.PAGEABLE, null);
            job.print (doc, m_AttributeSet);
            // A page range can end the job before the report ends; the slices after it are taken
            // up to the end marker, so addPage and endReport never wait for room.
            while (m_CurrentPage == null || m_CurrentPage.page != null)
                {m_CurrentPage = m_Pages.take ();}
        }
        catch (PrintException ex)
        {
            m_Log.error ("Error while printing: " + ex, ex);
            synchronized (this)
                {m_Exception = ex;}
            // Nothing takes from the queue any more: emptying it frees an addPage or endReport
            // waiting in put, and the next addPage throws the failure.
            m_Pages.clear ();
        }
        catch (InterruptedException ex)
            {m_Exception = ex;}
    }

    public Exception getException ()
        {return m_Exception;}

    // Called from main thread

    public void addPage (Page page) throws Exception
    {
        // A stored print failure is thrown once and then cleared, so the caller stops sending
        // pages.
        if (null != m_Exception)
        {
            Exception ex = m_Exception;
            m_Exception = null;
            throw ex;
        }
        // Example: with m_PageCount at 5 and three horizontal pages, slices 5, 6 and 7 are queued
        // with hpos 0, 1 and 2, and m_PageCount becomes 8. A count of zero queues nothing.
        int n = page.getPageSetup ().getHorizontalPageCount ();
        m_Log.debug ("addPage(" + m_PageCount + ")");
        for (int i = 0; i < n; i++)
        {
            // Blocks while the queue is full. Each slice gets its own number, as the print service asks by slice.
            m_Pages.put (new HPage (m_PageCount++, i, page));
        }
    }

    public void endReport () throws InterruptedException
    {
        m_Log.debug ("endReport");
        // End marker: a slice with no page, numbered after the last real slice.
        m_Pages.put (new HPage (m_PageCount, 0, null));
    }

    /**
     * Returns Pageable.UNKNOWN_NUMBER_OF_PAGES, so the print service keeps asking for the next
     * index until print returns NO_SUCH_PAGE.
     */
    public int getNumberOfPages ()
        {return -1;}

    public Printable getPrintable (int pageIndex)
        {return this;}

    public PageFormat getPageFormat (int pageIndex)
    {
        m_Log.debug ("getPageFormat(" + pageIndex + ")");
        // Takes the slice for this index from the queue if needed, and print reuses it. After the
        // end marker or a failure, a default PageFormat is returned.
        HPage hpage = getPage (pageIndex, false);
        if (null == hpage)
            {return new PageFormat ();}
        PageSetup ps = hpage.page.getPageSetup ();
        Paper p = new Paper ();
        PageFormat format = new PageFormat ();
        // Example in landscape: width 16838 and height 11906 give w 841 and h 595. The paper is
        // set to 595 by 841 and marked LANDSCAPE, so the PageFormat reports 841 wide.
        if ("Landscape".equals (ps.getOrientation ()))
        {
            int w = ps.getWidth () / 20;
            int h = ps.getHeight () / 20;
            p.setSize (h, w);
            p.setImageableArea (0, 0, h, w);
            format.setOrientation (PageFormat.LANDSCAPE);
        }
        else
        {
            int w = ps.getWidth () / 20;
            int h = ps.getHeight () / 20;
            p.setSize (w, h);
            p.setImageableArea (0, 0, w, h);
            format.setOrientation (PageFormat.PORTRAIT);
        }
        format.setPaper (p);
        return format;
    }

    public int print (Graphics graphics, PageFormat pageFormat, int pageIndex)
    {
        m_Log.debug ("print(" + pageIndex + ")");
        // Reuses the slice that getPageFormat already took for this index, so each slice is taken
        // from the queue only once.
        HPage hpage = getPage (pageIndex, true);
        if (hpage == null)
        {
            m_Log.debug ("no such page");
            return NO_SUCH_PAGE;
        }
        try
        {
            m_Log.debug ("rendering " + hpage.pageNo);
            m_Renderer.disposeCache ();
            GlintGraphics2D g2d = new GlintGraphics2D ((Graphics2D) graphics);
            // hpos selects which horizontal slice of the logical page is drawn.
            m_Renderer.renderPage (hpage.page, hpage.hpos, g2d);
            g2d.flush ();
        }
        catch (Exception ex)
            {m_Log.error ("Error while rendering page: " + ex, ex);}
        // A rendering error is only logged and the page still counts as existing, so the job goes
        // on to the next index.
        return PAGE_EXISTS;
    }

    private HPage getPage (int pageIndex, boolean first)
    {
        m_Log.debug ("getPage(" + pageIndex + "," + first + ")");
        // After a failure, every request returns null, which ends the job.
        if (null != m_Exception)
            {return null;}
        if (null != m_CurrentPage)
        {
            if (m_CurrentPage.page == null)
                {return null;}
            // When the same index is asked for again, as getPageFormat and then print do, the held
            // slice is returned without taking another.
            if (m_CurrentPage.pageNo == pageIndex)
                {return m_CurrentPage;}
        }
        try
        {
            // Blocks until addPage or endReport supplies the next slice.
            m_CurrentPage = m_Pages.take ();
            m_Log.debug ("take returns page " + m_CurrentPage.pageNo);
        }
        catch (InterruptedException ex)
        {
            m_Exception = ex;
            return null;
        }
        if (m_CurrentPage.page == null)
            {return null;}
        // Slices are queued in order, so the slice taken should match the index asked for. This is
        // checked only when assertions are enabled.
        assert m_CurrentPage.pageNo == pageIndex;
        return m_CurrentPage;
    }

    private static final ElxLoggerJ m_Log = ElxLoggerJ.getLogger (PSThreadedPrintable.class);

    /**
     * One horizontal slice of a logical page. pageNo is its index across the report, hpos is its
     * position within the page, and a null page marks the end of the report.
     */
    private static class HPage
    {
        public final int pageNo;
        public final int hpos;
        public final Page page;

        public HPage (int pageNo, int hpos, Page page)
        {
            this.pageNo = pageNo;
            this.hpos = hpos;
            this.page = page;
        }
    }
}
