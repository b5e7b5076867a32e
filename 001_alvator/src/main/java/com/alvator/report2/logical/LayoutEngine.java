package com.alvator.report2.logical;

import com.alvator.data2.DataException;
import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.DataTable;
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
import com.alvator.report2.raw.model.PageSetup;
import com.alvator.report2.raw.model.RawElement;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.Section;
import com.alvator.report2.raw.model.TextElement;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

/**
 * Stand-in for the layout engine. A plain layout: for each section of the report it places the
 * elements of its bands at their positions (twips), the page header at the top of every page,
 * the section header once, the detail band once for every record of the section's data source
 * (fields filled from the record), the section footer once and the page footer at the bottom of
 * every page, and starts a new page when the next band no longer fits above the page footer.
 * Groups, scripts, growing elements and the other element kinds are not laid out.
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

        DataTable table = loadData (report, section);
        m_Record = null;
        m_FooterHeight = height (section.getPageFooter ());
        newPage (section);
        place (section.getSectionHeader (), section);
        int count = table == null ? 1 : table.getRecordCount ();
        for (int i = 0; i < count; i++)
        {
            m_Record = table == null ? null : table.getRecord (i);
            place (section.getDetail (), section);
        }
        m_Record = null;
        place (section.getSectionFooter (), section);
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

    private DataTable loadData (RawReport report, Section section) throws RenderException
    {
        String name = section.getDataSource ();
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
            return DataTable.build (ctx, source);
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
        Chunk header = section.getPageHeader ();
        if (header != null)
        {
            addElements (header, m_Y);
            m_Y += header.getHeight ();
        }
    }

    private void endPage (Section section) throws RenderException
    {
        if (!m_Paged)
            {m_Page.setHeight (m_Y + m_FooterHeight + m_Bottom);}
        Chunk footer = section.getPageFooter ();
        if (footer != null)
            {addElements (footer, m_Page.getHeight () - m_Bottom - m_FooterHeight);}
        m_Listener.addPage (m_Page);
    }

    private void place (Chunk band, Section section) throws RenderException
    {
        if (band == null)
            {return;}
        int h = band.getHeight ();
        if (m_Paged && m_Y + h > m_Height - m_Bottom - m_FooterHeight && m_Y > m_Top + height (section.getPageHeader ()))
        {
            endPage (section);
            newPage (section);
        }
        addElements (band, m_Y);
        m_Y += h;
    }

    private static int height (Chunk band)
        {return band == null ? 0 : band.getHeight ();}

    private void addElements (Chunk band, int y)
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
            LogicalElement le = toLogical (e);
            if (le != null)
            {
                le.setTop (le.getTop () + y);
                le.setLeft (le.getLeft () + m_Left);
                m_Page.add (le);
            }
        }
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
            {le = new com.alvator.report2.logical.model.Line ();}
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
            if (le instanceof com.alvator.report2.logical.model.Line && le.getBorderColor () == null)
                {le.setBorderColor (Color.black);}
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
        if ("Text".equals (type))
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
}
