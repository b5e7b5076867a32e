/*
 * Resolves classpath image paths to icons and caches the result per path, misses included, so each
 * resource is looked up at most once; getImageResource unwraps the cached icon.
 */
package com.alvator.ui;

import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Loads images and icons from classpath paths (e.g. "com/alvator/icons/standardIcons/save.png"),
 * once each. A missing resource gives null.
 */
public final class ImageManager {
    private ImageManager() {}

    private static final Map<String, ImageIcon> CACHE = new HashMap<String, ImageIcon>();

    public static Icon getIconResource(String path) {
        return load(path);
    }

    public static Image getImageResource(String path) {
        ImageIcon icon = load(path);
        return icon == null ? null : icon.getImage();
    }

    private static synchronized ImageIcon load(String path) {
        if (path == null) return null;
        // Class loaders take paths without a leading slash, so "/a/b.png" and "a/b.png" share one
        // cache entry.
        String p = path.startsWith("/") ? path.substring(1) : path;
        // containsKey rather than a null check, so a cached null for a missing resource is not
        // looked up again.
        if (CACHE.containsKey(p)) return CACHE.get(p);
        ImageIcon icon = null;
        URL url = resource(p);
        if (url != null) icon = new ImageIcon(Toolkit.getDefaultToolkit().createImage(url));
        CACHE.put(p, icon);
        return icon;
    }

    private static URL resource(String path) {
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        URL url = cl == null ? null : cl.getResource(path);
        // The thread's context loader is tried first, then the loader of this class.
        return url != null ? url : ImageManager.class.getClassLoader().getResource(path);
    }
}
