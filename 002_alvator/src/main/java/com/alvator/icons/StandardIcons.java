/*
 * Exposes a shared set of Swing icons, each loaded once when the class initializes by passing a
 * file name under BASE to ImageManager.getIconResource, so every caller gets the same instance.
 * lookup turns an "icon:"-prefixed name into an icon from the same folder, loading it again on
 * each call. error wraps any icon in a private composite that paints ERROR_OVERLAY over it.
 */
package com.alvator.icons;

import com.alvator.ui.ImageManager;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * The list of standard icons.
 */
public class StandardIcons {

    /**
     * Classpath prefix with no leading slash, joined to each file name; the trailing slash
     * matters, because BASE + "class.png" must give "com/alvator/icons/standardIcons/class.png".
     */
    public static final String BASE = "com/alvator/icons/standardIcons/";

    public static final Icon CLASS = ImageManager.getIconResource(BASE + "class.png");
    public static final Icon CLEAR = ImageManager.getIconResource(BASE + "clear.png");
    public static final Icon CLOSE = ImageManager.getIconResource(BASE + "close.png");
    public static final Icon COLOR = ImageManager.getIconResource(BASE + "color.png");
    public static final Icon COPY = ImageManager.getIconResource(BASE + "copy.png");
    public static final Icon CUT = ImageManager.getIconResource(BASE + "cut.png");

    public static final Icon CONSOLE = ImageManager.getIconResource(BASE + "console.png");
    public static final Icon DEFAULT_WIZARD_IMAGE = ImageManager.getIconResource(BASE + "default-wizard-image.png");
    public static final Icon DELETE = ImageManager.getIconResource(BASE + "delete.png");
    public static final Icon DOTS = ImageManager.getIconResource(BASE + "dots.png");
    public static final Icon DOWN = ImageManager.getIconResource(BASE + "down.png");

    /**
     * Meant to be painted over another icon by error(), not shown alone.
     */
    public static final Icon ERROR_OVERLAY = ImageManager.getIconResource(BASE + "error-overlay.png");

    public static final Icon FIND = ImageManager.getIconResource(BASE + "find.png");
    public static final Icon FOLDER = ImageManager.getIconResource(BASE + "folder.png");
    public static final Icon FONT = ImageManager.getIconResource(BASE + "font.png");
    public static final Icon FORMAT = ImageManager.getIconResource(BASE + "format.png");

    public static final Icon GLOBAL_PROPERTIES = ImageManager.getIconResource(BASE + "global-properties.png");
    public static final Icon GREEN_TICK = ImageManager.getIconResource(BASE + "green-tick.png");

    public static final Icon HELP = ImageManager.getIconResource(BASE + "help.png");
    public static final Icon HOME = ImageManager.getIconResource(BASE + "home.png");

    public static final Icon LEFT = ImageManager.getIconResource(BASE + "left.png");
    public static final Icon LEFT_ALL = ImageManager.getIconResource(BASE + "left-all.png");

    public static final Icon NEW = ImageManager.getIconResource(BASE + "new.png");

    public static final Icon OPEN = ImageManager.getIconResource(BASE + "open.png");

    public static final Icon PADLOCK = ImageManager.getIconResource(BASE + "padlock.png");
    public static final Icon PASTE = ImageManager.getIconResource(BASE + "paste.png");
    public static final Icon POSITION = ImageManager.getIconResource(BASE + "position.png");
    public static final Icon PREVIEW = ImageManager.getIconResource(BASE + "preview.png");
    public static final Icon PRINT = ImageManager.getIconResource(BASE + "print.png");
    public static final Icon PROPERTIES = ImageManager.getIconResource(BASE + "properties.png");

    public static final Icon REFRESH = ImageManager.getIconResource(BASE + "refresh.png");
    public static final Icon RIGHT = ImageManager.getIconResource(BASE + "right.png");
    public static final Icon RIGHT_ALL = ImageManager.getIconResource(BASE + "right-all.png");

    public static final Icon SAVE_AS = ImageManager.getIconResource(BASE + "save-as.png");
    public static final Icon SAVE = ImageManager.getIconResource(BASE + "save.png");

    public static final Icon UP = ImageManager.getIconResource(BASE + "up.png");

    public static final Icon TABLE = ImageManager.getIconResource(BASE + "table.png");

    public static final Icon ZOOM_IN = ImageManager.getIconResource(BASE + "zoom-in.png");
    public static final Icon ZOOM_OUT = ImageManager.getIconResource(BASE + "zoom-out.png");


    /**
     * Lookup an {@link Icon} by name
     * 
     * @param name
     *            Icon name
     * @return If the name does not start with "icon:" this method returns null
     */
    public static Icon lookup(String name) {

        // Splitting on the anchored "^icon:" (the reluctant .*? matches nothing) leaves an empty
        // first element and the rest second, so "icon:save.png" gives ["", "save.png"] and loads
        // BASE + "save.png". A bare "icon:" leaves no element at index 1 and throws
        // ArrayIndexOutOfBoundsException, and a null name throws NullPointerException.
        if (name.startsWith("icon:"))
            return ImageManager.getIconResource(BASE + name.split("^icon:.*?")[1]);

        // Names without the prefix give null, so callers must check for it.
        return null;
    }

    /**
     * Builds a new composite on each call; its size comes from the given icon, not from the
     * overlay.
     */
    public static Icon error(Icon icon) {

        return new CompositeIcon(icon, ERROR_OVERLAY);
    }

    /**
     * Stacks two icons at the same origin. It reports only the first icon's size, so any part of a
     * larger second icon falls outside the area a component sets aside for it.
     */
    private static class CompositeIcon implements Icon {

        private Icon m_Icon1;
        private Icon m_Icon2;

        public CompositeIcon(Icon icon1, Icon icon2) {

            m_Icon1 = icon1;
            m_Icon2 = icon2;
        }

        /*
         * (non-Javadoc)
         * 
         * @see javax.swing.Icon#getIconWidth()
         */

        @Override
        public int getIconWidth() {

            // Width and height come from m_Icon1 alone, keeping the decorated icon the same size
            // as the plain one.
            return m_Icon1.getIconWidth();
        }

        /*
         * (non-Javadoc)
         * 
         * @see javax.swing.Icon#getIconHeight()
         */

        @Override
        public int getIconHeight() {

            return m_Icon1.getIconHeight();
        }

        /*
         * (non-Javadoc)
         * 
         * @see javax.swing.Icon#paintIcon(java.awt.Component, java.awt.Graphics, int, int)
         */

        @Override
        public void paintIcon(Component c, Graphics g, int x, int y) {

            // Order matters: the first icon is drawn before the second, so the second lands on top
            // and the overlay stays visible.
            m_Icon1.paintIcon(c, g, x, y);
            m_Icon2.paintIcon(c, g, x, y);
        }
    }
}
