package com.alvator.util;

/**
 * A simple growable, unsynchronized character buffer.
 */
public class StrBuffer
{
    /**
     * Constructs a new StrBuffer instance with a capacity of 80
     * chars.
     */
    public StrBuffer()
    {
        this(80);
    }

    /**
     * Constructs a new StrBuffer instance with a specified capacity.
     *
     * @param capacity the specified capacity
     */
    public StrBuffer(int capacity)
    {
        // A capacity of 0 still works, because each growth adds 5. A negative capacity throws
        // NegativeArraySizeException.
        mybuf = new char[capacity];
    }

    /**
     * Constructs a new StrBuffer instance initialized to a specified
     * string.
     *
     * @param str the specified string
     */
    public StrBuffer(String str)
    {
        mybuf = new char[80];
        append(str);
    }

    /**
     * Keeps the capacity and the old characters. Only the count is reset.
     */
    public void resetLength()
    {
        numchar = 0;
    }

    /**
     * Grows to twice the length plus 5, or to minsize if that is larger. Only the first numchar
     * chars are copied. For example, 80 grows to 165, but appending 200 chars to an empty 80-char
     * buffer grows it straight to 200.
     */
    void moreStorage(int minsize)
    {
        int newsize = mybuf.length * 2 + 5;
        if (newsize < minsize) {
            newsize = minsize;
        }
        char[] newbuf = new char[newsize];
        System.arraycopy(mybuf, 0, newbuf, 0, numchar);
        mybuf = newbuf;
    }

    /**
     * Appends the specified string to the string buffer.
     *
     * @param str the specified string
     * @return the string buffer
     */
    public StrBuffer append(String str)
    {
        // null is appended as the text "null", as StringBuilder does.
        if (str == null) {
            str = "null";
        }
        int len = str.length();
        int newCount = numchar + len;
        if (newCount > mybuf.length) {
            moreStorage(newCount);
        }
        str.getChars(0, len, mybuf, numchar);
        numchar = newCount;
        return this;
    }

    /**
     * Appends the specified character to the string buffer.
     *
     * @param ch the specified character
     * @return the string buffer
     */
    public StrBuffer append(char ch)
    {
        int newCount = numchar + 1;
        if (newCount > mybuf.length) {
            moreStorage(newCount);
        }
        // newCount - 1 is the old numchar, the first free slot.
        mybuf[newCount-1] = ch;
        numchar = newCount;
        return this;
    }

    /**
     * Appends the specified object to the string buffer.  The object
     * is converted to a string using <tt>String.valueOf(Object)</tt>.
     *
     * @param obj the specified object
     * @return the string buffer
     */
    public StrBuffer append(Object obj)
    {
        return append(String.valueOf(obj));
    }

    /**
     * Appends the specified integer to the string buffer.  The
     * integer is converted to a string using
     * <tt>String.valueOf(int)</tt>.
     *
     * @param i the specified integer
     * @return the string buffer
     */
    public StrBuffer append(int i)
    {
        return append(String.valueOf(i));
    }

    /**
     * Appends the specified long to the string buffer.  The long is
     * converted to a string using <tt>String.valueOf(long)</tt>.
     *
     * @param l the specified long
     * @return the string buffer
     */
    public StrBuffer append(long l)
    {
        return append(String.valueOf(l));
    }

    /**
     * Appends a subarray of the specified array of characters to the
     * string buffer.
     *
     * @param str the specified array
     * @param offset the starting offset of the subarray
     * @param len the length of the subarray
     * @return the string buffer
     */
    public StrBuffer append(char[] str, int offset, int len)
    {
        int newCount = numchar + len;
        if (newCount > mybuf.length) {
            moreStorage(newCount);
        }
        // Copies char by char from offset. offset and len are only bounded by the array indexes
        // themselves.
        for (int i = 0; i < len; i++) {
            mybuf[numchar + i] = str[offset + i];
        }
        numchar = newCount;
        return this;
    }

    /**
     * Returns the number of characters in the string buffer.
     *
     * @return the number of characters
     */
    public int length()
    {
        return numchar;
    }

    /**
     * Returns the character at a particular index.
     *
     * @param index the specified index
     * @return the character at the specified index
     */
    public char charAt(int index)
    {
        // Reads the backing array directly, so an index between length() and the capacity returns
        // a leftover or zero char rather than throwing.
        return mybuf[index];
    }

    /**
     * Returns a string holding the string buffer's current value.
     *
     * @return the string
     */
    public String toString()
    {
        // Returns a copy, so later appends do not change the returned string.
        return new String(mybuf, 0, numchar);
    }

    private int numchar;
    private char[] mybuf;
}
