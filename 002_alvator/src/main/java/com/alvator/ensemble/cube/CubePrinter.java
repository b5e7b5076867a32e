/*
 * Prints the sheet as a grid of pages, each showing a block of columns and rows with their headers
 * and a centred page-number footer. The first print call splits the sheet using that call's
 * PageFormat. Pages go across all column blocks of one row band before moving to the next band.
 * The column header appears only on pages of the first band, and the row header only on pages of
 * the first column block. Each page translates and clips the graphics so that the header and sheet
 * components paint only the page's slice; column and row counts are read once, in the constructor.
 */
package com.alvator.ensemble.cube;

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

public class CubePrinter implements Printable
{
    public CubePrinter(DataSheet sheet)
    {
        m_Sheet = sheet;
        m_ColHeader = m_Sheet.getColumnHeader();
        m_RowHeader = m_Sheet.getRowHeader();
        m_ColCount = m_ColHeader.getColumnCount();
        m_RowCount = m_RowHeader.getRowCount();
    }

    @Override
    public int print(
        Graphics gr,
        PageFormat pf,
        int pageIndex
    ) throws PrinterException
    {
        // Pages are computed once, from the PageFormat of the first call, and reused for every
        // later page.
        if (!m_Initialized)
        {
            init(pf);
        }

        // Returning NO_SUCH_PAGE past the last page tells the print system to stop.
        if ((pageIndex < 0) || (pageIndex >= m_Pages.size()))
        {
            return NO_SUCH_PAGE;
        }

        Graphics2D gr2d = (Graphics2D)gr;
        Page page = m_Pages.get(pageIndex);

        printColHeader(pf, gr2d, page);
        printRowHeader(pf, gr2d, page);
        printSheet(pf, gr2d, page);
        printFooter(pf, pageIndex, gr2d);

        return PAGE_EXISTS;
    }

    /**
     * The header is shifted left by the pixel offset of the page's first column, so that column
     * lands at the imageable origin, or just right of the row header. It is clipped to the page's
     * column range, and both translations are undone afterwards because the same Graphics is
     * reused for the other parts. For example, column widths 50, 60, 70 and columns 1 to 3 give
     * startX 50 and endX 180.
     */
    private void printColHeader(PageFormat pf, Graphics2D gr2d, Page page)
    {
        if (page.hasColHeader())
        {
            double ox = pf.getImageableX();
            double oy = pf.getImageableY();

            int startX = getColOffset(page.getStartCol());
            int endX = getColOffset(page.getEndCol());

            if (page.hasRowHeader())
            {
                ox += m_RowHeader.getWidth();
            }
            gr2d.translate(ox, oy);
            gr2d.translate(-startX, 0);

            Shape clip = gr2d.getClip();
            Rectangle r = new Rectangle(
                startX,
                0,
                endX - startX - 1,
                m_ColHeader.getHeight() - 1
            );
            gr2d.setClip(r);

            m_ColHeader.paint(gr2d);
            gr2d.setClip(clip);

            gr2d.translate(startX, 0);
            gr2d.translate(-ox, -oy);
        }
    }

    /**
     * Vertical counterpart of printColHeader: the row header is shifted up by the offset of the
     * page's first row and pushed below the column header when the page carries one.
     */
    private void printRowHeader(PageFormat pf, Graphics2D gr2d, Page page)
    {
        if (page.hasRowHeader())
        {
            double ox = pf.getImageableX();
            double oy = pf.getImageableY();

            int startY = getRowOffset(page.getStartRow());
            int endY = getRowOffset(page.getEndRow());

            if (page.hasColHeader())
            {
                oy += m_ColHeader.getHeight();
            }
            gr2d.translate(ox, oy);
            gr2d.translate(0, -startY);

            Shape clip = gr2d.getClip();
            Rectangle r = new Rectangle(
                0,
                startY,
                m_RowHeader.getWidth() - 1,
                endY - startY - 1
            );
            gr2d.setClip(r);

            m_RowHeader.paint(gr2d);
            gr2d.setClip(clip);

            gr2d.translate(0, startY);
            gr2d.translate(-ox, -oy);
        }
    }

    /**
     * Shifts the whole sheet by both offsets and clips it to the page's block of cells, so only
     * those cells appear beside the headers.
     */
    private void printSheet(PageFormat pf, Graphics2D gr2d, Page page)
    {
        double ox = pf.getImageableX();
        double oy = pf.getImageableY();

        int startX = getColOffset(page.getStartCol());
        int endX = getColOffset(page.getEndCol());
        int startY = getRowOffset(page.getStartRow());
        int endY = getRowOffset(page.getEndRow());

        if (page.hasRowHeader())
        {
            ox += m_RowHeader.getWidth();
        }
        if (page.hasColHeader())
        {
            oy += m_ColHeader.getHeight();
        }
        gr2d.translate(ox, oy);
        gr2d.translate(-startX, -startY);

        Shape clip = gr2d.getClip();
        Rectangle r = new Rectangle(
            startX,
            startY,
            endX - startX,
            endY - startY
        );
        gr2d.setClip(r);

        m_Sheet.paint(gr2d);
        gr2d.setClip(clip);

        gr2d.translate(startX, startY);
        gr2d.translate(-ox, -oy);
    }

    /**
     * Centres the 1-based page number horizontally and puts its baseline one descent above the
     * imageable bottom, so descenders stay on the page.
     */
    private void printFooter(PageFormat pf, int pageIndex, Graphics2D gr2d)
    {
        double ox = pf.getImageableX();
        double oy = pf.getImageableY();

        double width = pf.getImageableWidth();
        double height = pf.getImageableHeight();
        String title = I18NUtil.getString(
            I18N.ENSEMBLE,
            "Printer.PageNumber",
            pageIndex + 1
        );

        gr2d.setFont(FOOTER_FONT);
        FontMetrics fm = gr2d.getFontMetrics();
        int strWidth = fm.stringWidth(title);

        double textOx = (width - strWidth) / 2;
        double textOy = height - fm.getDescent();
        gr2d.drawString(
            title,
            (int)(ox + textOx),
            (int)(oy + textOy)
        );
    }

    /**
     * Starting at column 0 and row 0, each page begins where the previous one ended. When a page
     * reaches the last column, the next one starts at column 0 of the next row band, and the loop
     * ends when that band would start at the row count. With 10 columns fitting 4 per page and 30
     * rows fitting 20, this gives six pages. Progress relies on calcEnds always taking at least
     * one column and one row.
     */
    protected void init(PageFormat pf)
    {
        m_Initialized = true;
        m_Pages = new ArrayList<>();
        int x = 0;
        int y = 0;
        while (true)
        {
            Page page = new Page(x, y);
            page.calcEnds(pf);
            m_Pages.add(page);
            x = page.getEndCol();
            if (x == m_ColCount)
            {
                x = 0;
                y = page.getEndRow();
                if (y == m_RowCount)
                {
                    break;
                }
            }
        }
    }

    /**
     * Pixel x of a column's left edge: the sum of the widths of all earlier columns.
     */
    protected int getColOffset(int col)
    {
        int ret = 0;
        for (int i = 0; i < col; i++)
        {
            ret += m_ColHeader.getColumnWidth(i);
        }

        return ret;
    }

    protected int getRowOffset(int row)
    {
        int ret = 0;
        for (int i = 0; i < row; i++)
        {
            ret += m_RowHeader.getRowHeight(i);
        }

        return ret;
    }

    private class Page
    {
        public Page(int startCol, int startRow)
        {
            // Headers print only on pages touching the top or left edge of the sheet.
            m_HasColHeader = startRow == 0;
            m_HasRowHeader = startCol == 0;
            m_StartCol = startCol;
            m_StartRow = startRow;
        }

        public int getEndCol()
        {
            return m_EndCol;
        }

        public int getEndRow()
        {
            return m_EndRow;
        }

        public int getStartCol()
        {
            return m_StartCol;
        }

        public int getStartRow()
        {
            return m_StartRow;
        }

        public boolean hasColHeader()
        {
            return m_HasColHeader;
        }

        public boolean hasRowHeader()
        {
            return m_HasRowHeader;
        }

        /**
         * End column and end row are exclusive. The first column and row are always taken even if
         * they are too large, and further ones are added while the remaining space stays
         * non-negative. With width 500, a 100-wide row header and 150-wide columns, the space goes
         * 400, then 250 after column 0, 100 after column 1, and -50 at column 2, so m_EndCol is 2.
         */
        public void calcEnds(PageFormat pf)
        {
            double widthLeft = pf.getImageableWidth();
            if (m_HasRowHeader)
            {
                widthLeft -= m_RowHeader.getWidth();
            }

            m_EndCol = m_StartCol;
            widthLeft -= m_ColHeader.getColumnWidth(m_EndCol++);

            while (m_EndCol < m_ColCount)
            {
                widthLeft -= m_ColHeader.getColumnWidth(m_EndCol);
                if (widthLeft < 0)
                {
                    break;
                }
                m_EndCol++;
            }

            // The height reserves FOOTER_HEIGHT for the page number, plus the column header's
            // height on pages of the first band.
            double heightLeft = pf.getImageableHeight() - FOOTER_HEIGHT;
            if (m_HasColHeader)
            {
                heightLeft -= m_ColHeader.getHeight();
            }

            m_EndRow = m_StartRow;
            heightLeft -= m_RowHeader.getRowHeight(m_EndRow++);

            while (m_EndRow < m_RowCount)
            {
                heightLeft -= m_RowHeader.getRowHeight(m_EndRow);
                if (heightLeft < 0)
                {
                    break;
                }
                m_EndRow++;
            }
        }

        private int m_EndCol;
        private int m_EndRow;
        private boolean m_HasColHeader;
        private boolean m_HasRowHeader;
        private int m_StartCol;
        private int m_StartRow;
    }

    DataSheet m_Sheet;
    ColumnHeader2 m_ColHeader;
    RowHeader2 m_RowHeader;
    int m_ColCount;
    int m_RowCount;
    boolean m_Initialized;
    List<Page> m_Pages;

    private static final int FOOTER_HEIGHT = 15;
    private static final Font FOOTER_FONT = new Font("SansSerif", Font.PLAIN, 12);
}
