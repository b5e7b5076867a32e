/*
 * Static text helpers for splitting, joining, searching, replacing, escaping and cleaning strings.
 * The string-based findAndReplace does the core replacement work: normalize and the array overload
 * both go through it. arrayOfSubstrings wraps listOfSubstrings, and isPositiveIntegerString relies
 * on isEmpty. The class keeps no mutable state, so its methods can be called in any order.
 */
package com.alvator.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class StringUtil 
{
    public static String[] keyAndValue(String str)
    {
        // Splits at the first '=' only and trims both sides, so "a = b=c" gives {"a", "b=c"}.
        // Without an '=', the whole string comes back untrimmed as the key, with an empty value.
        int equalsPos = str.indexOf('=');
        if (equalsPos < 0) return new String[] {str, ""};
        
        String key = str.substring(0, equalsPos).trim();
        String value = str.substring(equalsPos + 1).trim();
        return new String[] {key, value};
    }
    
    /**
     * Copies the stream line by line through println, so every line, the last included, ends with
     * the platform line separator, and CRLF or CR input is rewritten; an empty stream gives "".
     * The finally block closes the stream even when reading fails.
     */
    public static String load(InputStream is) throws IOException
    {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        
        try
        {
            // No charset is given, so bytes are decoded with the platform default charset.
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            String line;
            
            while ((line = reader.readLine()) != null)
            {
                pw.println(line);
            }
        }
        finally
        {
            if (is != null) is.close();
        }
        
        return sw.toString();
    }
    
    public static final boolean isEmpty(String s)
    {
        // Whitespace-only text counts as empty; notEmpty is the exact negation of this test.
        return s == null || s.trim().length() == 0;
    }
    
    public static final boolean isPositiveIntegerString(String s)
    {
        // Parsing is strict: " 5" passes isEmpty, but parseInt rejects the space. "0", "-3" and
        // values beyond int range all return false.
        if (isEmpty(s)) return false;
        try
        {
            return Integer.parseInt(s) > 0;
        }
        catch (NumberFormatException nfe)
        {
            return false;
        }
    }
    
    public static final boolean notEmpty(String s)
    {
        return s != null && s.trim().length() > 0;
    }
    
    public static final boolean equal(String a, String b)
    {
        // Null-safe comparison: two nulls are equal, while a null and a non-null are not.
        return a != null ? a.equals(b) : b == null;
    }
    
    public static final boolean notEqual(String a, String b)
    {
        return a != null ? !a.equals(b) : b != null;
    }
        
    public static String concat(
        String[] as, 
        char delim)
    {
        // Delimiters go only between elements. {"a","b","c"} with ',' gives "a,b,c", a one-element
        // array gives just that element, an empty array gives "" and a null array gives null.
        if (as == null)
        {
            return null;
        }
        
        StrBuffer stringBuffer = new StrBuffer();
            
        for (int i = 0; i < as.length; i++)
        {
            stringBuffer.append(as[i]); 
            
            if (i < as.length - 1)
            {
                // delimiter
                stringBuffer.append(delim);
            }
        }
        
        return stringBuffer.toString();
    }
    
    public static String concat(Collection<String> strings, char delim)
    {
        if (strings == null)
        {
            return null;
        }
        
        StrBuffer stringBuffer = new StrBuffer();
        // The iterator decides where delimiters go: one follows an element only when another
        // element remains, so any Collection works without indexes.
        Iterator<String> it = strings.iterator();
        
        while (it.hasNext())
        {
            stringBuffer.append(it.next());
            
            if (it.hasNext())
            {
                stringBuffer.append(delim);
            }
        }
        
        return stringBuffer.toString();
    }
    
    public static String concat(Collection<String> strings, String delim)
    {
        if (strings == null)
        {
            return null;
        }
        
        StrBuffer stringBuffer = new StrBuffer();
        Iterator<String> it = strings.iterator();
        
        while (it.hasNext())
        {
            stringBuffer.append(it.next());
            
            if (it.hasNext())
            {
                stringBuffer.append(delim);
            }
        }
        
        return stringBuffer.toString();
    }
    
    /**
     * Each search restarts one position past the previous hit, so "banana" with 'a' yields 3. A
     * null string throws NullPointerException.
     */
    public static int count(String s, char c)
    {
        int count = 0;
        int i = s.indexOf(c);
        
        while (i >= 0) 
        {
            count++;
            i = s.indexOf(c, i + 1);
        }
        
        return count;
    }
    
    public static String normalize(String str)
    {
        // Only CRLF pairs become LF; a lone CR stays as it is.
        return findAndReplace(str, "\r\n", "\n");
    }        
    
    public static String[] arrayOfSubstrings(String source, char delim)
    {
        List<String> strings = listOfSubstrings(source, delim);
        String[] array = new String[strings.size()];
        strings.toArray(array);
        return array;
    }
    
    /**
     * Every delimiter closes a piece, so empty pieces before or between delimiters are kept:
     * "a,,b" gives "a", "", "b" and ",a" gives "", "a". A trailing piece is added only when text
     * follows the last delimiter, so "a,b," gives just "a", "b", and "" gives an empty list.
     */
    public static List<String> listOfSubstrings(String source, char delim)
    {
        int startPos = 0;
        int delimPos = 0;
        List<String> strings = new ArrayList<String>();
        
        while ((delimPos = source.indexOf(delim, delimPos)) != -1)
        {
            strings.add(source.substring(startPos, delimPos));
            delimPos++;
            startPos = delimPos;
        }
        
        if (startPos < source.length())
        {
            strings.add(source.substring(startPos, source.length()));   
        }
        
        return strings;
    }

    public static String toString(Map<String, String> keyValueMap)
    {
        // Builds "key=value" pairs joined by commas, in the map's key iteration order. Keys and
        // values are not escaped, and a null value appears as "null".
        StringBuilder buf = new StringBuilder();
        Set<String> keySet = keyValueMap.keySet();
        
        for (String key : keySet)
        {
            if (buf.length() > 0) buf.append(',');
            Object value = keyValueMap.get(key);
            buf.append(key).append("=").append(value);
        }
        
        return buf.toString();
    }
    
    public static String toXML(String str)
    {
        // Each input character is examined once, so the '&' inside an inserted entity is never
        // escaped again: "a<b&c" becomes "a&lt;b&amp;c".
        char[] chars = {'&', '\'', '>', '<', '"'};
        String[] replacements = {"&amp;", "&apos;", "&gt;", "&lt;", "&quot;"};
        return toXML(str, chars, replacements);
    }
    
    public static String toXML(String str, char[] chars, String[] replacements)
    {
        // chars and replacements are parallel arrays. The first index whose char matches picks the
        // replacement, so replacements needs at least as many entries as chars.
        StrBuffer buf = new StrBuffer();
        int length = str.length();
        
        for (int i = 0; i < length; i++)
        {
            char ch = str.charAt(i);
            boolean found = false;
            
            for (int j = 0; j < chars.length; j++)
            {
                if (ch == chars[j])
                {
                    buf.append(replacements[j]);
                    found = true;
                    break;
                }
            }
            
            if (!found)
            {
                buf.append(ch);
            }
        }
        
        return buf.toString();
    }
    
    public static String findAndReplace(String source, char find, String replacement)
    {
        return findAndReplace(source, String.valueOf(find), replacement);
    }
    
    public static String findAndReplace(String source, String find, String replacement)
    {
           // oldCarat marks the start of text not yet copied. After each match it jumps past the
           // found text, so inserted replacement text is never searched again: "aaa" with "a"
           // replaced by "aa" gives "aaaaaa".
           StrBuffer buf = new StrBuffer();
           int oldCarat = 0;
           int newCarat = 0;
           
           while (newCarat > -1)
           {
               newCarat = source.indexOf(find, oldCarat);
               
               if (newCarat > -1)
               {
                 buf.append(source.substring(oldCarat, newCarat));
                    
                    buf.append(replacement);
                     
                    oldCarat = newCarat + find.length();
                }
                else
                {
                    buf.append(source.substring(oldCarat, source.length()));
                }
            }
            
            return buf.toString();
    }
    
    public static String findAndReplace(String source, String[] find, String[] replacement)
    {
        String s = source;
        
        // Replacements run in array order on the result of the previous step, so later pairs see
        // earlier output: "a" with find {"a","b"} and replacement {"b","c"} ends as "c".
        for (int i = 0; i < find.length; i++)
        {
            s = findAndReplace(s, find[i], replacement[i]);
        }
        
        return s;
    }
    
    public static String nullTrim(String s)
    {
        // Only null is changed; non-null text, surrounding whitespace included, is returned as is.
        if (s == null) return "";
        return s;
    }
    
    public static String unescape(String s)
    {
        StringReader sr = new StringReader(s);
        StringWriter sw = new StringWriter();
        int i;
        
        try
        {
            while ((i = sr.read()) >= 0) 
            {
                // After a backslash, n, t and r become their control characters, and a backslash
                // at the very end is kept. Any other following character is written without the
                // backslash, so "\x" gives "x" and "\\" gives "\".
                if (i == '\\') 
                {
                    i = sr.read();
                    
                    if (i == -1) 
                    {
                        i = '\\';
                    }
                    else if (i == 'n')
                    {
                        i = '\n';
                    }
                    else if (i == 't')
                    {
                        i = '\t';
                    }
                    else if (i == 'r')
                    {
                        i = '\r';
                    }
                }
                sw.write(i);
            }
        }
        catch (IOException e) 
        {
            // A StringReader over an in-memory string is not expected to fail, so the checked
            // IOException is rethrown unchecked.
            throw new RuntimeException("unescape failed on \"" + s + "\"");
        }

        return sw.toString();
    }

    public static final String EMPTY_STRING = "";        
    public static final String[] EMPTY_ARRAY = new String[] {};
    public static final int TEXT_INSET = 0;
    public static final int TAB = 4;
    
    /**
     * Everything from a '<' through the next '>' is dropped and the remaining text is
     * entity-decoded. "&amp;" is decoded after "&lt;" and "&gt;", so "&amp;lt;" ends as "&lt;".
     */
    public static final String stripHTMLTags(String item)
    {
        StringBuilder sb = new StringBuilder();
        StringStepper ss = new StringStepper(item);
        
        while (!ss.atEnd())
        {
            char c = ss.getChar();
            
            if (c == '<')
            {
                ss.skipTo('>');
            }
            else
            {
                sb.append(c);
            }
            
            ss.advance();
        }
        
        // dumb HTML decode
        item = 
           sb.toString().trim().
               replaceAll("&lt;", "<").
               replaceAll("&gt;", ">").
               replaceAll("&amp;", "&").
               replaceAll("&nbsp;", " ").
               replaceAll("Error 403", " ").
               replaceAll("HTTP ERROR: 403", "").
               replaceAll("Powered by Jetty://", "");

        // The cut applies to the trimmed, decoded text: anything longer than 400 characters keeps
        // its first 400, with a newline and "..." appended.
        if (item.length() > 400)
        {
            item = item.substring(0, 400 ) + "\n...";
        }
        
        return item.trim();
    }

    
}
