/*
 * Builds label/value forms on LabelLayoutEx from a flat array in which even entries are labels and
 * odd entries are values. The optional insets become an empty border.
 */
package com.alvator.qb.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public final class LabelLayoutHelper {
	public static JPanel makePanelWith(
		final Component[] children,
		final String      valueAlignment,
		final Insets      eb,
		final int         hgap, 
		final int         vgap) {
		
		final JPanel panel = new JPanel();
		arrangeAsPairs(panel, children, valueAlignment, hgap, vgap);
		setEmptyBorder(panel, eb);
		return panel;
	}
	
	public static void arrangeAsPairs(
		final Container   container,
		final Component[] children,
		final String      valueAlignment,
		final int         hgap,
		final int         vgap) {
		
		container.setLayout(new LabelLayoutEx(hgap, vgap));
		final int count = children.length;
			
		for(int ii=0;ii<count;ii++) {
			if(ii % 2 == 0) {
				container.add(children[ii]);
			}
			else {
				// Only values get the constraint, so passing "FIXED" keeps every value at its
				// preferred width.
				container.add(children[ii], valueAlignment);
			}
		}
	}
	
	public static JPanel setEmptyBorder(
		final JPanel panel, 
		final Insets eb) {
		
		// Null insets leave the panel's border unchanged.
		if(eb != null) {
			panel.setBorder(
				BorderFactory.createEmptyBorder(
					eb.top, eb.left, eb.bottom, eb.right));
		}
		
		return panel;
	}
}
