/*
 * Builds attributed text by appending chunks, each a piece of text with its own attribute map, and
 * records the union of all attribute keys. Each chunk's start is the text length before it was
 * appended, so chunks stay ordered and contiguous, and index lookups scan them in order. ACI reads
 * the text and the chunks through the accessors here.
 */
package com.alvator.rtf;

import java.text.AttributedCharacterIterator;
import java.text.AttributedCharacterIterator.Attribute;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ACS {
    
    public void add(String text, Map<Attribute, Object> values) {
        // Example: add("ab", A) then add("cde", B) gives chunks starting at 0 and 2 and an end
        // index of 5.
        Chunk chunk = new Chunk(m_SB.length(), text, values);
        m_Chunks.add(chunk);
        m_SB.append(text);
        m_AllKeys.addAll(values.keySet());
    }
    
    public AttributedCharacterIterator getIterator() {
      return new ACI(this);
    }
    
    public int getBeginIndex() {
        return 0;
    }
    
    public int getEndIndex() {
        return m_SB.length();
    }

    public char getCharacter(int index) {
        return m_SB.charAt(index);
    }

    public int getChunkCount() {
      return m_Chunks.size();
    }

    public Chunk getChunk(int index) {
      return m_Chunks.get(index);
    }

    /**
     * A read-only view, so keys from later add calls still show through it.
     */
    public Set<Attribute> getAllKeys() {
      return Collections.unmodifiableSet(m_AllKeys);
    }
    
    protected Chunk getChunkForIndex(int index) { 
        // A chunk with empty text holds no index, so lookups skip it; an index at or past the end
        // finds no chunk and gives null.
        for (Chunk chunk: m_Chunks) {
          if (chunk.contains(index))
            return chunk;
        }
        return null;
    }
    
    /**
     * Get chunk-index for text run index.
     * All characters in the same run have the same chunk-index.
     */
    protected int getChunkIndex(int index) { 
        int i = 0;
        for (Chunk chunk: m_Chunks) {
            if (chunk.contains(index))
                return i;
            i++;
        }
        // -1 means no chunk holds the index, as at the end index.
        return -1;
    }
    
    // ====== instance variables ===========================
    
    private StringBuilder               m_SB        =new StringBuilder();
    private List<Chunk>                 m_Chunks    = new ArrayList<Chunk>();
    private Set<Attribute>              m_AllKeys   = new HashSet<Attribute>();
    
    // ====== definitions ==================================

    protected static class Chunk {
        
        public Chunk(int start, String text, Map<Attribute, Object> values) {
            this.start = start;
            this.text = text;
            this.values = new HashMap<Attribute, Object>();
            // Copying the caller's map and wrapping it means later changes to that map are not
            // seen here, and changes through values are blocked.
            this.values.putAll(values);
            this.values = Collections.unmodifiableMap(this.values);
        }
        
        public boolean contains(int index) {
            return index >= start && index < start + text.length();
        }
        
        // ==== instance variables =============================
        
        public int                              start;
        public String                           text;
        public Map<Attribute, Object>           values;
    }
}
