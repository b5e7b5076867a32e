/*
 * Gives canvas code one place to get the icons for diagram node kinds and tools. The constants
 * re-export EnsembleIcons values under the same names, so each field holds whatever EnsembleIcons
 * holds when this class initialises.
 */
package com.alvator.ensemble.canvas.images;

import com.alvator.icons.EnsembleIcons;

import javax.swing.Icon;

public class Icons
{
    /**
     * Classpath-style folder prefix. It ends in a slash so a file name can be appended directly.
     */
    public static final String BASE = "com/alvator/icons/canvas/";

    public static final Icon DATASOURCE = EnsembleIcons.DATASOURCE;
    public static final Icon DATASTORE = EnsembleIcons.DATASTORE;
    public static final Icon DATADROP = EnsembleIcons.DATADROP;
    public static final Icon JOIN = EnsembleIcons.JOIN;
    public static final Icon FILTER = EnsembleIcons.FILTER;
    public static final Icon CUBE = EnsembleIcons.CUBE;
    public static final Icon CONNECTOR = EnsembleIcons.CONNECTOR;
    public static final Icon DERIVATIVE = EnsembleIcons.DERIVATIVE;
    public static final Icon CACHE = EnsembleIcons.CACHE;
    public static final Icon SORT = EnsembleIcons.SORT;
    public static final Icon CONCAT = EnsembleIcons.CONCAT;
    public static final Icon SUB = EnsembleIcons.SUB;
    public static final Icon SPLIT = EnsembleIcons.SPLIT;
    public static final Icon MERGE = EnsembleIcons.MERGE;
    public static final Icon PARAMETERS = EnsembleIcons.PARAMETERS;
    public static final Icon PROCESSOR = EnsembleIcons.PROCESSOR;
    public static final Icon NOTE = EnsembleIcons.NOTE;
}
