package com.alvator.ensemble.images;

import com.alvator.icons.FileIcons;

import javax.swing.Icon;

public class Icons {

    /**
     * Classpath prefix of the standard icon folder.
     */
    public static final String BASE = "com/alvator/icons/standardIcons/";

    public static final Icon DATASOURCE      = FileIcons.DATASOURCE_FILE;
    public static final Icon CONNECTION_POOL = FileIcons.CONNECTION_POOL_FILE;
}
