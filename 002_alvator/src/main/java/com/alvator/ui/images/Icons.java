/*
 * Loads the shared toolbar icons once, when the class is first initialised, by handing
 * ImageManager a path made of BASE plus each file name.
 */
package com.alvator.ui.images;

import com.alvator.ui.ImageManager;

import javax.swing.Icon;

public class Icons
{
    /**
     * Every constant below is built from this prefix, so moving the icon folder means changing
     * only this value; it ends in a slash so file names append directly.
     */
    public static final String BASE = "com/alvator/icons/standardIcons/";

    public static final Icon CLOSE = ImageManager.getIconResource(BASE + "close.png");
    public static final Icon COPY = ImageManager.getIconResource(BASE + "copy.png");
    public static final Icon CUT = ImageManager.getIconResource(BASE + "cut.png");
    public static final Icon NEW = ImageManager.getIconResource(BASE + "new.png");
    public static final Icon OPEN = ImageManager.getIconResource(BASE + "open.png");
    public static final Icon PASTE = ImageManager.getIconResource(BASE + "paste.png");
    public static final Icon PRINT = ImageManager.getIconResource(BASE + "print.png");
    public static final Icon PROPERTIES = ImageManager.getIconResource(BASE + "properties.png");
    public static final Icon SAVE_AS = ImageManager.getIconResource(BASE + "save-as.png");
    public static final Icon SAVE = ImageManager.getIconResource(BASE + "save.png");
}
