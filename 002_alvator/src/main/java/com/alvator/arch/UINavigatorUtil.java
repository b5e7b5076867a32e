package com.alvator.arch;

import com.alvator.util.StringStepper;

import java.awt.Robot;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JToolBar;

/** 
 * UI automation support class.
 * @see UINavigator
 */
public class UINavigatorUtil {

	/**
	 * Process an action string. Path structure is name=value (with optional square brackets) 
	 * where value is an integer selecting the combo box index. Without a value, search for a
	 * button with the specified name (action name) and click it (can use square parentheses).
	 * @param bar Local toolbar, ensures sequencing is correct - buttons are modal.
	 * @param value Action name/combo and value.
	 */
	public static void processAction(JToolBar bar,String value) {    	
		String str = stripSquareBrackets(value);
		int i = str.indexOf("=");
		if (i > 0) {
			String name = str.substring(0,i);
			try {
				int v = Integer.parseInt(str.substring(i + 1));
				ElixirAction.getCombo(bar,name).setSelectedIndex(v);
			} catch (NumberFormatException e) {
				m_Log.error("Invalid combo box value: " + str);
			}				
		} else {
			JButton btn = ElixirAction.getButton(bar,str);
			if (btn != null)
				btn.doClick();	
		}       	        		
	}
	
	/**
	 * Convert a String value into key events. Letters and digits are accepted as well as
	 * the following: " " "," "<" "-" "_" "." ">" "/" "?" ")" "!" "@"
	 * "#" "$" "%" "^" "&" "*" "(" ";" ":" "+" "[" "{" "\" "|" "]" "}" "`" "~" "'" "\"".
	 * Other characters are skipped.
	 * @param value Text to convert.
	 * @return Key events typing the text.
	 */
    public static Key[] stringToKeycodes(String value) {
    	List<Key> entries = new ArrayList<Key>();
		StringStepper stepper = new StringStepper(value);
		boolean shifted = false;  	    	
		while (!stepper.atEnd()) {
			char ch = stepper.getChar();
			if (Character.isLetter(ch)) {
				if (Character.isUpperCase(ch)) {
					if (!shifted) {
						entries.add(Key.down(java.awt.event.KeyEvent.VK_SHIFT));
						shifted = true;
					}
				} else if (shifted) {
					entries.add(Key.up(java.awt.event.KeyEvent.VK_SHIFT));
					shifted = false;
				}
				entries.add(Key.type(Character.toUpperCase(ch)));
			} else if (Character.isDigit(ch)) {
				entries.add(Key.type(ch));
			} else {
				Entry entry = m_EntryMap.get(ch);
				if (entry != null) {
					if (entry.shift) {
						if (!shifted) {
							entries.add(Key.down(java.awt.event.KeyEvent.VK_SHIFT));
							shifted = true;
						}
					} else if (shifted) {
						entries.add(Key.up(java.awt.event.KeyEvent.VK_SHIFT));
						shifted = false;
					}
					entries.add(Key.type(entry.code));
				}
			}
			stepper.advance();
		}
		if (shifted)
			entries.add(Key.up(java.awt.event.KeyEvent.VK_SHIFT));
		Key[] keys = new Key[entries.size()];
		entries.toArray(keys);
		return keys;
    }	

	/** Key entry. */
	public static class Key {
				
		public static final int DOWN = 1;
		public static final int UP = 2;
		public static final int TYPE = 3;

		public static Key down(int k) {
			return new Key(DOWN,k);
		}
		
		public static Key up(int k) {
			return new Key(UP,k);
		}
		
		public static Key type(int k) {
			return new Key(TYPE,k);
		}
		
		public Key(int type,int keycode) {
			m_Type = type;
			m_Keycode = keycode; 
		}
		
		public void apply(Robot robot) {
			if ((m_Type & DOWN) != 0) {
				robot.keyPress(m_Keycode);
			}
			if ((m_Type & UP) != 0) {
				robot.keyRelease(m_Keycode);
			}
		}
		
		private int m_Type;
		private int m_Keycode;
		
	}

	/**
	 * Removes one enclosing pair of square brackets, if present.
	 * @param value Text to strip.
	 * @return Text without the enclosing brackets.
	 */
	public static String stripSquareBrackets(String value) {
		if (value.startsWith("[") && value.endsWith("]"))
			value = value.substring(1,value.length() - 1);
		return value;
	}
		
	// ---------------------------------------------------------------------------
	// Data
	// ---------------------------------------------------------------------------	
	private static class Entry {
		
		public char ch;
		public int code;
		public boolean shift;

		public Entry(char ch,int code,boolean shift) {
			this.ch = ch;
			this.code = code;
			this.shift = shift;
			m_EntryMap.put(this.ch,this);
		}
	}
	
	// ---------------------------------------------------------------------------
	// Data
	// ---------------------------------------------------------------------------	
    private static Map<Character,Entry> m_EntryMap = new HashMap<Character,Entry>();
    
    static {
    	new Entry(' ',java.awt.event.KeyEvent.VK_SPACE,false);
    	new Entry(',',java.awt.event.KeyEvent.VK_COMMA,false);
    	new Entry('<',java.awt.event.KeyEvent.VK_COMMA,true);
    	new Entry('-',java.awt.event.KeyEvent.VK_MINUS,false);
    	new Entry('_',java.awt.event.KeyEvent.VK_MINUS,true);
    	new Entry('.',java.awt.event.KeyEvent.VK_PERIOD,false);
    	new Entry('>',java.awt.event.KeyEvent.VK_PERIOD,true);
    	new Entry('/',java.awt.event.KeyEvent.VK_SLASH,false);
    	new Entry('?',java.awt.event.KeyEvent.VK_SLASH,true);
    	new Entry(')',java.awt.event.KeyEvent.VK_0,true);
    	new Entry('!',java.awt.event.KeyEvent.VK_1,true);
    	new Entry('@',java.awt.event.KeyEvent.VK_2,true);
    	new Entry('#',java.awt.event.KeyEvent.VK_3,true);
    	new Entry('$',java.awt.event.KeyEvent.VK_4,true);
    	new Entry('%',java.awt.event.KeyEvent.VK_5,true);
    	new Entry('^',java.awt.event.KeyEvent.VK_6,true);
    	new Entry('&',java.awt.event.KeyEvent.VK_7,true);
    	new Entry('*',java.awt.event.KeyEvent.VK_8,true);
    	new Entry('(',java.awt.event.KeyEvent.VK_9,true);
    	new Entry(';',java.awt.event.KeyEvent.VK_SEMICOLON,false);
    	new Entry(':',java.awt.event.KeyEvent.VK_SEMICOLON,true);
    	new Entry('+',java.awt.event.KeyEvent.VK_EQUALS,true);
    	new Entry('[',java.awt.event.KeyEvent.VK_OPEN_BRACKET,false);
    	new Entry('{',java.awt.event.KeyEvent.VK_OPEN_BRACKET,true);
    	new Entry('\\',java.awt.event.KeyEvent.VK_BACK_SLASH,false);
    	new Entry('|',java.awt.event.KeyEvent.VK_BACK_SLASH,true);
    	new Entry(']',java.awt.event.KeyEvent.VK_CLOSE_BRACKET,false);
    	new Entry('}',java.awt.event.KeyEvent.VK_CLOSE_BRACKET,true);
    	new Entry('`',java.awt.event.KeyEvent.VK_BACK_QUOTE,false);
    	new Entry('~',java.awt.event.KeyEvent.VK_BACK_QUOTE,true);
    	new Entry('\'',java.awt.event.KeyEvent.VK_QUOTE,false);
    	new Entry('"',java.awt.event.KeyEvent.VK_QUOTE,true);    	
	}
	    
	private static final ElxLoggerJ m_Log = ElxLoggerJ.getLogger(UINavigatorUtil.class);

}
