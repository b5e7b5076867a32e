// Stand-in for the unserved com.brunchboy RelativeLayout library: a small layout manager that
// places components (found by the name they were added under, or getName()) by constraints on
// their edges, centres and sizes relative to other components or to "_container". Only the calls
// the project makes (addConstraint and the LayoutManager2 contract) are provided.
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
    }

    public void addLayoutComponent(Component comp, Object constraints) {
        if (constraints instanceof String) m_Names.put(comp, (String) constraints);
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

    public Dimension preferredLayoutSize(Container parent) {
        return new Solver(parent, true).extent();
    }

    public Dimension minimumLayoutSize(Container parent) {
        return preferredLayoutSize(parent);
    }

    public void layoutContainer(Container parent) {
        Solver s = new Solver(parent, false);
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

    /**
     * Resolves positions for one pass. In sizing mode the container's far edges are unknown, so
     * constraints against them are dropped and the extent is taken from what the components need.
     */
    private class Solver {
        final Container m_Parent;
        final boolean m_Sizing;
        final Insets m_Insets;
        final Map<String, Component> m_Comps = new LinkedHashMap<String, Component>();
        final Map<String, int[]> m_H = new HashMap<String, int[]>();
        final Map<String, int[]> m_V = new HashMap<String, int[]>();
        final Set<String> m_Busy = new HashSet<String>();

        Solver(Container parent, boolean sizing) {
            m_Parent = parent;
            m_Sizing = sizing;
            m_Insets = parent.getInsets();
            for (Component c : parent.getComponents()) {
                if (!c.isVisible()) continue;
                String n = nameOf(c);
                if (n != null) m_Comps.put(n, c);
            }
        }

        Dimension extent() {
            int w = 0, h = 0;
            for (String n : m_Comps.keySet()) {
                int[] hs = span(n, true);
                int[] vs = span(n, false);
                w = Math.max(w, hs[0] + hs[1] + farGap(n, AttributeType.RIGHT));
                h = Math.max(h, vs[0] + vs[1] + farGap(n, AttributeType.BOTTOM));
            }
            return new Dimension(w + m_Insets.right, h + m_Insets.bottom);
        }

        /** Room a component keeps from the container's far edge (a negative offset inward). */
        private int farGap(String n, AttributeType t) {
            Map<AttributeType, AttributeConstraint> cons = m_Constraints.get(n);
            AttributeConstraint c = cons == null ? null : cons.get(t);
            if (c != null && CONTAINER.equals(c.getAnchor()) && c.getType() == t) return Math.max(0, -c.getOffset());
            return 0;
        }

        /** {position, size} of the named component along one axis. */
        int[] span(String name, boolean horiz) {
            Map<String, int[]> cache = horiz ? m_H : m_V;
            int[] r = cache.get(name);
            if (r != null) return r;
            String key = name + (horiz ? "#h" : "#v");
            if (!m_Busy.add(key)) {
                // A cycle: fall back to the preferred size at the near edge.
                Component c = m_Comps.get(name);
                Dimension p = c.getPreferredSize();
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

        private int[] solve(String name, boolean horiz) {
            Component c = m_Comps.get(name);
            Dimension pref = c.getPreferredSize();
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
                switch (t) {
                    case LEFT: return left;
                    case TOP: return top;
                    default:
                        if (m_Sizing) return null;
                }
                int right = m_Parent.getWidth() - m_Insets.right;
                int bottom = m_Parent.getHeight() - m_Insets.bottom;
                switch (t) {
                    case RIGHT: return right;
                    case BOTTOM: return bottom;
                    case HORIZONTAL_CENTER: return (left + right) / 2;
                    case VERTICAL_CENTER: return (top + bottom) / 2;
                    case WIDTH: return right - left;
                    default: return bottom - top;
                }
            }
            if (!m_Comps.containsKey(anchor)) return null;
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
