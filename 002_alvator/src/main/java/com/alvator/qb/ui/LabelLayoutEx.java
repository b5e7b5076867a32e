/*
 * Lays out children as consecutive label/value pairs, one pair per row, in the container's child
 * order. Labels share a left column as wide as the widest label, and values start after the
 * horizontal gap. A value stretches to the right inset unless it was added with the "FIXED"
 * constraint. The vertical alignment offsets the shorter component of a pair within its row.
 */
package com.alvator.qb.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.io.Serializable;
import java.util.Hashtable;

public class LabelLayoutEx implements LayoutManager, Serializable {
	/**
	 * TOP leaves both components at the row's top, because no offset is computed for it.
	 */
	public static final int TOP = 1;
	public static final int CENTER = 2;
	public static final int BOTTOM = 3;

	public LabelLayoutEx() {
		// The defaults are a 5-pixel horizontal gap, no vertical gap and TOP alignment.
		this(5, 0);
	}

	public LabelLayoutEx(final int hgap, final int vgap) {
		this(hgap, vgap, TOP);
	}

	public LabelLayoutEx(final int hgap, final int vgap, final int align) {
		m_HGap = hgap;
		m_VGap = vgap;
		m_Alignment = align;
	}

	public void setVerticalAlignment(final int alignment) {
		m_Alignment = alignment;
	}

	public void addLayoutComponent(final String name, final Component c) {
		// Hashtable rejects null values, so a missing constraint is stored as "".
		m_Map.put(c, name == null ? "" : name);
	}
	
	public void removeLayoutComponent(final Component c) {
		m_Map.remove(c);
	}
	
	public Dimension preferredLayoutSize(final Container parent) {
		return minimumLayoutSize(parent);
	}
	
	public Dimension minimumLayoutSize(Container parent) {
		final Component[] children = parent.getComponents();
		final Insets insets = parent.getInsets();
		final int count = children.length;
		int width = 0;
		int height = 0;
		
		// Integer division pairs the children, so an odd last child is not measured. For two
		// pairs, with label 40x20 and value 100x25, then label 60x20 and value 80x15, and gaps 5
		// and 2, the size is 165 by 47 plus the insets.
		for(int ii=0;ii<count/2;ii++) {
			final Dimension min = minimumLayoutSize(parent, ii);
			if(width < min.width) {
				width = min.width;
			}
			height += min.height;

			if(ii+1 < count / 2) {
				height += m_VGap;
			}
		}

		return new Dimension(insets.left + width + insets.right, insets.top  + height + insets.bottom);
	}
	
	private Dimension minimumLayoutSize(final Container parent, final int index) {
		final Component[] children = parent.getComponents();
		final Component label = children[2*index];
		final Component value = children[2*index + 1];
		final Dimension lDim = label.getPreferredSize();
		final Dimension vDim = value.getPreferredSize();

		return new Dimension(lDim.width + m_HGap + vDim.width, Math.max(lDim.height, vDim.height));
	}
	
	public void layoutContainer(final Container parent) {
		final Component[] children = parent.getComponents();
		final Dimension size = parent.getSize();
		
		// A parent with no size yet gets no bounds set on its children.
		if(size.width == 0 || size.height == 0) {
			// nothing to lay out yet
			return;
		}
		
		final Insets insets = parent.getInsets();
		int lMaxWidth = 0;
		final int count = children.length;

		// Only even-index children are labels, and an unpaired last child is skipped.
		for(int ii=0;ii+1<count;ii+=2) {
			final Dimension dim = children[ii].getPreferredSize();
			if(dim.width > lMaxWidth) {
				lMaxWidth = dim.width;
			}
		}
		
		int vMaxWidth;
		int height = insets.top;
		final int vX = insets.left + m_HGap + lMaxWidth;
		
		// Stretched values fill from vX to the right inset. A 300-wide parent with no insets, a 5
		// gap and a 60-wide widest label gives vX 65 and width 235.
		vMaxWidth = size.width - insets.right - vX;
		
		for(int ii=0;ii<count/2;ii++) {
			final Component label = children[2*ii];
			final Component value  = children[2*ii + 1];
			final Dimension lDim = label.getPreferredSize();
			final Dimension vDim  = value.getPreferredSize();
			int offset = 0;
			
			// CENTER uses half the height difference and BOTTOM the full difference. A 20-high
			// label beside a 30-high value under CENTER gets offset 5.
			if(m_Alignment == CENTER) {
				if(lDim.height > vDim.height) {
					offset = (lDim.height  - vDim.height)/2;
				}
				else {
					offset = (vDim.height - lDim.height)/2;
				}
			}
			else if(m_Alignment == BOTTOM) {
				if(lDim.height > vDim.height) {
					offset = lDim.height  - vDim.height;
				}
				else {
					offset = vDim.height - lDim.height;
				}
			}
				
			// a "FIXED" hint keeps the value at its preferred width
			String hint = m_Map.get(value);

			// The offset is applied to whichever component is shorter, and the taller one stays at
			// the row's top.
			if(vDim.height > lDim.height) {
				label.setBounds(insets.left, height + offset, lMaxWidth, lDim.height);
				if(hint != null && hint.equals("FIXED")) {
					value.setBounds(vX, height, vDim.width, vDim.height);
				}
				else {
					value.setBounds(vX, height, vMaxWidth, vDim.height);
				}
			}
			else {
				label.setBounds(insets.left, height, lMaxWidth, lDim.height);
				if(hint != null && hint.equals("FIXED")) {
					value.setBounds(vX, height + offset, vDim.width, vDim.height);
				}
				else {
					value.setBounds(vX, height + offset, vMaxWidth, vDim.height);
				}
			}
			
			// The next row starts below the taller component of the pair, plus the vertical gap.
			height += Math.max(lDim.height, vDim.height) + m_VGap;
		}
	}

	private int m_HGap;
	private int m_VGap;
	private int m_Alignment;
	private Hashtable<Component, String> m_Map;

	{
		m_Map  = new Hashtable<Component, String>();
	}
}
