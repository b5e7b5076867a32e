/*
 * Pairs an interned identifier with a display label, which defaults to the identifier. Equality
 * and hashing use only the identifier, while toString and ordering use the label, so two Names
 * with one identifier count as equal whatever their labels.
 */
package com.alvator.i18n;

import java.io.Serializable;

public class Name implements Comparable< Name >, Serializable
{
    public Name( String name )
    {
        // intern() makes equal identifiers share one String instance; a null name throws
        // NullPointerException here.
        m_Name  = name.intern();
        m_Label = m_Name;
    }
    public Name( String name, String label )
    {
        m_Name  = name.intern();
        m_Label = label;
    }
    
    public static Name apply( String name )
    {
        return new Name( name );
    }
    public static Name apply( String name, String label )
    {
        return new Name( name, label );
    }

    public String toString()
    {
        return m_Label;
    }
    
    public String  getName()   { return m_Name;  }
    public String  getLabel()  { return m_Label; }
    public boolean equals( Object o )
    {
    	if ( o instanceof Name ) return m_Name.equals( ((Name)o).m_Name );
    	
    	return false;
    }
    public int     compareTo( Name name )
    {
        return m_Label.compareTo( name.m_Label );
    }
    public int     hashCode()
    {
        return m_Name.hashCode();
    }

    private final String m_Name;
    private final String m_Label;
}
