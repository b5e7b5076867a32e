/*
 * Draws layout blocks onto a Graphics2D and measures how tall they are, working from widths in
 * twips that become pixels when divided by 20. run picks the drawing by block kind.
 * Attributed-string blocks are word-wrapped with LineBreakMeasurer and aligned. Rules are one
 * horizontal line. Nested blocks draw table borders, then call run again for each column's
 * children, shifting the Graphics2D origin. pixelHeight repeats the same wrapping loop on a
 * scratch image to get a height without drawing, while getText and dump flatten blocks to strings.
 */
package com.alvator.report2.logical.callback.html2

import java.awt.font._
import java.awt.image.BufferedImage
import java.awt.{Color, Graphics2D, RenderingHints}
import java.awt.geom._
import java.text._

import com.alvator.arch.LoggingHelper2

object RenderAttributedString extends LoggingHelper2 {
    import HTMLCallback2._

    def run(g2d:Graphics2D, blk:LayoutBlock, twipWidth:Int):Unit = {
        blk match {
            case asblk:ASLayoutBlock => runAS(g2d, asblk, twipWidth)
            case HRLayoutBlock => runHR(g2d, twipWidth)
            case nestblk:NestedLayoutBlock => runNLB(g2d, nestblk, twipWidth)
            case x => // do nothing for now
        }
    }

    def runAS(g2d:Graphics2D, blk:ASLayoutBlock, twipWidth:Int) = {
        val as = blk.as
        val ait = as.getIterator
        val endIndex = ait.getEndIndex
        if (endIndex > 0) {
            // Rounds up so a partial pixel still counts, e.g. 1010 twips gives ceil(50.5) = 51 px.
            val pxWidth = math.ceil(twipWidth / 20f).toInt
            val pen = new Point2D.Float(0, 0)
            g2d.setColor(Color.BLACK)
            val frc = g2d.getFontRenderContext
            val measurer = new LineBreakMeasurer(ait, frc)
            try {
                // Each nextLayout consumes one wrapped line, so the loop stops once every
                // character is placed; an exception ends the remaining lines and is only logged.
                while (measurer.getPosition < endIndex) {
                    val layout = measurer.nextLayout(pxWidth)
                    // Moves to the baseline before drawing, so each line's tops sit below the
                    // previous line's descent and leading.
                    pen.y += layout.getAscent
                    blk.alignment match {
                        case Alignment.Left  => layout.draw(g2d, pen.x, pen.y)
                        case Alignment.Right => {
                            val advance = layout.getAdvance
                            layout.draw(g2d, pen.x + pxWidth - advance, pen.y)
                        }
                        case Alignment.Center => {
                            val advance = layout.getAdvance
                            // For example, pxWidth 100 and advance 40 put the line at x = 50 - 20
                            // = 30.
                            layout.draw(g2d, pen.x + pxWidth/2 - advance/2, pen.y)
                        }
                    }
                    pen.y += (layout.getDescent + layout.getLeading)
                }
            } catch {
                case ex:Exception =>
                    log.warn(s"[runAS] Can't break line with twipWidth $twipWidth: $ex")
            }
        }
    }

    def runNLB(g2d:Graphics2D, blk:NestedLayoutBlock, twipWidth:Int) = {
        // Column widths in twips, one per column, paired with blk.columns below.
        val widths = blk.twWidths(twipWidth)

        val pxHeight = blk.internalPxHeight(widths)
        // Borders and separators are drawn once for each colour TableLine yields, and not at all
        // if it yields none.
        TableLine.foreach { color => 
            g2d.setColor(color)
            g2d.drawRect(0, 0, twipWidth / 20, pxHeight)

            // columns separators
            drawTableVerticals(g2d, widths, pxHeight)    
            
            g2d.setColor(Color.BLACK)  // back to black
        }

        // now draw the content
        var x = TableMargin
        (blk.columns zip widths).zipWithIndex.foreach { case ((td, colWidth), i) =>
            var y = TableMargin
            val actualWidth = colWidth - blk.FullPadding
             g2d.translate(x, y)
            log.debug(s"g2d.translate($x,$y)")

            td.children.foreach { child =>
                run(g2d, child, actualWidth)

                // Shifts the origin down by the child's pixel height so the next child stacks
                // directly below it.
                val height = child.pxHeight(actualWidth)  // cell height
                g2d.translate(0, height)
                y += height
            }

            // Undoes the column's starting offset plus every child shift, giving the next column
            // the table's origin again.
            g2d.translate(-x, -y)
            x += (colWidth / 20)
        }
        
        
    }

    def drawTableVerticals(g2d:Graphics2D, widths:List[Int], pxHeight:Int):Unit = {
        var baseX = 0
        // Skips the last width because the outer rectangle already draws the right edge. Sums stay
        // in twips and are divided only when drawing, so widths 1000 and 1010 place one separator
        // at 50 px.
        widths.dropRight(1).foreach { x =>
            baseX += x
            g2d.drawLine(baseX / 20, 0, baseX / 20, pxHeight)
        }
    }

    def runHR(g2d:Graphics2D, twipWidth:Int) = {
        g2d.setColor(Color.BLACK)
        // Draws the rule halfway down the block's fixed height.
        val y = HRLayoutBlock.FixedHeight / 2
        g2d.drawLine(0, y, twipWidth / 20, y)
    }

    // scratch image, only used to obtain a FontRenderContext for measuring
    val dummy = new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB)
    /**
     * Gives the height of the wrapped text as the sum of each line's ascent, descent and leading,
     * rounded up to whole pixels. An exception keeps the height reached so far.
     */
    def pixelHeight(as:AttributedString, twipWidth:Int):Int = {
        var y = 0f
        val pxWidth = math.ceil(twipWidth / 20f).toInt
        
        val g2d = setupGraphics(dummy.createGraphics)
        val frc = g2d.getFontRenderContext
        
        
        val ait = as.getIterator
        val measurer = new LineBreakMeasurer(ait, frc)

        try {
            while (measurer.getPosition < ait.getEndIndex) {
                val layout = measurer.nextLayout(pxWidth)
                y = y + layout.getAscent + layout.getDescent + layout.getLeading
            }
        } catch {
            case ex:Exception => 
                log.warn(s"[pixelHeight] Can't break line with twipWidth $twipWidth: $ex")
        }
        // Each call disposes its own Graphics2D, while the scratch image stays shared.
        g2d.dispose
        math.ceil(y).toInt
    }

    def dump(lb:LayoutBlock):Unit = {
        // Logs the block's indent width, then its characters, or its toString for non-text blocks.
        var sb = "dumpLayout: " + lb.pxIndentWidth + " "
        lb match {
            case asblk:ASLayoutBlock => {
            val ait = asblk.as.getIterator
            var c = ait.first
            while (c != CharacterIterator.DONE) {
                sb += c
                c = ait.next
            }
            }
        case _ => sb += lb
        }
        HTMLCallback2.log.info(sb)
    }

    /**
     * Nested blocks become one line, e.g. columns holding "a","b" and "c" give "[a,b][c]". Other
     * block kinds give their class name.
     */
    def getText(lb:LayoutBlock):String = {
        var sb = ""
        lb match {
            case asblk:ASLayoutBlock => {
                val ait = asblk.as.getIterator
                var c = ait.first
                while (c != CharacterIterator.DONE) {
                    sb += c
                    c = ait.next
                }
            }
            case nblk:NestedLayoutBlock => {
                // we try to flatten the table out to a line so we can compare
                // with expected value
                sb +=
                (nblk.columns map { col =>
                    (col.children map { child => getText(child) } mkString(","))
                } mkString("[", "][", "]"))
            }
            case lb => sb += lb.getClass.getName
        }
        sb
    }

    /**
     * Turns on antialiasing and fractional metrics, then returns the same Graphics2D so the call
     * can be chained.
     */
    def setupGraphics(g2:Graphics2D):Graphics2D = {
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON)
        g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        g2
    }
}
