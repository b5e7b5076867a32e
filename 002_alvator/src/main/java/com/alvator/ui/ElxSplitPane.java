/*
 * Builds a split pane whose two sides sit in panels with a ShadowBorder, and tightens each border
 * side that faces the divider. setLeftComponent and setRightComponent pass every child through
 * firstWrapper or secondWrapper. A plain component is wrapped in a new BorderLayout panel. A
 * nested ElxSplitPane is left unwrapped and instead tightens that same side on both of its own
 * children, recursing through deeper nested panes. The tight helpers later cast children back to
 * JPanel and ShadowBorder, so they rely on each child having come through these setters.
 */
package com.alvator.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.SystemColor;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

/**
 * A split pane that wraps its components in shadow borders and tightens the
 * border sides that face the divider. Nested split panes are not wrapped;
 * their own components are tightened instead.
 */
public class ElxSplitPane extends JSplitPane {
    /**
     * UI delegate whose only change is the divider it creates.
     */
    private static class ElxSplitPaneUI extends BasicSplitPaneUI {
        public @Override BasicSplitPaneDivider createDefaultDivider() {
            return new ElxSplitPaneDivider(this);
        }
    }

    /**
     * Prepares c as the second (right or bottom) child. A horizontal split tightens the left
     * border side and a vertical split the top. A nested pane must already hold both of its
     * children, because secondOfSplit tightens them at once. Null stays null.
     */
    protected static Component secondWrapper(int o, Component c) {
        if (c == null) return null;

        if (c instanceof ElxSplitPane) {
            ElxSplitPane p = (ElxSplitPane)c;
            p.secondOfSplit(o);
        } else {
            JPanel p = new JPanel(new BorderLayout());
            ShadowBorder b = new ShadowBorder();
            if (o == HORIZONTAL_SPLIT) b.tightLeft();
            else b.tightTop();
            p.setBorder(b);
            p.add(c);
            c = p;
        }
        return c;
    }

    /**
     * Mirror of secondWrapper for the first (left or top) child: a horizontal split tightens the
     * right side, a vertical split the bottom. Example: in a horizontal pane whose left child is a
     * vertical ElxSplitPane, both the top and bottom children of that nested pane get their right
     * sides tightened.
     */
    protected static Component firstWrapper(int o, Component c) {
        if (c == null) return null;

        if (c instanceof ElxSplitPane) {
            ElxSplitPane p = (ElxSplitPane)c;
            p.firstOfSplit(o);
        } else {
            JPanel p = new JPanel(new BorderLayout());
            ShadowBorder b = new ShadowBorder();
            if (o == HORIZONTAL_SPLIT) b.tightRight();
            else b.tightBottom();
            p.setBorder(b);
            p.add(c);
            c = p;
        }
        return c;
    }

    public ElxSplitPane() {
        super();
        // This constructor alone keeps a 5-pixel empty margin and the default divider size.
        setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
    }

    public ElxSplitPane(int o) {
        this(o,false);
    }

    public ElxSplitPane(int o, boolean drag) {
        super(o,drag);
        setBorder(BorderFactory.createEmptyBorder());
        this.setDividerSize(4);
    }

    public ElxSplitPane(int o, Component l, Component r) {
        this(o,false,l,r);
    }

    public ElxSplitPane(int o, boolean drag, Component l, Component r) {
        super(o,drag,l,r);
        // Only this constructor installs ElxSplitPaneUI, so only panes built this way get the flat
        // divider.
        this.setUI(new ElxSplitPaneUI());
        setBorder(BorderFactory.createEmptyBorder());
        this.setDividerSize(4);
    }

    /**
     * Reads the orientation at call time, so changing the orientation after the children are set
     * does not re-tighten their borders.
     */
    public @Override void setLeftComponent(Component c) {
        super.setLeftComponent(firstWrapper(getOrientation(),c));
    }
    public @Override void setRightComponent(Component c) {
        super.setRightComponent(secondWrapper(getOrientation(), c));
    }

    /**
     * A nested pane passes the tightening on to both of its children. Any other child must be a
     * JPanel with a ShadowBorder, or the casts throw ClassCastException.
     */
    protected void tightTop(Component c) {
        if (c instanceof ElxSplitPane) ((ElxSplitPane)c).tightTop();
        else {
            JPanel p = (JPanel)c;
            ShadowBorder b = (ShadowBorder)p.getBorder();
            b.tightTop();
        }
    }

    protected void tightBottom(Component c) {
        if (c instanceof ElxSplitPane) ((ElxSplitPane)c).tightBottom();
        else {
            JPanel p = (JPanel)c;
            ShadowBorder b = (ShadowBorder)p.getBorder();
            b.tightBottom();
        }
    }

    protected void tightLeft(Component c) {
        if (c instanceof ElxSplitPane) ((ElxSplitPane)c).tightLeft();
        else {
            JPanel p = (JPanel)c;
            ShadowBorder b = (ShadowBorder)p.getBorder();
            b.tightLeft();
        }
    }

    protected void tightRight(Component c) {
        if (c instanceof ElxSplitPane) ((ElxSplitPane)c).tightRight();
        else {
            JPanel p = (JPanel)c;
            ShadowBorder b = (ShadowBorder)p.getBorder();
            b.tightRight();
        }
    }

    /**
     * Tightens the side of this pane that faces the divider of an enclosing pane with orientation
     * o.
     */
    protected void firstOfSplit(int o) {
        if (o == HORIZONTAL_SPLIT) tightRight();
        else tightBottom();
    }

    protected void secondOfSplit(int o) {
        if (o == HORIZONTAL_SPLIT) tightLeft();
        else tightTop();
    }

    /**
     * Tightens the left and right children. Both must be set, or the tightening throws.
     */
    protected void tightLeft() {
        Component c = getLeftComponent();
        tightLeft(c);

        c = getRightComponent();
        tightLeft(c);
    }

    protected void tightTop() {
        Component c = getLeftComponent();
        tightTop(c);

        c = getRightComponent();
        tightTop(c);
    }

    protected void tightRight() {
        Component c = getLeftComponent();
        tightRight(c);

        c = getRightComponent();
        tightRight(c);
    }

    protected void tightBottom() {
        Component c = getLeftComponent();
        tightBottom(c);

        c = getRightComponent();
        tightBottom(c);
    }

    private static class ElxSplitPaneDivider extends BasicSplitPaneDivider {
        public ElxSplitPaneDivider( BasicSplitPaneUI ui ) {
            super(ui);
        }

        /**
         * Draws only a flat fill in the system control color over the whole divider, without
         * calling the basic divider's painting.
         */
        public @Override void paint( Graphics g ) {
            Dimension d = this.getSize();
            g.setColor( SystemColor.control);
            g.fillRect(0,0,d.width,d.height);
        }
    }
} // eof class ElxSplitPane
