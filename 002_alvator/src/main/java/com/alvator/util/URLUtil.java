/*
 * Percent-encodes text as UTF-8 while leaving letters, digits and "-_.*" unchanged; it also offers
 * a prefix test for URL-like strings and a decoder. encodeExcept and encodePath both split their
 * input into parts kept literally and parts passed to doEncode. doEncode looks characters up in
 * the DONT_NEED_ENCODING set, which the static block builds once. decodePath reverses the encoding
 * through URLDecoder.
 */
package com.alvator.util;

import java.io.CharArrayWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.BitSet;

public class URLUtil
{
    public static boolean isURL(String url)
    {
        return
            url.startsWith("http:") || url.startsWith("https:") ||
            url.startsWith("ftp:") || url.startsWith("file:") ||
            url.startsWith("repository:") || url.startsWith("resource:") ||
            url.startsWith("data:");
    }

    public static String encodeExcept(String doNotEncode, String s) throws UnsupportedEncodingException
    {
        int len = s.length();
        StringBuilder bytes = new StringBuilder(); //builds the string of bytes to encode
        StringBuilder dontEncode = new StringBuilder(); //builds the result
        
        // Characters listed in doNotEncode are copied as they are. The others are gathered into
        // runs, each encoded in one doEncode call so a surrogate pair inside a run stays together:
        // encodeExcept("/", "a b/c") gives "a%20b/c".
        for (int i = 0; i < len; i++)
        {
            char c = s.charAt(i);
            if (doNotEncode.indexOf(c) >= 0)
            {
               if (bytes.length() > 0)
               {
                   dontEncode.append(doEncode(bytes.toString())); //encode the bytes in the buffer
                   bytes.setLength(0);
               }
               
               dontEncode.append(c);
            }
            else
            {
               bytes.append(c);
            }
        }
        
        if (bytes.length() > 0)
        {
           dontEncode.append(doEncode(bytes.toString()));
        }
        
        return dontEncode.toString();
     }


    /**
     * encodePath
     *
     * Encodes each segment of a path, leaving any query string as it is
     */
    public static String encodePath(String s)
    {
        if (s == null) return "";

        // Everything from the first '?' onward, the '?' included, is kept verbatim.
        int index = s.indexOf('?');
        String path = s;
        String queryPart = null;

        if (index >= 0)
        {
            path = s.substring(0, index);
            queryPart = s.substring(index);
        }

        try
        {
           StrBuffer encodedUrl = new StrBuffer();

           // The -1 limit keeps empty segments, so leading, trailing and doubled slashes survive:
           // "/a b/" splits into "", "a b", "" and returns "/a%20b/".
           String[] parts = path.split("/", -1);
           for (int i = 0; i < parts.length; i++)
           {
              String part = parts[i];

              encodedUrl.append(doEncode(part));

              if (i < parts.length - 1)
              {
                 encodedUrl.append("/");
              }
           }

           if (queryPart != null)
           {
              encodedUrl.append(queryPart);
           }

           return encodedUrl.toString();
        }
        catch (UnsupportedEncodingException uee)
        {
            // If UTF-8 is reported as unsupported, the input is returned unencoded.
            return s;
        }
    }
    
    public static String decodePath(String s)
    {
        if (s == null) return "";

        try
        {
            // URLDecoder also turns '+' into a space, while encodePath writes spaces as %20.
            return URLDecoder.decode(s, "UTF-8");
        }
        catch (UnsupportedEncodingException uee)
        {
            return s;
        }
    }

    /**
     * Characters outside this set get encoded, including space, '~' and every non-ASCII character;
     * BitSet.get returns false for indexes beyond the bits that are set.
     */
    static final BitSet DONT_NEED_ENCODING = new BitSet(256);
    /**
     * Subtracted from a lower-case hex digit to make it upper case, for example 'c' to 'C'.
     */
    static final int CASE_DIFF = ('a' - 'A');

    static
    {
       for (int i = 'a'; i <= 'z'; i++)
       {
          DONT_NEED_ENCODING.set(i);
       }

       for (int i = 'A'; i <= 'Z'; i++)
       {
          DONT_NEED_ENCODING.set(i);
       }

       for (int i = '0'; i <= '9'; i++)
       {
          DONT_NEED_ENCODING.set(i);
       }

       DONT_NEED_ENCODING.set('-');
       DONT_NEED_ENCODING.set('_');
       DONT_NEED_ENCODING.set('.');
       DONT_NEED_ENCODING.set('*');
    }

    private static String doEncode(String s) throws UnsupportedEncodingException
    {
       boolean needToChange = false;
       StringBuffer out = new StringBuffer(s.length());
       CharArrayWriter charArrayWriter = new CharArrayWriter();
       int i = 0;

       while (i < s.length())
       {
          char c = s.charAt(i);

          if (DONT_NEED_ENCODING.get(c))
          {
             out.append(c);
             i++;
          }
          else
          {
             // convert to external encoding before hex conversion

             do
             {
                // The loop collects the whole run of characters that need encoding, so the run is
                // converted to UTF-8 in one piece.
                charArrayWriter.write(c);

                /*
                 * If this character represents the start of a Unicode surrogate pair, then pass in two
                 * characters.
                 */
                if (c >= 0xD800 && c <= 0xDBFF)
                {
                   if (i + 1 < s.length())
                   {
                      int d = (int) s.charAt(i + 1);

                      if (d >= 0xDC00 && d <= 0xDFFF)
                      {
                         charArrayWriter.write(d);
                         i++;
                      }
                   }
                }

                i++;
             } while (i < s.length() && !DONT_NEED_ENCODING.get((c = s.charAt(i))));

             charArrayWriter.flush();
             String str = new String(charArrayWriter.toCharArray());
             // Trace: the run " é" becomes the bytes 0x20, 0xC3, 0xA9 and is written as
             // "%20%C3%A9".
             byte[] ba = str.getBytes("UTF-8");

             for (int j = 0; j < ba.length; j++)
             {
                out.append('%');
                // Bytes are signed, so the shift sign-extends, and masking with 0xF keeps just the
                // high nibble: 0xC3 gives 0xC, written as 'C'.
                char ch = Character.forDigit((ba[j] >> 4) & 0xF, 16);
                // converting to use uppercase letter as part of the hex value if ch is a letter.
                if (Character.isLetter(ch))
                {
                   ch -= CASE_DIFF;
                }
                out.append(ch);

                ch = Character.forDigit(ba[j] & 0xF, 16);

                if (Character.isLetter(ch))
                {
                   ch -= CASE_DIFF;
                }

                out.append(ch);
             }

             // Cleared so that the next run starts empty.
             charArrayWriter.reset();
             needToChange = true;
          }
       }

       // When nothing needed encoding, the original string is returned.
       return (needToChange ? out.toString() : s);
    }
}
