// Stand-in for the unserved com.brunchboy RelativeLayout library: a small layout manager that
// places components (found by the name they were added under, or getName()) by constraints on
// their edges, centres and sizes relative to other components or to "_container"; a component
// added under a name takes that name when it has none and no other component of its container
// bears it, as the callers inject texts by it (a field added under its label's name doesn't take
// the label's text). A hidden component keeps its place; a name that has constraints but no
// component is an empty one placed by them. Only the calls the project makes (addConstraint and
// the LayoutManager2 contract) are provided.
package com.brunchboy.util.swing.relativelayout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class RelativeLayout implements LayoutManager2 {
    public static final String CONTAINER = "_container";

    private final Map<String, Map<AttributeType, AttributeConstraint>> m_Constraints =
        new HashMap<String, Map<AttributeType, AttributeConstraint>>();
    private final Map<Component, String> m_Names = new HashMap<Component, String>();

    public void addConstraint(String name, AttributeType type, AttributeConstraint constraint) {
        Map<AttributeType, AttributeConstraint> map = m_Constraints.get(name);
        if (map == null) {
            map = new EnumMap<AttributeType, AttributeConstraint>(AttributeType.class);
            m_Constraints.put(name, map);
        }
        map.put(type, constraint);
    }

    // ----------------------------------------------------------------------------------------
    // LayoutManager2
    // ----------------------------------------------------------------------------------------
    public void addLayoutComponent(String name, Component comp) {
        if (name != null) m_Names.put(comp, name);
        if (name != null && comp.getName() == null && !named(comp.getParent(), name)) comp.setName(name);
    }

    private static boolean named(Container parent, String name) {
        if (parent != null) for (Component c : parent.getComponents()) if (name.equals(c.getName())) return true;
        return false;
    }

    public void addLayoutComponent(Component comp, Object constraints) {
        if (constraints instanceof String) addLayoutComponent((String) constraints, comp);
    }

    public void removeLayoutComponent(Component comp) {
        m_Names.remove(comp);
    }

    public Dimension maximumLayoutSize(Container target) {
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    public float getLayoutAlignmentX(Container target) {
        return 0.5f;
    }

    public float getLayoutAlignmentY(Container target) {
        return 0.5f;
    }

    public void invalidateLayout(Container target) {
    }

    /**
     * The least size at which every component keeps its preferred size inside the insets: the
     * components are placed at a trial size and at a larger one, which tells how each edge moves
     * with the container's (right and bottom anchors, centres), and the trial grows by what is
     * still missing; a few rounds settle the anchors that take the outermost of several names.
     */
    public Dimension preferredLayoutSize(Container parent) {
        Insets in = parent.getInsets();
        int w = in.left + in.right, h = in.top + in.bottom;
        for (int round = 0; round < 8; round++) {
            Solver at = new Solver(parent, w, h), grown = new Solver(parent, w + GROW, h + GROW);
            int nw = w, nh = h;
            for (Map.Entry<String, Component> e : at.m_Comps.entrySet()) {
                Dimension p = e.getValue().getPreferredSize();
                String n = e.getKey();
                nw = Math.max(nw, need(at.span(n, true), grown.span(n, true), w, in.left, in.right, p.width));
                nh = Math.max(nh, need(at.span(n, false), grown.span(n, false), h, in.top, in.bottom, p.height));
            }
            if (nw == w && nh == h) break;
            w = nw;
            h = nh;
        }
        return new Dimension(w, h);
    }

    private static final int GROW = 10000;

    /**
     * The container extent from which a component's span {position, size} (at extent {@code size},
     * and {@code grown} at GROW more) starts inside the near inset, has its preferred size where it
     * is stretched, and ends inside the far inset.
     */
    private static int need(int[] at, int[] grown, int size, int near, int far, int pref) {
        double movePos = (grown[0] - at[0]) / (double) GROW, moveSize = (grown[1] - at[1]) / (double) GROW;
        double more = 0;
        if (at[0] < near && movePos > 0) more = Math.max(more, (near - at[0]) / movePos);
        if (at[1] < pref && moveSize > 0) more = Math.max(more, (pref - at[1]) / moveSize);
        int end = at[0] + Math.max(at[1], 0) + far;
        if (end > size && movePos + moveSize < 1) more = Math.max(more, (end - size) / (1 - movePos - moveSize));
        return size + (int) Math.ceil(more);
    }

    public Dimension minimumLayoutSize(Container parent) {
        return preferredLayoutSize(parent);
    }

    public void layoutContainer(Container parent) {
        Solver s = new Solver(parent, parent.getWidth(), parent.getHeight());
        for (Map.Entry<String, Component> e : s.m_Comps.entrySet()) {
            int[] h = s.span(e.getKey(), true);
            int[] v = s.span(e.getKey(), false);
            e.getValue().setBounds(h[0], v[0], Math.max(0, h[1]), Math.max(0, v[1]));
        }
    }

    private String nameOf(Component c) {
        String n = m_Names.get(c);
        return n != null ? n : c.getName();
    }

    /** Resolves positions for one pass, in a container of the given size. */
    private class Solver {
        final int m_Width, m_Height;
        final Insets m_Insets;
        final Map<String, Component> m_Comps = new LinkedHashMap<String, Component>();
        final Map<String, int[]> m_H = new HashMap<String, int[]>();
        final Map<String, int[]> m_V = new HashMap<String, int[]>();
        final Set<String> m_Busy = new HashSet<String>();

        Solver(Container parent, int width, int height) {
            m_Width = width;
            m_Height = height;
            m_Insets = parent.getInsets();
            for (Component c : parent.getComponents()) {
                String n = nameOf(c);
                if (n != null) m_Comps.put(n, c);
            }
        }

        /** {position, size} of the named component along one axis. */
        int[] span(String name, boolean horiz) {
            Map<String, int[]> cache = horiz ? m_H : m_V;
            int[] r = cache.get(name);
            if (r != null) return r;
            String key = name + (horiz ? "#h" : "#v");
            if (!m_Busy.add(key)) {
                // A cycle: fall back to the preferred size at the near edge.
                Dimension p = prefOf(name);
                return new int[] {horiz ? m_Insets.left : m_Insets.top, horiz ? p.width : p.height};
            }
            try {
                r = solve(name, horiz);
                cache.put(name, r);
                return r;
            } finally {
                m_Busy.remove(key);
            }
        }

        /** An empty size for a name that has constraints but no component. */
        private Dimension prefOf(String name) {
            Component c = m_Comps.get(name);
            return c == null ? new Dimension() : c.getPreferredSize();
        }

        private int[] solve(String name, boolean horiz) {
            Dimension pref = prefOf(name);
            Map<AttributeType, AttributeConstraint> cons = m_Constraints.get(name);
            AttributeType near = horiz ? AttributeType.LEFT : AttributeType.TOP;
            AttributeType far = horiz ? AttributeType.RIGHT : AttributeType.BOTTOM;
            AttributeType mid = horiz ? AttributeType.HORIZONTAL_CENTER : AttributeType.VERTICAL_CENTER;
            AttributeType ext = horiz ? AttributeType.WIDTH : AttributeType.HEIGHT;

            Integer lo = value(cons, near), hi = value(cons, far), ctr = value(cons, mid);
            Integer size = value(cons, ext);
            int sz = size != null ? size : (horiz ? pref.width : pref.height);

            if (lo != null && hi != null) return new int[] {lo, hi - lo};
            if (lo != null) return new int[] {lo, sz};
            if (hi != null) return new int[] {hi - sz, sz};
            if (ctr != null) return new int[] {ctr - sz / 2, sz};
            return new int[] {horiz ? m_Insets.left : m_Insets.top, sz};
        }

        private Integer value(Map<AttributeType, AttributeConstraint> cons, AttributeType t) {
            if (cons == null) return null;
            AttributeConstraint c = cons.get(t);
            if (c == null) return null;
            Integer base = null;
            for (String anchor : c.getAnchor().split(",")) {
                Integer v = anchorValue(anchor.trim(), c.getType());
                if (v == null) continue;
                if (base == null) base = v;
                else if (c.getType() == AttributeType.LEFT || c.getType() == AttributeType.TOP) base = Math.min(base, v);
                else base = Math.max(base, v);
            }
            return base == null ? null : base + c.getOffset();
        }

        private Integer anchorValue(String anchor, AttributeType t) {
            if (CONTAINER.equals(anchor)) {
                int left = m_Insets.left, top = m_Insets.top;
                int right = m_Width - m_Insets.right;
                int bottom = m_Height - m_Insets.bottom;
                switch (t) {
                    case LEFT: return left;
                    case TOP: return top;
                    case RIGHT: return right;
                    case BOTTOM: return bottom;
                    case HORIZONTAL_CENTER: return (left + right) / 2;
                    case VERTICAL_CENTER: return (top + bottom) / 2;
                    case WIDTH: return right - left;
                    default: return bottom - top;
                }
            }
            if (!m_Comps.containsKey(anchor) && !m_Constraints.containsKey(anchor)) return null;
            int[] s = span(anchor, t.isHorizontal());
            switch (t) {
                case LEFT: case TOP: return s[0];
                case RIGHT: case BOTTOM: return s[0] + s[1];
                case HORIZONTAL_CENTER: case VERTICAL_CENTER: return s[0] + s[1] / 2;
                default: return s[1];
            }
        }
    }
}
