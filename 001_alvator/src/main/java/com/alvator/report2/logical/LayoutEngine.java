package com.alvator.report2.logical;

import com.alvator.data2.DataException;
import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.DefaultPushContext;
import com.alvator.data2.IDataSource;
import com.alvator.report2.RenderException;
import com.alvator.report2.engine.PageListener;
import com.alvator.report2.engine.PageSource;
import com.alvator.report2.logical.model.LogicalElement;
import com.alvator.report2.logical.model.Page;
import com.alvator.report2.logical.model.PageSequence;
import com.alvator.report2.logical.model.Rect;
import com.alvator.report2.logical.model.Text;
import com.alvator.report2.RmlCallbackFactory;
import com.alvator.report2.logical.callback.Callback;
import com.alvator.report2.logical.callback.CallbackContext;
import com.alvator.report2.raw.model.CallbackElement;
import com.alvator.report2.raw.model.Chunk;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.report2.raw.model.DataSource;
import com.alvator.report2.raw.model.Field;
import com.alvator.report2.raw.model.Group;
import com.alvator.report2.raw.model.IRawElementHolder;
import com.alvator.report2.raw.model.ImageElement;
import com.alvator.report2.raw.model.PageSetup;
import com.alvator.report2.raw.model.RawElement;
import com.alvator.report2.raw.model.RawElementHolder;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.Section;
import com.alvator.report2.raw.model.Table;
import com.alvator.report2.raw.model.TableSection;
import com.alvator.report2.raw.model.TextElement;
import com.alvator.glint.TOC;
import com.alvator.erd.reportdesigner.renderer.ElementPictures;
import com.alvator.ui.StandardColor;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the layout engine. A plain layout: for each section of the report it places the
 * elements of its bands at their positions (twips), those inside boxes and cells too, the page
 * header at the top of every page, the section header once, the detail band once for every
 * record of the section's data source (fields filled from the record) in the page setup's
 * columns, the section footer once and the page footer at the bottom of every page, and starts a
 * new page when the next band no longer fits above the page footer. The records are those that
 * pass the data source's filters, sorted by the section's groups (SectionRecords); a group's
 * header goes before the first record of each of its values and its footer after the last. A
 * table repeats its body for every record of its data source between its header and footer, and
 * its band grows with it. Fields and bands marked for the table of contents are the bookmarks.
 * Image, check box, barcode, chart, composite chart and SVG elements show the picture the
 * designer draws in them (ElementPictures: a barcode encodes the current record's value, a check
 * box shows its on or off image by it), and a callback element what the callback of its type
 * renders (HTML, RTF); RTF elements stay empty boxes.
 * Not laid out: sub-reports, cube tables, grids, maps, page breaks, scripts (script control
 * sources and render scripts), operations (totals), growing and shrinking elements, keep
 * together, and grouping by range, substring or interval (each value is a group).
 */
public class LayoutEngine
{
    /** A4 portrait in twips, used when the report has no page setup. */
    public static final int DEFAULT_WIDTH = 11906;
    public static final int DEFAULT_HEIGHT = 16838;

    public LayoutEngine (PageSource source, PageListener listener, boolean paged)
    {
        m_Source = source;
        m_Listener = listener;
        m_Paged = paged;
    }

    public void run () throws RenderException
    {
        RawReport report = m_Source.getLogicalReport ();
        RenderStack.current ().push (report);
        try
        {
            m_Listener.startReport (m_Source);
            Iterator<Section> sections = report.getSectionIterator ();
            while (sections.hasNext ())
                {layoutSection (report, sections.next ());}
            m_Listener.endReport (m_Source);
        }
        finally
            {RenderStack.current ().pop ();}
    }

    private void layoutSection (RawReport report, Section section) throws RenderException
    {
        PageSetup ps = pageSetup (report, section);
        m_Width = ps.getWidth () > 0 ? ps.getWidth () : DEFAULT_WIDTH;
        m_Height = ps.getHeight () > 0 ? ps.getHeight () : DEFAULT_HEIGHT;
        m_Top = ps.getTop ();
        m_Bottom = ps.getBottom ();
        m_Left = ps.getLeft ();
        PageSequence sequence = new PageSequence (section.getName (), ps);
        m_Sequence = sequence;
        m_Listener.startPageSequence (sequence);

        List<Object> rows = loadData (report, section.getDataSource (), section.getGroupList ());
        m_Record = null;
        m_Column = -1;
        m_FooterHeight = height (shown (section.getPageFooter (), section.isShowPageFooter ()));
        newPage (section);
        place (shown (section.getSectionHeader (), section.isShowSectionHeader ()), section);
        if (rows == null)
            {placeDetail (section.getDetail (), section);}
        List<Group> headers = new ArrayList<Group> ();
        for (Object row : rows == null ? Collections.emptyList () : rows)
        {
            if (row instanceof DataRecord)
            {
                m_Record = (DataRecord) row;
                for (Group g : headers)
                    {place (g.getGroupHeader (), section);}
                headers.clear ();
                placeDetail (section.getDetail (), section);
            }
            else if (((SectionRecords.Mark) row).start)
            {
                if (((SectionRecords.Mark) row).group.isGroupHeaderVisible ())
                    {headers.add (((SectionRecords.Mark) row).group);}
            }
            else if (((SectionRecords.Mark) row).group.isGroupFooterVisible ())
                {place (((SectionRecords.Mark) row).group.getGroupFooter (), section);}
        }
        m_Record = null;
        place (shown (section.getSectionFooter (), section.isShowSectionFooter ()), section);
        endColumns ();
        endPage (section);
        m_Listener.endPageSequence (sequence);
    }

    private PageSetup pageSetup (RawReport report, Section section)
    {
        PageSetup ps = section.getPageSetup () == null ? null : report.getPageSetup (section.getPageSetup ());
        if (ps == null && report.getPageSetupCount () > 0)
            {ps = report.getPageSetup (0);}
        return ps == null ? new PageSetup () : ps;
    }

    /** The records of the report's data source of that name, filtered, sorted and grouped (see SectionRecords); null when none is named. */
    private List<Object> loadData (RawReport report, String name, List<Group> groups) throws RenderException
    {
        if (name == null || name.length () == 0)
            {return null;}
        DataSource ds = report.getDataSource (name);
        String dsName = ds != null && ds.getDataSourceName () != null && ds.getDataSourceName ().length () > 0
                ? ds.getDataSourceName () : name;
        DataSourceManager dsm = m_Source.getSource ().getDataSourceManager ();
        if (dsm == null)
            {throw new RenderException ("No data source manager for data source " + dsName);}
        IDataSource source = dsm.getDataSource (dsm, dsName);
        if (source == null)
            {throw new RenderException ("Data source not found: " + dsName);}
        try
        {
            DefaultPushContext ctx = new DefaultPushContext ();
            ctx.setParameters (parameters ());
            return SectionRecords.read (ctx, name, ds, source, groups);
        }
        catch (DataException ex)
            {throw new RenderException ("Can't read data source " + dsName + ": " + ex.getMessage (), ex);}
    }

    private Map<String, String> parameters ()
    {
        scala.collection.immutable.Map<String, String> p = m_Source.getSource ().getParameters ();
        return p == null ? Collections.<String, String>emptyMap ()
                : scala.jdk.javaapi.CollectionConverters.asJava (p);
    }

    private void newPage (Section section)
    {
        m_PageNo++;
        m_Page = new Page (m_Sequence, m_PageNo, m_Width, m_Height);
        m_Y = m_Top;
        Chunk header = shown (section.getPageHeader (), section.isShowPageHeader ());
        if (header != null)
        {
            addElements (header, m_Y, null);
            m_Y += header.getHeight ();
        }
    }

    private void endPage (Section section) throws RenderException
    {
        if (!m_Paged)
            {m_Page.setHeight (m_Y + m_FooterHeight + m_Bottom);}
        Chunk footer = shown (section.getPageFooter (), section.isShowPageFooter ());
        if (footer != null)
            {addElements (footer, m_Page.getHeight () - m_Bottom - m_FooterHeight, null);}
        m_Listener.addPage (m_Page);
    }

    private void place (Chunk band, Section section) throws RenderException
    {
        if (band == null || !band.isVisible ())
            {return;}
        endColumns ();
        if (!fits (band.getHeight (), section))
        {
            endPage (section);
            newPage (section);
        }
        put (band, section);
    }

    /** Whether h more fits above the page footer; always when not paged or at the top of a page. */
    private boolean fits (int h, Section section)
        {return !m_Paged || m_Y + h <= m_Height - m_Bottom - m_FooterHeight || m_Y <= m_Top + height (shown (section.getPageHeader (), section.isShowPageHeader ()));}

    /** Adds the band's elements at the current y, then its tables, and moves below it (grown by its tables). */
    private void put (Chunk band, Section section) throws RenderException
    {
        int y = m_Y;
        int h = band.getHeight ();
        List<Table> tables = new ArrayList<Table> ();
        addElements (band, y, tables);
        if (band.isTableOfContents ())
            {bookmark (value (band.getControlSource ()), band.getHeaderNo ());}
        m_Y = y + h;
        for (Table t : tables)
        {
            int page = m_PageNo;
            int bottom = m_Y;
            int end = layoutTable (t, y, section) + h - t.getTop () - t.getHeight ();
            m_Y = page == m_PageNo ? Math.max (bottom, end) : end;
        }
    }

    /**
     * The detail band, in the page setup's columns when it has more than one (as the label wizard
     * sets them): down a column and on to the next when it is full (the default), or across a row
     * and on to the row below.
     */
    private void placeDetail (Chunk band, Section section) throws RenderException
    {
        PageSetup ps = m_Sequence.getPageSetup ();
        int n = ps.getColumnCount ();
        if (n < 2 || !band.isVisible ())
        {
            place (band, section);
            return;
        }
        int h = band.getHeight () + ps.getRowSpacing ();
        boolean down = ps.isDownThenAcross ();
        if (m_Column == n)
            {endColumns ();}
        else if (m_Column >= 0 && down && m_Column < n - 1 && !fits (h, section))
        {
            m_Column++;
            m_Y = m_RunTop;
        }
        if (m_Column < 0 || !fits (h, section))
        {
            if (!fits (h, section))
            {
                endPage (section);
                newPage (section);
            }
            m_Column = 0;
            m_RunTop = m_Y;
            m_RunBottom = m_Y;
        }
        int y = m_Y;
        int left = m_Left;
        m_Left += m_Column * ((m_Width - ps.getLeft () - ps.getRight () + ps.getColumnSpacing ()) / n);
        put (band, section);
        m_Left = left;
        m_Y += ps.getRowSpacing ();
        m_RunBottom = Math.max (m_RunBottom, m_Y);
        if (!down)
        {
            m_Y = y;
            m_Column++;
        }
    }

    /** Ends a run of detail columns: what follows goes below the lowest of them. */
    private void endColumns ()
    {
        if (m_Column >= 0)
            {m_Y = Math.max (m_Y, m_RunBottom);}
        m_Column = -1;
    }

    /**
     * Lays out a table of the band placed at y, as the designer shows it: its header, its body once
     * for every record of the report data source it names (once when it names none) and its
     * footer, each below the last and on a new page when it no longer fits; the table's box is
     * drawn behind its part on each page. Returns where the table ends.
     */
    private int layoutTable (Table t, int y, Section section) throws RenderException
    {
        List<Object> rows = loadData (m_Source.getLogicalReport (), t.getCache (), Collections.<Group>emptyList ());
        DataRecord outer = m_Record;
        List<TableSection> parts = new ArrayList<TableSection> ();
        List<DataRecord> records = new ArrayList<DataRecord> ();
        if (t.getHeader () != null)
        {
            parts.add (t.getHeader ());
            records.add (outer);
        }
        for (Object row : rows == null ? Collections.<Object>singletonList (outer) : rows)
        {
            if (t.getBody () != null)
            {
                parts.add (t.getBody ());
                records.add ((DataRecord) row);
            }
        }
        if (t.getFooter () != null)
        {
            parts.add (t.getFooter ());
            records.add (outer);
        }
        m_Y = y + t.getTop ();
        int top = m_Y;
        int behind = m_Page.getElements ().size ();
        for (int i = 0; i < parts.size (); i++)
        {
            TableSection part = parts.get (i);
            if (!fits (part.getHeight (), section))
            {
                addBox (t, behind, top);
                endPage (section);
                newPage (section);
                top = m_Y;
                behind = m_Page.getElements ().size ();
            }
            m_Record = records.get (i);
            addElements (part, m_Y - part.getTop (), null);
            m_Y += part.getHeight ();
        }
        addBox (t, behind, top);
        m_Record = outer;
        return m_Y;
    }

    /** The table's box from top to the current y, behind the elements added from index behind on. */
    private void addBox (Table t, int behind, int top)
    {
        LogicalElement box = toLogical (t);
        box.setTop (top);
        box.setHeight (m_Y - top);
        box.setLeft (box.getLeft () + m_Left);
        m_Page.getElements ().add (behind, box);
    }

    private static int height (Chunk band)
        {return band == null ? 0 : band.getHeight ();}

    /** The band where the section shows it (its Show flag) and it is visible, else null. */
    private static Chunk shown (Chunk band, boolean show)
        {return show && band != null && band.isVisible () ? band : null;}

    /**
     * Adds the elements of a band (or of a box, cell or table part in it) and those they hold, at
     * y, with a bookmark for each table-of-contents field; the tables go to tables, to be laid out
     * with their records, when it is not null.
     */
    private void addElements (RawElementHolder band, int y, List<Table> tables)
    {
        Iterator<RawModelElement> it = band.getRawElementIterator ();
        while (it.hasNext ())
        {
            RawModelElement e = it.next ();
            if (e instanceof CallbackElement)
            {
                addCallback ((CallbackElement) e, y);
                continue;
            }
            if (e instanceof Table && tables != null)
            {
                tables.add ((Table) e);
                continue;
            }
            LogicalElement le = toLogical (e);
            if (le != null)
            {
                le.setTop (le.getTop () + y);
                le.setLeft (le.getLeft () + m_Left);
                m_Page.add (le);
                if (e instanceof Field && ((Field) e).isTableOfContents () && le instanceof Text)
                    {bookmark (((Text) le).getText (), ((Field) e).getHeaderNo ());}
            }
            if (e instanceof ImageElement)
                {addPicture ((ImageElement) e, y);}
            if (e instanceof IRawElementHolder)
                {addElements ((IRawElementHolder) e, y, tables);}
        }
    }

    /**
     * Adds an entry for the current page to the report's table of contents (the bookmarks a Glint
     * shows), under the last entry of a lower level (0 the top).
     */
    private void bookmark (String title, int level)
    {
        if (m_Tick == null)
        {
            String name = m_Source.getLogicalReport ().getName ();
            m_Tick = new TOC (name == null ? "" : name, 1);
            m_Source.setTick (m_Tick);
        }
        TOC toc = new TOC (title, m_PageNo);
        while (m_TickPath.size () > Math.max (0, level))
            {m_TickPath.remove (m_TickPath.size () - 1);}
        (m_TickPath.isEmpty () ? m_Tick : m_TickPath.get (m_TickPath.size () - 1)).add (toc);
        m_TickPath.add (toc);
    }

    /** A callback element adds what the callback for its type renders (see RmlCallbackFactory). */
    private void addCallback (CallbackElement e, int y)
    {
        Callback callback = RmlCallbackFactory.getCallback (e.getType ());
        if (callback == null)
            {return;}
        CallbackContext cxt = new CallbackContext (new Rectangle (e.getLeft () + m_Left, e.getTop () + y, e.getWidth (), e.getHeight ()),
                e, this::lookup);
        callback.render (e, cxt);
        for (LogicalElement le : cxt.getOutputs ())
            {m_Page.add (le);}
    }

    /** An image, check box, barcode, chart, composite chart or SVG element adds the picture the designer draws in it. */
    private void addPicture (ImageElement e, int y)
    {
        LogicalElement picture = ElementPictures.toImage (e, this::value);
        if (picture != null)
        {
            picture.setTop (picture.getTop () + y);
            picture.setLeft (picture.getLeft () + m_Left);
            m_Page.add (picture);
        }
    }

    /** The value of a field of the current record, else of a report parameter, else null. */
    private String lookup (String name)
    {
        if (m_Record != null)
        {
            int col = m_Record.getSchema ().getColumnIndex (name);
            if (col >= 0)
            {
                Object v = m_Record.getData (col);
                return v == null ? "" : m_Record.getSchema ().format (m_Record.getSchema ().getColumnType (col), v);
            }
        }
        return parameters ().get (name);
    }

    private LogicalElement toLogical (RawModelElement e)
    {
        LogicalElement le;
        if (e instanceof TextElement)
        {
            TextElement te = (TextElement) e;
            Text t = new Text ();
            t.setText (e instanceof Field ? value (((Field) e).getControlSource ()) : "");
            t.setFontName (te.getFontName ());
            t.setFontSize (te.getFontSize () / 20);
            t.setBold (te.isFontBold ());
            t.setItalic (te.isFontItalic ());
            t.setColor (color (te.getFontColor ()));
            t.setAlign (te.getTextAlign ());
            le = t;
        }
        else if (e instanceof com.alvator.report2.raw.model.Line)
        {
            // the raw end points are fractions of the divisor of the box, as the designer draws them
            com.alvator.report2.raw.model.Line rl = (com.alvator.report2.raw.model.Line) e;
            com.alvator.report2.logical.model.Line l = new com.alvator.report2.logical.model.Line ();
            int d = rl.getDivisor (), w = e.getWidth (), h = e.getHeight ();
            l.setEnds (rl.getX1 () * w / d, rl.getY1 () * h / d, rl.getX2 () * w / d, rl.getY2 () * h / d);
            le = l;
        }
        else if (e instanceof RawElement)
            {le = new Rect ();}
        else
            {return null;}
        if (e instanceof RawElement)
        {
            RawElement re = (RawElement) e;
            le.setBackground (color (re.getBackgroundColor ()));
            if (re.getBorderStyle () != null && !"None".equals (re.getBorderStyle ()))
                {le.setBorderColor (color (re.getBorderColor ()));}
            if (re.getBorderWidth () > 0)
                {le.setBorderWidth (re.getBorderWidth ());}
            if (e instanceof com.alvator.report2.raw.model.Line)
            {
                // a line is drawn in its own colour and width, as the designer draws it
                com.alvator.report2.raw.model.Line rl = (com.alvator.report2.raw.model.Line) e;
                le.setBorderColor (StandardColor.lookup (rl.getLineColor (), Color.black));
                if (rl.getLineWidth () > 0)
                    {le.setBorderWidth (rl.getLineWidth ());}
            }
        }
        le.setLeft (e.getLeft ());
        le.setTop (e.getTop ());
        le.setWidth (e.getWidth ());
        le.setHeight (e.getHeight ());
        return le;
    }

    /** The text a control source shows for the current record and page. */
    private String value (ControlSource cs)
    {
        if (cs == null)
            {return "";}
        String type = cs.getType ();
        if ("Text".equals (type) || "Literal".equals (type))
        {
            String text = cs.getText ();
            return text == null ? "" : text.replace ("${PageNumber}", String.valueOf (m_PageNo));
        }
        if ("Parameter".equals (type))
        {
            String v = parameters ().get (cs.getField ());
            return v == null ? "" : v;
        }
        if (m_Record == null || cs.getField () == null)
            {return "";}
        int col = m_Record.getSchema ().getColumnIndex (cs.getField ());
        if (col < 0)
            {return "";}
        Object v = m_Record.getData (col);
        if (v == null)
            {return "";}
        return m_Record.getSchema ().format (m_Record.getSchema ().getColumnType (col), v);
    }

    private static Color color (String s)
    {
        if (s == null || s.length () == 0)
            {return null;}
        try
        {
            return Color.decode (s.startsWith ("#") ? "0x" + s.substring (1) : s);
        }
        catch (NumberFormatException ex)
        {
            return null;
        }
    }

    private final PageSource m_Source;
    private final PageListener m_Listener;
    private final boolean m_Paged;
    private PageSequence m_Sequence;
    private Page m_Page;
    private DataRecord m_Record;
    private int m_PageNo;
    private int m_Width;
    private int m_Height;
    private int m_Top;
    private int m_Bottom;
    private int m_Left;
    private int m_FooterHeight;
    private int m_Y;
    /** The detail column being filled (-1 when none), where its run of columns starts and the lowest y it reached. */
    private int m_Column = -1;
    private int m_RunTop;
    private int m_RunBottom;
    private TOC m_Tick;
    private final List<TOC> m_TickPath = new ArrayList<TOC> ();
}
