/*
 * Lays each page's texts onto a cell grid. renderPage gathers the non-empty texts, gives each
 * distinct top a row counted from m_NextRow and each distinct left a column in m_Columns, writes
 * the values, and widens columns to fit. Both fields persist across pages, so pages stack downward
 * in one sheet. Setters belong before the first renderPage, and close, which writes the workbook,
 * comes last.
 */
package com.alvator.report2.physical.xlsx;

import com.alvator.report2.logical.model.LogicalElement;
import com.alvator.report2.logical.model.Page;
import com.alvator.report2.logical.model.Text;
import com.alvator.report2.raw.model.RawReport;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Writes laid-out pages to one worksheet (Apache POI): the texts of each page become cells, a row
 * for each distinct top and a column for each distinct left position, pages one below the other.
 * Column widths follow the element widths divided by the multiplier.
 */
public class XLSXGenerator
{
    public static final String DefaultPrintHeader = "&A";
    public static final String DefaultPrintFooter = "Page &P of &N";
    /** "streamed" to write through the streaming workbook; set by the system property elixir.xlsx.mode. */
    public static final String Mode = System.getProperty ("elixir.xlsx.mode", "normal");

    public XLSXGenerator (RawReport logicalReport, OutputStream os, int multiplier) throws IOException
        {this (new XSSFWorkbook (), logicalReport, os, multiplier);}

    /**
     * Subclasses pass their own workbook type. A multiplier of zero or less falls back to 36, and
     * a missing report or name gives the sheet "Report".
     */
    protected XLSXGenerator (Workbook workbook, RawReport logicalReport, OutputStream os, int multiplier)
    {
        m_Workbook = workbook;
        m_Out = os;
        m_Multiplier = multiplier > 0 ? multiplier : 36;
        String name = logicalReport == null || logicalReport.getName () == null ? "Report" : logicalReport.getName ();
        m_Sheet = m_Workbook.createSheet (org.apache.poi.ss.util.WorkbookUtil.createSafeSheetName (name));
        m_Text = m_Workbook.createCellStyle ();
        // "@" is Excel's text format, applied only to cells when numbers are forced to text.
        m_Text.setDataFormat (m_Workbook.createDataFormat ().getFormat ("@"));
    }

    public void setSnap (boolean snap) {m_Snap = snap;}
    public void setForceNumbersAsText (boolean b) {m_ForceNumbersAsText = b;}
    public void setLockCells (boolean b) {m_LockCells = b;}
    public void setImageResolution (int dpi) {m_ImageResolution = dpi;}

    public void setPrintHeaderFooter (String header, String footer)
    {
        m_Sheet.getHeader ().setCenter (header == null ? "" : header);
        m_Sheet.getFooter ().setCenter (footer == null ? "" : footer);
    }

    public void renderPage (Page page)
    {
        List<Text> texts = new ArrayList<Text> ();
        TreeSet<Integer> tops = new TreeSet<Integer> ();
        TreeSet<Integer> lefts = new TreeSet<Integer> ();
        for (LogicalElement e : page.getElements ())
        {
            if (e instanceof Text && ((Text) e).getText ().length () > 0)
            {
                texts.add ((Text) e);
                tops.add (snap (e.getTop ()));
                lefts.add (snap (e.getLeft ()));
            }
        }
        List<Integer> topList = new ArrayList<Integer> (tops);
        // New lefts are appended, so column order is first-seen across pages: lefts 100 and 500 on
        // page one take columns 0 and 1, and a later left of 300 takes column 2.
        for (Integer left : lefts)
            {if (!m_Columns.contains (left)) m_Columns.add (left);}
        for (Text t : texts)
        {
            // The row is the rank of the snapped top among this page's distinct tops, so each
            // page's first line lands at m_NextRow.
            int r = m_NextRow + topList.indexOf (snap (t.getTop ()));
            int c = m_Columns.indexOf (snap (t.getLeft ()));
            Row row = m_Sheet.getRow (r) != null ? m_Sheet.getRow (r) : m_Sheet.createRow (r);
            Cell cell = row.createCell (c);
            setValue (cell, t.getText ());
            // Width is in 1/256 of a character, capped at 255 characters. A 1440 wide text with
            // multiplier 36 gives 1440*256/36 = 10240, which is 40 characters; columns only ever
            // grow.
            int width = Math.min (255 * 256, t.getWidth () * 256 / m_Multiplier);
            if (m_Sheet.getColumnWidth (c) < width)
                {m_Sheet.setColumnWidth (c, width);}
        }
        // The next page starts just below this one; a page without texts adds no rows.
        m_NextRow += topList.size ();
    }

    private void setValue (Cell cell, String text)
    {
        // Trimmed text that parses as a double becomes a numeric cell, so " 12 " stores 12.
        // Anything else, or every value when forced, is stored as the untrimmed text.
        if (!m_ForceNumbersAsText)
        {
            try
            {
                cell.setCellValue (Double.parseDouble (text.trim ()));
                return;
            }
            catch (NumberFormatException ex)
            {
                // Not a number: written as text below.
            }
        }
        else
            {cell.setCellStyle (m_Text);}
        cell.setCellValue (text);
    }

    /** Positions within a quarter of a centimetre share a row or column when snapping. */
    private int snap (int twips)
        {return m_Snap ? (twips + 71) / 142 * 142 : twips;}

    public void close () throws IOException
    {
        // The sheet is protected before writing so that the lock is saved in the output.
        if (m_LockCells)
            {m_Sheet.protectSheet ("");}
        m_Workbook.write (m_Out);
        m_Workbook.close ();
    }

    private final Workbook m_Workbook;
    private final Sheet m_Sheet;
    private final OutputStream m_Out;
    private final int m_Multiplier;
    private final CellStyle m_Text;
    private final List<Integer> m_Columns = new ArrayList<Integer> ();
    private int m_NextRow;
    private boolean m_Snap;
    private boolean m_ForceNumbersAsText;
    private boolean m_LockCells;
    private int m_ImageResolution = 96;
}
