/*
 * Iterates over the text held in an ACS and exposes each chunk's attribute map as the attributes
 * of its characters. The current position is a plain index into that text. Character moves read
 * characters from the ACS, while run and attribute queries first look up the chunk that holds the
 * position. Several iterators, clones included, can walk one ACS with independent positions. The
 * public constants are extra attribute keys and alignment values that callers can place in chunk
 * maps.
 */
package com.alvator.rtf;

import java.text.AttributedCharacterIterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public final class ACI implements AttributedCharacterIterator {
    public static final AttributeEx     ALIGNMENT       = new AttributeEx("Alignment");
    public static final AttributeEx     LINE_SPACING    = new AttributeEx("LineSpacing");
    public static final AttributeEx     FIRST_LINE_INDENT = new AttributeEx("FirstLineIndent");
    
    public static final String          ALIGNMENT_LEFT  = "Left";
    public static final String          ALIGNMENT_CENTER= "Center";
    public static final String          ALIGNMENT_RIGHT = "Right";
    
    protected ACI() {}

    public ACI(ACS acs) {
        m_ACS = acs;
    }
    
    // ==== AttributedCharacterIterator implementation =====
    
    @Override
    public int getRunStart() {
        // Every chunk boundary is a run boundary, so the attribute arguments of the other two
        // forms do not change the result; the position must lie inside a chunk.
        int chunk_index = m_ACS.getChunkIndex(m_Index);
        return m_ACS.getChunk(chunk_index).start;
    }

    @Override
    public int getRunStart(Attribute attribute) {
        int chunk_index = m_ACS.getChunkIndex(m_Index);
        return m_ACS.getChunk(chunk_index).start;
    }

    @Override
    public int getRunStart(Set<? extends Attribute> attributes) {
        int chunk_index = m_ACS.getChunkIndex(m_Index);
        return m_ACS.getChunk(chunk_index).start;
    }

    @Override
    public int getRunLimit() {
        // Example: chunks "ab" at 0 and "cde" at 2; at index 1 the limit is 2, and at index 3 the
        // chunk is the last one, so the limit is the end, 5.
        int chunk_count = m_ACS.getChunkCount();
        int chunk_index = m_ACS.getChunkIndex(m_Index);
        if (chunk_index < chunk_count - 1)
            return m_ACS.getChunk(chunk_index + 1).start;
        return getEndIndex();
    }

    /**
     * The run extends while the attribute's value stays the same. A change of value ends the run,
     * and chunks without the attribute count as having the same value.
     */
    @Override
    public int getRunLimit(Attribute attribute) {
        // Example: chunks at 0, 2 and 5 with ALIGNMENT Left, Left and Center; from index 1 the
        // scan passes the chunk at 2 and stops at 5.
        int chunk_count = m_ACS.getChunkCount();
        int chunk_index = m_ACS.getChunkIndex(m_Index);
        ACS.Chunk first = m_ACS.getChunk(chunk_index);
        Object value = first.values.get(attribute);
        for (int i = chunk_index + 1; i < chunk_count; i++) {
            ACS.Chunk chunk = m_ACS.getChunk(i);
            Object next_value = chunk.values.get(attribute);
            if (!Objects.equals(value, next_value))
                return chunk.start;
        }
        return getEndIndex();
    }

    /**
     * Same as the single-attribute form, for every attribute in the set.
     */
    @Override
    public int getRunLimit(Set<? extends Attribute> attributes) {
        int chunk_count = m_ACS.getChunkCount();
        int chunk_index = m_ACS.getChunkIndex(m_Index);
        ACS.Chunk first = m_ACS.getChunk(chunk_index);
        for (int i = chunk_index + 1; i < chunk_count; i++) {
            ACS.Chunk chunk = m_ACS.getChunk(i);
            // The run ends at the first later chunk where any one attribute in the set differs.
            for (Attribute attribute : attributes)
                if (!Objects.equals(first.values.get(attribute), chunk.values.get(attribute)))
                    return chunk.start;
        }
        return getEndIndex();
    }

    @Override
    public Map<Attribute, Object> getAttributes() {
        // Returns the chunk's own unmodifiable map, not a copy; the position must lie inside a
        // chunk.
        return m_ACS.getChunkForIndex(m_Index).values;
    }

    @Override
    public Object getAttribute(Attribute attribute) {
        return m_ACS.getChunkForIndex(m_Index).values.get(attribute);
    }

    @Override
    public Set<Attribute> getAllAttributeKeys() {
        return m_ACS.getAllKeys();
    }

    @Override
    public char first() {
        // For empty text the index stays at 0, which equals the end index.
        m_Index = m_ACS.getBeginIndex();
        if (m_Index >= m_ACS.getEndIndex())
            return DONE;
        return m_ACS.getCharacter(m_Index);
    }

    @Override
    public char last() {
        // Leaves the index on the last character, end - 1, or on end when the text is empty.
        m_Index = m_ACS.getEndIndex() - 1;
        if (m_Index < m_ACS.getBeginIndex()) {
            m_Index = m_ACS.getEndIndex();
            return DONE;
        }
        return m_ACS.getCharacter(m_Index);
    }

    @Override
    public char current() {
        if (m_Index < m_ACS.getBeginIndex() || m_Index >= m_ACS.getEndIndex())
            return DONE;
        return m_ACS.getCharacter(m_Index);
    }

    @Override
    public char next() {
        // The index advances before the bound check, so past the last character it equals the end
        // index and DONE is returned.
        m_Index++;
        if (m_Index >= m_ACS.getEndIndex())
            return DONE;
        return m_ACS.getCharacter(m_Index);
    }

    @Override
    public char previous() {
        m_Index--; 
        if (m_Index < m_ACS.getBeginIndex())
            return DONE;
        return m_ACS.getCharacter(m_Index);
    }

    /**
     * An out-of-range index is stored as given and DONE is returned instead of an exception;
     * getIndex then reports that value.
     */
    @Override
    public char setIndex(int index) {
        m_Index = index; 
        if (m_Index < m_ACS.getBeginIndex())
            return DONE;
        if (m_Index >= m_ACS.getEndIndex())
            return DONE;
        return m_ACS.getCharacter(m_Index);
    }

    @Override
    public int getBeginIndex() {
        return m_ACS.getBeginIndex();
    }

    @Override
    public int getEndIndex() {
        return m_ACS.getEndIndex();
    }

    @Override
    public int getIndex() {
        return m_Index;
    }
    
    @Override
    public Object clone() {
      try {
          // The clone shares the ACS but keeps its own index, so moving one iterator never moves
          // the other. The catch cannot fire in practice, since CharacterIterator extends
          // Cloneable.
          ACI aci = (ACI)super.clone();
          aci.m_ACS   = m_ACS;
          aci.m_Index = m_Index;
          return aci;
      } catch (CloneNotSupportedException e) {
          throw new RuntimeException("ACI.clone not supported: "+e, e);
      }
    }
    
    // ====== instance variables ===========================
    
    private ACS     m_ACS;
    /**
     * Starts at 0, the begin index, before any move.
     */
    private int     m_Index;
    
    // ====== definitions ==================================
    
    public static class AttributeEx extends Attribute {
      
        /**
         * The constructor of Attribute is protected, so this subclass is what lets the constants
         * above create new attribute keys.
         */
        protected AttributeEx(String name) {
            super(name);
        }
    }
}
