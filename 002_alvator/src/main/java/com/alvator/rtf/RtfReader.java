/*
 * Splits an RTF byte stream into tokens and assembles them into a tree of groups and nodes.
 * getNextToken is a lazy lexer: it reads one token per call, using a small pushback buffer to
 * return bytes that belong to the next token. getTreeRoot drives it, opening and closing groups on
 * brace tokens and attaching every other token as a node. The charset used for hex escapes is
 * shared state, so a lang or deflang word changes how later escapes decode, never earlier ones.
 */
package com.alvator.rtf;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;

/** 
 *
 * Reads RTF token streams from an InputStream.
 * 
 */

public class RtfReader {
	/**
	 * Capacity 4 is needed because the hex-escape lookahead can push back two bytes at once, a
	 * backslash and the byte after it.
	 */
	public RtfReader(InputStream in){
		this.m_In = new PushbackInputStream(in, 4);
		this.m_Buffer = new StringBuffer();
	}
	
	public void setCharset(Charset c) { m_Charset = c; }
	/**
	 * Codes other than the three listed leave the current charset unchanged.
	 */
	public void setLang(int n) {
		if(n == 1033)
			m_Charset = Charset.forName("US-ASCII");
		else if(n == 2052)
			m_Charset = Charset.forName("GB2312");
		else if(n == 1041)
			m_Charset = Charset.forName("Shift-JIS");
	}
	
	/**
	 * Reading and tree building happen in one pass, so a lang word seen here applies only to hex
	 * escapes that come after it in the stream.
	 */
	public RtfGroup getTreeRoot() throws IOException {
		
		RtfGroup root = new RtfGroup(null);
		RtfGroup parent = root;
		RtfToken t;
		
		while((t = getNextToken()) != null) {
			if("lang".equals(t.getName()) || "deflang".equals(t.getName()))
				setLang(Integer.parseInt(t.getData()));
			// 5 opens a group, 6 closes it
			if(t.getType() == RtfToken.GROUP_START) {
				// The new group becomes the parent for the following tokens until the matching
				// close, where getParent restores the enclosing group.
				parent = new RtfGroup(parent);
				continue;
			} else if(t.getType() == RtfToken.GROUP_END) {
				parent = parent.getParent();
				continue;
			} else {
				new RtfNode(parent, t);
			}
		}
		return root;
	}
	
	/**
	 * Gets the next token in the rtf stream.
	 */
	public RtfToken getNextToken() throws IOException  {
		
		// Each call starts with an empty buffer, so the pending-text branches below never leak
		// text into the next token.
		m_Buffer = new StringBuffer();
		
		// Line breaks are not part of any token and are skipped.
		
		do {
			
			int c = m_In.read();
			
			if(c == -1)
				return null;
			
			if(c == '\\') {
				
				// Plain text gathered before a backslash is returned first, and the backslash is
				// pushed back so the next call starts the control sequence; "ab\par" yields "ab",
				// then the par word.
				if(m_Buffer.length() > 0) {
					m_In.unread(c);
					String p = m_Buffer.toString();
					m_Buffer.setLength(0);
					return new RtfToken(p);
				}
				
				c = m_In.read();
				
				//
				// It's an escape
				//
				if(c == '*')
					return new RtfToken(RtfToken.DESTINATION);
				
				// Consecutive \'xx escapes are collected into one byte array and decoded together
				// with m_Charset, so a multi-byte character spread over two escapes becomes one
				// char. Lookahead that is not another escape is pushed back.
				if(c == '\'') {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					do {
						char[] ch = new char[2];
						ch[0] = (char)m_In.read();
						ch[1] = (char)m_In.read();
						out.write(Integer.parseInt(new String(ch), 16));
						c = m_In.read();
						if(c != '\\') {
							m_In.unread(c);
							break;
						}
						c = m_In.read();
						if(c != '\'') {
							m_In.unread(c);
							// c is pushed back before the backslash so that the backslash is read
							// first.
							m_In.unread('\\');
							break;
						}
					} while(c == '\'');
					
					ByteBuffer bb = ByteBuffer.wrap(out.toByteArray());
					CharBuffer cb = m_Charset.decode(bb);
					m_Buffer.append(cb);
					String p = m_Buffer.toString();
					return new RtfToken(p);					
				}
				
				// literal characters
				if(c == '\\')
					return new RtfToken("\\");
				
				if(c == '~')
					return new RtfToken("\u00A0");
				if(c == '-')
					return new RtfToken("\u2010");
				if(c == '_')
					return new RtfToken("\u2011");
				if(c == '{')
					return new RtfToken("{");
				if(c == '}')
					return new RtfToken("}");
				
				// control word name
				while(Character.isLetter((char)c)) {
					m_Buffer.append((char)c);
					c = m_In.read();
				}
				
				String s = m_Buffer.toString();
				m_Buffer.setLength(0);
				
				if(c == '-') {
					m_Buffer.append((char)c);
					c = m_In.read();
				}
				while(Character.isDigit((char)c)) {
					m_Buffer.append((char)c);
					c = m_In.read();
				}

				// A single space ends the word and is consumed; any other terminator is pushed
				// back to start the next token.
				if(!Character.isSpaceChar((char)c))
					m_In.unread(c);
				String d = m_Buffer.toString();
				m_Buffer.setLength(0);
				
				return new RtfToken(RtfToken.CONTROL_WORD, s, d);
			}
			
			// When text is pending, the brace is pushed back and the text returned, so depth
			// changes only when the brace itself becomes the token.
			if(c == '{') {
				if(m_Buffer.length() > 0) {
					m_In.unread(c);
					String p = m_Buffer.toString();
					return new RtfToken(p);
				}
				m_Depth++;
				return new RtfToken(RtfToken.GROUP_START);
			}
			if(c == '}') {
				if(m_Buffer.length() > 0) {
					m_In.unread(c);
					String p = m_Buffer.toString();
					return new RtfToken(p);
				}
				m_Depth--;
				return new RtfToken(RtfToken.GROUP_END);
			}
			// CR and LF are dropped everywhere, including inside text runs.
			if(c == '\r' || c == '\n')
				continue;
			
			m_Buffer.append((char)c);
			
		} while(true);
	}

	/**
	 * Gets the current group nesting depth.
	 */
	public int getDepth() {
		return m_Depth;
	}

	// Stream of characters to parse.
	private PushbackInputStream m_In;

	// Characters of the token being read.
	private StringBuffer m_Buffer;

	// Current nesting depth.
	private int m_Depth;
	
	/**
	 * Hex escapes decode as US-ASCII until setCharset or setLang changes this.
	 */
	private Charset m_Charset = Charset.forName("US-ASCII");
}
