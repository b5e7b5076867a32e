/*
 * Checked exception holding a bundle base name, key and optional wrapped throwable, rendered by
 * toString as "ResourceNotFound: base:key(wrapped)", with "null" when none was wrapped.
 */
package com.alvator.i18n;

public class ResourceNotFound extends Exception {
    private String m_Base;
    private String m_Key;
    private Throwable m_Wrapped;

    public ResourceNotFound(String base, String key) {
	this(base, key, null);
    }

    public ResourceNotFound(String base, String key, Throwable t) {
	this.m_Base = base;
	this.m_Key = key;
	this.m_Wrapped = t;
    }

    public String toString() {
	return ("ResourceNotFound: " + m_Base + ":" + m_Key + "(" + m_Wrapped + ")");
    }

    public static void main(String[] arg) {
    }
}
