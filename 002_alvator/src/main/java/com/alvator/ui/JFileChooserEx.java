/*
 * Wraps JFileChooser so every instance opens in one directory shared across instances, updated
 * from each selected file's parent, and adds filters that match file names by one or more
 * extensions.
 */
package com.alvator.ui;

import com.alvator.util.StringUtil;

import java.io.File;
import java.util.Locale;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileSystemView;

/**
 * Provides a more convenient version of {@link JFileChooser}
 * that also remembers the last directory used.
 * 
 */
public class JFileChooserEx extends JFileChooser 
{
    public JFileChooserEx()
    {
        // Starts in the last remembered directory; if that is null, JFileChooser falls back to its
        // default directory.
        super(m_CurrentDirectory, FileSystemView.getFileSystemView());
        setFileSelectionMode(FILES_ONLY);
    }
    
    public void setFilter(String extension, String description)
    {
        MyFileFilter filter = new MyFileFilter(extension, description);
        setFileFilter(filter);
    }
    
    public void addFilter(String extension, String description)
    {
        MyFileFilter filter = new MyFileFilter(extension, description);
        addChoosableFileFilter(filter);
    }
    
    public File getSelectedFile()
    {
        File f = super.getSelectedFile();
        // Reading the selection records its parent folder; a file with no parent stores null.
        if (f != null)
            m_CurrentDirectory = f.getParent();
        return f;
    }
    
    public File[] getSelectedFiles()
    {
        File[] files = super.getSelectedFiles();
        if (files.length > 0)
        {
            // Only the first file's parent is kept.
            m_CurrentDirectory = files[0].getParent();
        }
        return files;
    }
    
    public String getFileFilterExtension()
    {
    	FileFilter f = getFileFilter();
    	// Filters not made by setFilter or addFilter, such as the accept-all one, give null.
    	if (f instanceof MyFileFilter)
    		return ((MyFileFilter) f).getExtension();
    	else
    		return null;
    }
    
    public static String getLastDirectory()
    {
        return m_CurrentDirectory;
    }
    
    public static void setLastDirectory(String dir)
    {
    	m_CurrentDirectory = dir;
    }
    
    private static String m_CurrentDirectory = System.getProperty("user.dir");
    
    private static class MyFileFilter extends FileFilter 
    {
        private String[] m_Extension;
        private String m_Description;
        
        public MyFileFilter(String extension, String description) 
        {
            // The extension string is passed with '|' as separator, so one filter can hold several
            // extensions; getExtension returns the first.
            m_Extension = StringUtil.arrayOfSubstrings(extension, '|');
            m_Description = description;
        }
        
        public String getExtension()
        {
        	return m_Extension[0];
        }
        
        public String[] getExtensions()
        {
        	return m_Extension;
        }
        
        public boolean accept(File f) 
        {
            // Directories always pass so the user can browse into them.
            if (f.isDirectory()) 
                return true;
            else
            {
            	for (int i = 0; i < m_Extension.length; ++i)
        		{
           			String extension = m_Extension[i];
                    // Only the file name is lowercased, so extensions must be given in lower case
                    // to match; for example "photo.PNG" becomes "photo.png" and matches ".png".
                    if (f.getName().toLowerCase(Locale.ENGLISH).endsWith(extension)) 
                        return true;
               }
           }
            return false;
        }

        public String getDescription() 
        {
            return m_Description;
        }
    }
}
