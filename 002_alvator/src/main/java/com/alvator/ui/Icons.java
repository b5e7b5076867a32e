/*
 * Builds small fixed-size icons that draw themselves with Graphics calls; each one is a Drawn that
 * reports its size and paints at the given position. The tree marks prefer the look and feel's
 * icons and fall back to the drawn plus and minus boxes.
 */
package com.alvator.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.UIManager;

/**
 * Small icons drawn in code: colour swatches, blank indents, tree expand/collapse marks and
 * plus/minus buttons.
 */
public final class Icons {
    private Icons() {}

    /** A 12x12 swatch of the colour with a grey frame. */
    public static Icon getColourIcon(final Color color) {
        return new Drawn(12, 12) {
            void draw(Graphics g, int x, int y) {
                g.setColor(color);
                g.fillRect(x, y, 12, 12);
                g.setColor(Color.GRAY);
                // drawRect covers one pixel more than its size, so 11 frames the 12-pixel square
                // exactly.
                g.drawRect(x, y, 11, 11);
            }
        };
    }

    /** An empty icon of the given width, used to indent text. */
    public static Icon getIndentIcon(int width) {
        return new Drawn(width, 1) {
            void draw(Graphics g, int x, int y) {
            }
        };
    }

    public static Icon getTreeExpandedIcon() {
        Icon icon = UIManager.getIcon("Tree.expandedIcon");
        // UIManager gives null when the look and feel defines no such icon.
        return icon != null ? icon : getMinus();
    }

    public static Icon getTreeCollapsedIcon() {
        Icon icon = UIManager.getIcon("Tree.collapsedIcon");
        return icon != null ? icon : getPlus();
    }

    public static Icon getPlus() {
        return PLUS;
    }

    public static Icon getMinus() {
        return MINUS;
    }

    private static final Icon PLUS = new Drawn(9, 9) {
        void draw(Graphics g, int x, int y) {
            box(g, x, y);
            // The vertical bar crosses the horizontal bar that box draws at the centre, x + 4, y +
            // 4, turning the minus into a plus.
            g.drawLine(x + 4, y + 2, x + 4, y + 6);
        }
    };

    private static final Icon MINUS = new Drawn(9, 9) {
        void draw(Graphics g, int x, int y) {
            box(g, x, y);
        }
    };

    /**
     * Shared by both boxes: a white 9x9 field, a grey frame drawn at size 8 so it stays inside
     * that field, and the black horizontal bar.
     */
    private static void box(Graphics g, int x, int y) {
        g.setColor(Color.WHITE);
        g.fillRect(x, y, 9, 9);
        g.setColor(Color.GRAY);
        g.drawRect(x, y, 8, 8);
        g.setColor(Color.BLACK);
        g.drawLine(x + 2, y + 4, x + 6, y + 4);
    }

    private abstract static class Drawn implements Icon {
        private final int m_Width, m_Height;

        Drawn(int width, int height) {
            m_Width = width;
            m_Height = height;
        }

        abstract void draw(Graphics g, int x, int y);

        /**
         * The component argument is unused; drawing depends only on the Graphics and the position.
         */
        public void paintIcon(Component c, Graphics g, int x, int y) {
            draw(g, x, y);
        }

        public int getIconWidth() {
            return m_Width;
        }

        public int getIconHeight() {
            return m_Height;
        }
    }
}
