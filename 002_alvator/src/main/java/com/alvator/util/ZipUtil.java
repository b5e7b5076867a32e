/*
 * Reads a zip stream through ZipInputStream and returns the names of its entries, sorted and
 * de-duplicated by the TreeSet. Reading stops when getNextEntry returns null, and entry data is
 * never read.
 */
package com.alvator.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Set;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtil 
{
    public static Set<String> getContents(InputStream is) throws IOException
    {
        Set<String> contents = new TreeSet<String>();
        ZipInputStream zis = new ZipInputStream(is);
        
        while (true)
        {
            ZipEntry entry = zis.getNextEntry();
            if (entry == null) break;
            contents.add(entry.getName());
        }
        
        return contents;
    }
}
