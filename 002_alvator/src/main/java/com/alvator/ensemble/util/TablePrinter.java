package com.alvator.ensemble.util;

import com.alvator.ensemble.I18N;
import com.alvator.i18n.I18NUtil;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

/**
 * Prints a JTable as pages of column slices by row bands. Only the first row band shows the column
 * header, and every page gets a page-number footer.
 */
public class TablePrinter implements Printable {

    JTable              m_Table;
    JTableHeader        m_Header;
    TableColumnModel    m_ColModel;

    int     m_ColCount;
    int     m_RowCount;
    boolean m_Initialized;


    public TablePrinter(JTable table) {
        m_Table    = table;
        m_Header   = m_Table.getTableHeader();
        m_ColModel = m_Header.getColumnModel();
        // Column and row counts are taken at construction, so later table changes are not seen.
        m_ColCount = m_Table.getColumnCount();
        m_RowCount = m_Table.getRowCount();
    }

    @Override
    public int print(Graphics graphics, PageFormat fmt, int pageIndex)
        throws PrinterException
    {
        // The page layout is computed once, with the PageFormat of the first call.
        if (!m_Initialized) {
            init(fmt);
        }
        if (pageIndex < 0 || pageIndex >= m_Pages.size()) {
            return NO_SUCH_PAGE;
        }

        Graphics2D g = (Graphics2D)graphics;
        Page page = m_Pages.get(pageIndex);

        printHeader(fmt, g, page);
        printSheet (fmt, g, page);
        printFooter(fmt, pageIndex, g);

        return PAGE_EXISTS;
    }

    private void printHeader(PageFormat fmt, Graphics2D g, Page page) {

        if (page.hasColHeader()) {
            double ix = fmt.getImageableX();
            double iy = fmt.getImageableY();
            int    x0 = getColOffset(page.getStartCol());
            int    x1 = getColOffset(page.getEndCol());

                g.translate(ix, iy);
                // Shifting by -x0 puts the page's first column at the left imageable edge.
                g.translate(-x0, 0);

                Shape clip = g.getClip();
                // The clip keeps neighbouring columns and header pixels off this page.
                g.setClip(new Rectangle(x0, 0, x1-x0-1, m_Header.getHeight()-1));

                m_Header.paint(g);

                g.setClip(clip);

                // Translations are undone in reverse order so the sheet starts from the original
                // origin.
                g.translate(x0, 0);
                g.translate(-ix, -iy);
            }
    }

    private void printSheet(PageFormat fmt, Graphics2D g, Page page) {

        double ix = fmt.getImageableX();
        double iy = fmt.getImageableY();
        int x0 = getColOffset(page.getStartCol());
        int x1 = getColOffset(page.getEndCol());
        int y0 = getRowOffset(page.getStartRow());
        int y1 = getRowOffset(page.getEndRow());

        if (page.hasColHeader()) {
            // On pages that carry the header, rows start below it.
            iy += m_Header.getHeight();
        }

            g.translate(ix, iy);
            g.translate(-x0, -y0);

            Shape clip = g.getClip();
            // Only this page's cells survive the clip, although the whole table is painted.
            g.setClip(new Rectangle(x0, y0, x1-x0, y1-y0));

            m_Table.paint(g);

            g.setClip(clip);

        g.translate(x0, y0);
        g.translate(-ix, -iy);
    }

    private void printFooter(PageFormat fmt, int pageIndex, Graphics2D g) {
        double ix = fmt.getImageableX();
        double iy = fmt.getImageableY();
        double iw = fmt.getImageableWidth();
        double ih = fmt.getImageableHeight();

        String label = I18NUtil.getString(I18N.ENSEMBLE, "Printer.PageNumber", pageIndex+1);

        g.setFont(FOOTER_FONT);
        FontMetrics fm = g.getFontMetrics();
        g.drawString(
                label,
                (int)(ix + (iw-fm.stringWidth(label))/2),
                (int)(iy + ih - fm.getDescent()));
    }

    protected void init(PageFormat fmt) {

        m_Initialized = true;
        m_Pages = new ArrayList<Page>();

        int startCol = 0;
        int startRow = 0;
        // Pages run across the columns first, then down. For example, 3 column slices and 2 row
        // bands give 6 pages, and index 3 is the first slice of the second band.
        while (true) {
            Page page = new Page(startCol, startRow);
            page.calcEnds(fmt);

            m_Pages.add(page);
            startCol = page.getEndCol();

            if (startCol == m_ColCount) {
                startCol = 0;
                startRow = page.getEndRow();
                if (startRow >= m_RowCount) {
                    break;
                }
            }
        }
    }

    /**
     * Sum of the widths of the columns before col. For example, widths 50 and 80 give 130 for
     * column 2.
     */
    protected int getColOffset(int col) {
        int offset = 0;
        for (int i=0; i<col; i++) {
            offset += m_ColModel.getColumn(i).getWidth();
        }
        return offset;
    }

    protected int getRowOffset(int row) {
        int offset = 0;
        for (int i=0; i<row; i++) {
            offset += m_Table.getRowHeight(i);
        }
        return offset;
    }

    private static final int                 FOOTER_HEIGHT = 15;
    private static final Font FOOTER_FONT   = new Font("SansSerif", Font.PLAIN, 12);

    private List<Page> m_Pages;

    private class Page {

        public Page(int startCol, int startRow) {
            // Only pages in the first row band carry the column header.
            m_HasColHeader = (startRow == 0);
            m_StartCol     = startCol;
            m_StartRow     = startRow;
        }

        public boolean hasColHeader() {
            return m_HasColHeader;
        }

        public void calcEnds(PageFormat fmt) {

            double w = fmt.getImageableWidth();

            m_EndCol = m_StartCol;
            // The first column always goes on the page, even if it is too wide. This advances each
            // page by at least one column, so layout ends. It needs at least one column.
            w -= m_ColModel.getColumn(m_EndCol++).getWidth();

            while (m_EndCol < m_ColCount) {
                w -= m_ColModel.getColumn(m_EndCol).getWidth();
                if (w < 0) {
                    break;
                }
                m_EndCol++;
            }

            // Space is reserved for the footer, and for the header on first-band pages.
            double h = fmt.getImageableHeight() - FOOTER_HEIGHT;
            if (m_HasColHeader) {
                h -= m_Header.getHeight();
            }

            m_EndRow = m_StartRow;
            // Same rule for rows: at least one row per page. This needs a non-empty table.
            h -= m_Table.getRowHeight(m_EndRow++);

            while (m_EndRow < m_RowCount) {
                h -= m_Table.getRowHeight(m_EndRow);
                if (h < 0) {
                    break;
                }
                m_EndRow++;
            }
        }

        public int getStartCol() {
            return m_StartCol;
        }

        public int getStartRow() {
            return m_StartRow;
        }

        public int getEndCol() {
            return m_EndCol;
        }

        public int getEndRow() {
            return m_EndRow;
        }

        private boolean m_HasColHeader;
        private int     m_StartCol;
        private int     m_EndCol;
        private int     m_StartRow;
        private int     m_EndRow;
    }
}
