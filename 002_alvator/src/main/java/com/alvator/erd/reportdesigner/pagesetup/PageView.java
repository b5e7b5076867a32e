/*
 * Draws a preview of one or more pages side by side, scaled to fit the component and centered on a
 * gray background. Each page is painted white with its four margin lines in blue. With more than
 * one column, gray column and gutter lines run across the printable width of all pages, and the
 * offset left over from one page carries into the next. The PageSetup is read on every paint, so a
 * stateChanged call is enough to show edits.
 */
package com.alvator.erd.reportdesigner.pagesetup;

import com.alvator.report2.raw.model.PageSetup;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A JComponent that plots a representation of a page, with the columns
 * defined, if any.
 */
public class PageView extends JComponent implements ChangeListener {

	// ------------------------- construction ----------------------------------

	public PageView() {
	}

	public PageView(PageSetup ps) {
		m_PageSetup = ps;
	}

	// ------------------------- public methods --------------------------------

	public void setPageSetup(PageSetup ps) {
		m_PageSetup = ps;
		repaint();
	}

	// ------------------------- ChangeListener interface ----------------------

	/**
	 * Repaint when PageSetup is modified.
	 */
	public void stateChanged(ChangeEvent ce) {
		repaint();
	}

	// ------------------------- public methods --------------------------------

	public Dimension getPaperSize() {
		// Needs a bound PageSetup.
		return new Dimension(m_PageSetup.getWidth(), m_PageSetup.getHeight());
	}

	// ------------------------- paint and subsidiaries ------------------------

	public void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		Dimension size = getSize();

		g2.setColor(Color.gray);
		g2.fillRect(0, 0, size.width, size.height);

		if (m_PageSetup != null) {
			int xTranslate = 0;
			int yTranslate = 0;
			Dimension pageSize = getPaperSize();

			// determine scaling and translate
			int numPages = m_PageSetup.getHorizontalPageCount();
			// Pages sit in one row with a PAGE_GAP after each; the width spans all of them, less
			// one.
			int catPaperSize = numPages * (pageSize.width + PAGE_GAP) - 1;

			// Both scales leave VIEW_MARGIN on each side, and the smaller one is used so the whole
			// row fits; the translation centers it in scaled units. One page of 10000 by 10000 in
			// a 420 by 220 view gives a row 10359 wide, xScale about 0.039 and yScale 0.02. So
			// 0.02 is used, with translations (21000 - 10359) / 2 = 5320 and (11000 - 10000) / 2 =
			// 500.
			double xScale = (size.width - 2d * VIEW_MARGIN) / catPaperSize;
			double yScale = (size.height - 2d * VIEW_MARGIN) / pageSize.height;

			if (xScale < yScale) {
				g2.scale(xScale, xScale);
				xTranslate = (int) ((size.width / xScale - catPaperSize) / 2);
				yTranslate = (int) ((size.height / xScale - pageSize.height) / 2);
			} else {
				g2.scale(yScale, yScale);
				xTranslate = (int) ((size.width / yScale - catPaperSize) / 2);
				yTranslate = (int) ((size.height / yScale - pageSize.height) / 2);
			}

			// determine columns on each page
			int columnCount = m_PageSetup.getColumnCount();
			int gutterWidth = 0;
			int columnWidth = 0;

			if (columnCount > 1) {
				int marginLeft = m_PageSetup.getLeft();
				int marginRight = m_PageSetup.getRight();
				// Columns are spread over the printable widths of all pages together. Width 12000,
				// margins 1000, one page, two columns and spacing 500 give (10000 - 500) / 2 =
				// 4750 per column.
				int totalWidth = (pageSize.width - marginRight - marginLeft) * numPages;

				gutterWidth = m_PageSetup.getColumnSpacing();
				totalWidth -= gutterWidth * (columnCount - 1);
				columnWidth = totalWidth / columnCount;
			}

			// plot each page
			int columnDelta = 0;

			for (int i = 0; i < numPages; i++) {
				g2.translate(xTranslate, yTranslate);

				g2.setColor(Color.white);
				g2.fillRect(0, 0, pageSize.width, pageSize.height);
				drawMargins(g2);

				if (columnCount > 1) {
					// columnDelta carries the point where the column pattern stopped on the
					// previous page.
					columnDelta = drawColumns(g2, columnDelta, columnWidth, gutterWidth);
				}

				g2.translate(-xTranslate, -yTranslate);
				xTranslate += pageSize.width + PAGE_GAP;
			}
		}
	}

	protected void drawMargins(Graphics2D g2) {
		g2.setColor(Color.blue);
		Dimension pageSize = getPaperSize();
		int left = m_PageSetup.getLeft();
		int right = m_PageSetup.getRight();
		int top = m_PageSetup.getTop();
		int bottom = m_PageSetup.getBottom();

		g2.drawLine(left, 0, left, pageSize.height);
		g2.drawLine(pageSize.width - right, 0, pageSize.width - right, pageSize.height);
		g2.drawLine(0, top, pageSize.width, top);
		g2.drawLine(0, pageSize.height - bottom, pageSize.width, pageSize.height - bottom);
	}

	protected int drawColumns(Graphics2D g2, int columnDelta, int columnWidth, int gutterWidth) {
		// When a column plus its gutter is 20 units wide or less, no lines are drawn and no offset
		// is carried.
		if (columnWidth + gutterWidth > VIEW_MARGIN) {
			int marginLeft = m_PageSetup.getLeft();
			int left = marginLeft + columnDelta;
			int right = m_PageSetup.getWidth() - m_PageSetup.getRight();
			int top = m_PageSetup.getTop();
			int bottom = m_PageSetup.getHeight() - m_PageSetup.getBottom();

			g2.setColor(Color.gray);

			int x = left - gutterWidth;

			if (x >= marginLeft) { // first line comes before first full column
				g2.drawLine(x, top, x, bottom);
			}
			x += gutterWidth;

			// Each pass draws a column's left edge, its right edge and the end of the following
			// gutter, skipping edges past the right margin. With the numbers above, lines fall at
			// 1000, 5750, 6250 and 11000, and the pass ends at 11500.
			while (x < right) {
				g2.drawLine(x, top, x, bottom);
				x += columnWidth;

				if (x <= right) {
					g2.drawLine(x, top, x, bottom);
				}
				x += gutterWidth;

				if (x <= right) {
					g2.drawLine(x, top, x, bottom);
				}
			}
			// The overshoot past the right margin, 500 in that example, starts the next page's
			// columns further right.
			return x - right;
		} else {
			return 0;
		}
	}

	// ------------------------- Swing methods ---------------------------------

	public Dimension getMinimumSize() {
		return new Dimension(3 * VIEW_MARGIN, 3 * VIEW_MARGIN);
	}

	// ------------------------- private data ----------------------------------

	protected static final int PAGE_GAP = 360;
	/**
	 * Space in view pixels kept around the row of pages; it is also the smallest
	 * column-plus-gutter width for which columns are drawn.
	 */
	protected static final int VIEW_MARGIN = 20;

	protected PageSetup m_PageSetup;
}
