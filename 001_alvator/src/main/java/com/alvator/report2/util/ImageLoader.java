package com.alvator.report2.util;

import com.alvator.report2.raw.model.RawReport;
import com.alvator.repository.RMLFileObject;

import java.awt.Image;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import javax.imageio.ImageIO;

/** Reads the image a report names: a URL, or a repository path relative to the report. */
public final class ImageLoader
{
    /** @return the image, or null if it cannot be found or read */
    public static Image getImage (RawReport report, String location)
    {
        if (location == null || location.trim ().length () == 0)
            {return null;}
        String loc = location.trim ();
        try
        {
            try
                {return ImageIO.read (new URL (loc));}
            catch (MalformedURLException ex)
            {
                RMLFileObject fo = report == null ? null : report.getFile (loc);
                if (fo == null)
                    {return null;}
                try (InputStream in = fo.getInputStream ())
                    {return ImageIO.read (in);}
            }
        }
        catch (IOException ex)
            {return null;}
    }

    private ImageLoader ()
        {}
}
