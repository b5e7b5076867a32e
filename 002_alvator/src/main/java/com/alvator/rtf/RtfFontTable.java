/*
 * Walks RTF nodes until it meets the fonttbl control word, then turns the groups after it into
 * font entries, each with a name and a Java charset. Names and charsets go into two lists that are
 * appended together once per entry, so the same index selects both, in table order.
 */
package com.alvator.rtf;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class RtfFontTable implements RtfNode.IVisitor {
    
    // ==== public interface =====================================

    public String getFontName(int index) {
        return m_Fonts.get(index);
    }
    public Charset getFontCharset(int index) {
    	return m_CharSets.get(index);
    }
    public int getFontCount() {
    	return m_Fonts.size();
    }

    // ==== IVisitor implementation ============================

    @Override
    public boolean pushScope(RtfGroup group) {
        return true;
    }
    
    @Override
    public boolean visit(RtfNode node) {
        if ("fonttbl".equals(node.getToken().getName())) {
        	// Each group after the fonttbl word is handled as one font entry; a font
        	// written inline without its own group makes the table group the entry.
        	for (int i = 1, n = node.getParent().getChildCount(); i < n; i++) {
        		if (!(node.getParent().getChild(i) instanceof RtfGroup)) {
        			addFont((RtfGroup)node.getParent());
        			break;
        		}
        		RtfGroup f = (RtfGroup)node.getParent().getChild(i);
        		addFont(f);
        	}
            // Returning false ends the visit once the table has been read, as in the color table.
            return false;
        }
        return true;
    }

    @Override
    public boolean popScope(RtfGroup group) {
        return true;
    }
    
    // ==== private implementation ===============================
    
    private void addFont(RtfGroup f) {
    	// The name comes from the data of the entry's last child; the charset comes from any
    	// fcharset word in the entry, and when several appear the last one wins.
    	int cc = f.getChildCount();
    	
    	// fontname
    	String fn = f.getChild(cc - 1).getToken().getData();
    	
    	// Example: data "Arial;" is stored as "Arial".
    	if (fn.endsWith(";")) {
    		fn = fn.substring(0, fn.length() - 1);
    	}
    	m_Fonts.add(fn);
    	
    	// fcharset
    	int fc = 0;
    	
    	for (int i = 0; i < cc; i++) {
    		RtfToken ft = f.getChild(i).getToken();
    		
    		if ("fcharset".equals(ft.getName())) {
    			// Unparseable data keeps the previous value, or 0 if there is none, which maps to
    			// US-ASCII.
    			try {
    				fc = Integer.parseInt(ft.getData());
    			} catch (NumberFormatException e) {
    				// ignore
    			}
    		}
    	}
    	m_CharSets.add(getCharset(fc));
    }

    /**
     * Codes not listed fall through to US-ASCII; Charset.forName throws if the running JVM does
     * not support the chosen name.
     */
    public static Charset getCharset(int fc) {
    	switch (fc) {
    	case 128:	// Japanese
    		return Charset.forName("Shift-JIS");
    	case 130:	// Korean
    		return Charset.forName("CP1361");
    	case 134:	// Chinese Simplified
    		return Charset.forName("GB2312");
    	case 136:	// Chinese Traditional
    		return Charset.forName("Big5");
    	case 161:	// Greek
    		return Charset.forName("CP1253");
    	case 162:	// Turkish
    		return Charset.forName("CP1254");
    	case 163:	// Vietnamese
    		return Charset.forName("CP1258");
    	case 177:	// Hebrew
    		return Charset.forName("CP1255");
    	case 178:	// Arabic
    		return Charset.forName("CP1256");
    	case 186:	// Baltic
    		return Charset.forName("CP1257");
    	case 222:	// Thai
    		return Charset.forName("CP874");
    	case 238:	// Eastern European
    		return Charset.forName("CP1250");
    	default:
    		return Charset.forName("US-ASCII");
    	}
    }
        
    // ==== instance variables ===================================

    private List<String> m_Fonts = new ArrayList<String>();
    private List<Charset> m_CharSets = new ArrayList<Charset>();
}
