/*
 * Models the blocks of a laid-out HTML fragment for drawing with Java2D: text blocks, rules,
 * table-row and cell markers, and nested tables, each reporting its margins, indent and pixel
 * height for a given width. List items carry a Prefix that draws a number, a bullet or a
 * horizontal shift before the text. Nested tables split the given width across their columns and
 * take the tallest column as their height.
 */
package com.alvator.report2.logical.callback.html2

import java.awt.Graphics2D
import java.text.AttributedString

import com.alvator.arch.LoggingHelper2
import com.alvator.report2.logical.callback.html2.HTMLCallback2._

/**
 * Common contract for every block: the left indent, the margins, the height at a given width, and
 * an optional prefix drawn before the content.
 */
trait LayoutBlock {
    def pxIndentWidth: Int
    def pxMargins: Margins
    def pxHeight(twipWidth: Int): Int
    def prefix: Option[Prefix]
}

sealed trait Prefix {
    def pxWidth: Int
    def render(g2d: Graphics2D, as: AttributedString): Unit
}

object Alignment {
    sealed trait Value
    object Left extends Value
    object Center extends Value
    object Right extends Value
    /**
     * Matching ignores case, and any unrecognised value, "left" included, gives Left.
     */
    def apply(s: String): Value =
        s.toLowerCase match {
            case "center" | "centre" => Center
            case "right" => Right
            case _ => Left
        }
}

case class OLPrefix(number: Int) extends Prefix {
    val pxWidth = Indent
    def render(g2d: Graphics2D, as: AttributedString): Unit = {
        val text = s"$number."
        val myas = new AttributedString(text)
        val ait = as.getIterator
        // Copies the attributes at the iterator's first position onto the number text, so "3."
        // takes on the styling of the item's text.
        myas.addAttributes(ait.getAttributes(), 0, text.length)

        RenderAttributedString.run(g2d,
                                   ASLayoutBlock(myas, Margins(0, 0, 0, 0),
                                                 Alignment.Right, None),
                                   pxWidth * 10)
    }
}

case class ULPrefix(depth: Int) extends Prefix {
    /**
     * Only nested lists are shifted, by half an Indent per extra level: depth 3 moves right by
     * Indent / 2 * 2.
     */
    val tabIndent = if (depth > 1) Indent / 2 * (depth - 1) else 0
    val pxWidth = Indent
    def render(g2d: Graphics2D, as: AttributedString): Unit = {
        // The translation is not undone here, so it stays on g2d for whatever is drawn after it.
        if (tabIndent > 0) g2d.translate(tabIndent, 0)

        val text = "\u2022"
        val myas = new AttributedString(text)
        val ait = as.getIterator
        myas.addAttributes(ait.getAttributes(), 0, text.length)

        RenderAttributedString.run(g2d,
                                   ASLayoutBlock(myas, Margins(0, 0, 0, 0),
                                                 Alignment.Center, None),
                                   Indent * 20)
    }
}

final case class TabPrefix(pxWidth: Int) extends Prefix {
    def render(g2d: Graphics2D, as: AttributedString): Unit = {
        // Draws nothing and only moves g2d right by the prefix width.
        g2d.translate(pxWidth, 0)
    }
}

case class Margins(top: Int, right: Int, bottom: Int, left: Int)

case class ASLayoutBlock(as: AttributedString,
                         pxMargins: Margins,
                         alignment: Alignment.Value,
                         prefix: Option[Prefix]) extends LayoutBlock {
    /**
     * The left margin plus the prefix width, or the margin alone when there is no prefix.
     */
    override def pxIndentWidth = pxMargins.left + prefix.map { _.pxWidth }.getOrElse(0)

    override def pxHeight(twipWidth: Int) = pxMargins.top + RenderAttributedString.pixelHeight(as, twipWidth) + pxMargins.bottom

    override def toString(): String = {
        val it = as.getIterator
        val buffer = new StringBuilder
        var ch = it.current()
        while (ch != java.text.CharacterIterator.DONE) {
            buffer += ch
            ch = it.next()
        }
        s"ASLayoutBlock($buffer prefix=$prefix)"
    }
}

case object HRLayoutBlock extends LayoutBlock {
    /**
     * Rules take this height at any width.
     */
    val FixedHeight = 12
    val pxMargins = Margins(0, 0, 0, 0)
    def pxIndentWidth = 0
    def pxHeight(twipWidth: Int) = FixedHeight
    def prefix: Option[Prefix] = None
}

case object BeginTRLayoutBlock extends LayoutBlock {
    val pxMargins = Margins(0, 0, 0, 0)
    def pxIndentWidth = 0
    /**
     * Row and cell markers take no vertical space themselves.
     */
    def pxHeight(twipWidth: Int) = 0
    def prefix: Option[Prefix] = None
}

final case class TDLayoutBlock(optWidth: Option[Int]) extends LayoutBlock {
    val pxMargins = Margins(0, 0, 0, 0)
    def pxIndentWidth = 0
    def pxHeight(twipWidth: Int) = 0
    def prefix: Option[Prefix] = None
}

case class TD(optWidth: Option[Int], children: List[LayoutBlock])

case class NestedLayoutBlock(pxIndentWidth: Int, columns: List[TD]) extends LayoutBlock with LoggingHelper2 {
    val pxMargins = Margins(0, 0, 0, 0)
    /**
     * Both table margins scaled by 20, since the result is subtracted from column widths in twips.
     */
    val FullPadding = 2 * TableMargin * 20

    def twWidths(twipWidth: Int): List[Int] = {
        // Columns without a width take the smallest declared one; for Some(2000), None, Some(1000)
        // the weights are 2000, 1000, 1000.
        if (columns.exists(_.optWidth.isDefined)) {
            val minWidth = columns.flatMap(_.optWidth).minOption.getOrElse(0)
            val widths = columns.map { td => td.optWidth.getOrElse(minWidth) }
            val totalWidth = widths.sum
            val remainder = twipWidth
            buildRatios(widths, totalWidth, remainder)
        } else {
            // With no widths declared, each column gets an equal share, and integer division drops
            // any leftover.
            val oneCol = twipWidth / columns.size
            columns.map { td => oneCol }
        }
    }

    // Shares the remaining width out in proportion, so the last column takes what is left after rounding
    def buildRatios(as: List[Int], total: Int, remainder: Int): List[Int] =
        // For weights 100, 200, 100 and 1000 twips: 1000*100/400 = 250, then 750*200/300 = 500,
        // then 250*100/100 = 250.
        as match {
            case Nil => Nil
            case head :: tail =>
                val a = buildRatio(head, total, remainder)
                a :: buildRatios(tail, total - head, remainder - a)
        }

    def buildRatio(a: Int, total: Int, remainder: Int): Int = {
        remainder * a / total
    }

    def pxHeight(twipWidth: Int) = internalPxHeight(twWidths(twipWidth))

    def internalPxHeight(twWidths: List[Int]): Int = {
        // Each column is measured at its width minus the padding, and the tallest column sets the
        // table's height.
        columns.zip(twWidths).map{ x => maxHeight(x._2 - FullPadding)(x._1) }.reduce(math.max(_,_))
    }

    def prefix: Option[Prefix] = None

    private def maxHeight(twipWidth: Int)(td: TD): Int = {
        val heights = td.children.map { _.pxHeight(twipWidth) }
        // The children are stacked, so their heights add up, plus one margin above and one below.
        heights.sum + 2 * TableMargin
    }
}
