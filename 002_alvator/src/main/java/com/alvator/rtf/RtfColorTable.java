/*
 * Walks RTF nodes until it meets the colortbl control word, then reads the rest of that word's
 * group as a list of colors, one per entry ending in a semicolon. Colors are kept in table order,
 * so getColor(i) returns the i-th entry.
 */
package com.alvator.rtf;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

public class RtfColorTable implements RtfNode.IVisitor {
    
    // ==== public interface =====================================

    public Color getColor(int index) {
        return m_Colors.get(index);
    }
    public int getColorCount() {
    	return m_Colors.size();
    }

    // ==== IVisitor implementation ============================

    @Override
    public boolean pushScope(RtfGroup group) {
        return true;
    }
    
    @Override
    public boolean visit(RtfNode node) {
    	
        // The loop starts at child 1 of the enclosing group and reads the sibling words red, green
        // and blue. Example: red255, green0, blue0 and ";" add Color(255, 0, 0); a lone ";" adds
        // black.
        if ("colortbl".equals(node.getToken().getName())) {
        	int r = 0;
        	int g = 0;
        	int b = 0;
        	
        	for (int i = 1, n = node.getParent().getChildCount(); i < n; i++) {
    			RtfToken ct = node.getParent().getChild(i).getToken();
    			
    			// r, g and b are reset after each entry, so an entry that omits a component
    			// gets zero for it.
    			if ("red".equals(ct.getName())) {
    				// Non-numeric data throws NumberFormatException, and Color rejects components
    				// outside 0 to 255.
    				r = Integer.parseInt(ct.getData());
    			}
    			else
    				if ("green".equals(ct.getName())) {
    					g = Integer.parseInt(ct.getData());
    				}
    				else
    					if ("blue".equals(ct.getName())) {
    						b = Integer.parseInt(ct.getData());
    					}
    					else
    						if (";".equals(ct.getData())) {
    							addColor(r, g, b);
    							r = 0;
    							g = 0;
    							b = 0;
    						}

        		}
        	
            // False is the result for the table node; RtfGroup.walk stops and passes false up when
            // a child's walk returns false.
            return false;
        }
        return true;
    }

    @Override
    public boolean popScope(RtfGroup group) {
        return true;
    }
    
    // ==== private implementation ===============================
    
    private void addColor(int r, int g, int b) {
    	m_Colors.add(new Color(r,g,b));
    }
    
    // ==== instance variables ===================================

    private List<Color>    m_Colors = new ArrayList<Color>();
}
