package com.alvator.arch.txt;

import com.alvator.ui.ImageManager;

import javax.swing.Icon;

/**
 * Icons of the text file type.
 */
public class Icons
{
    public static final String BASE = "com/alvator/icons/fileTypes/";

    public static final Icon TXT = ImageManager.getIconResource(BASE + "txt-file.png");
}
