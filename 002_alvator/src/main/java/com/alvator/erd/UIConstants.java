/*
 * Gathers constants shared by the ERD user interface: resource key strings grouped by prefix, an
 * icon path, drawing strokes and sort choices. Interface fields are implicitly public, static and
 * final, so classes can reach them through the interface or by implementing it. RULER_SNAP is 4 *
 * 20 = 80, and its comment reads this as 4 pixels, which matches the 20-unit width of PIXEL_LINE
 * below.
 */
package com.alvator.erd;

import java.awt.BasicStroke;
import java.awt.Stroke;

/**
 * UIConstants
 * declare all the UI constants and
 * some of the Report constants (i.e. not data)
 * and the UI Ids for the Actions
 * 
 */
public interface UIConstants {
    /////// File & Base Names ////////////////////////////////////

    int RULER_SNAP = 4 * 20; // 4 pixels

    /**
     * The path ends in a slash, so an icon file name can be appended to it directly.
     */
    String IMAGE_BASE = "com/alvator/icons/erd/";

    /////// Data Source Groups ////////////////////////////////////

    String OVER_ALL = "DSGROUP.over-all";
    /**
     * The DSGROUP entries share one prefix, so they stay apart from the DS and UI keys below.
     */
    String OVER_GROUP = "DSGROUP.over-group";
    String OVER_RECORD = "DSGROUP.over-record";
    String RUNNING_SUM = "DSGROUP.running-sum";

    /////// Data Source Specifics ////////////////////////////////////

    String ADD = "DS.add";
    String ADD_DOTS = "ADD.dots";
    String DS_LABEL = "DS.label";

    /////// Generic UIConstants ////////////////////////////////////

    String UI_ADD = "UI.add";
    String UI_CHOOSECOLOR = "UI.choose-color";
    String UI_NAME = "UI.name";
    String UI_REPOSITORY = "UI.repository";
    String UI_REFRESH = "UI.refresh";
    String ENABLED = "UI.enabled";

    /////// Arrow UIConstants ////////////////////////////////////

    String UI_ARROW_LEFT = "ARROW.left.text";
    /**
     * Each arrow key ends in ".text", naming the text entry of that arrow.
     */
    String UI_ARROW_ALLLEFT = "ARROW.allleft.text";
    String UI_ARROW_RIGHT = "ARROW.right.text";
    String UI_ARROW_ALLRIGHT = "ARROW.allright.text";

    /////// Parameter UIConstants ////////////////////////////////////

    String CONTROL_SOURCE_LABEL = "ControlSource.label";

    /////// Sort UIConstants ////////////////////////////////////

    String SORT_INTERVAL = "SORT.group-interval";
    /**
     * The SORT keys name the grouping and sort settings of a report.
     */
    String SORT_GROUPON = "SORT.group-on";
    String SORT_ORDER = "SORT.sort-order";
    String SORT_SHOWGRPHEADER = "SORT.show-group-header";
    String SORT_SHOWGRPFOOTER = "SORT.show-group-footer";

    /////// Draw UIConstants ////////////////////////////////////

    Stroke THINNEST_LINE = new BasicStroke(0.0f);
    /**
     * THINNEST_LINE has width 0, which Java2D draws as the thinnest line the device can show;
     * THIN_LINE has width 1.
     */
    Stroke THIN_LINE = new BasicStroke(1.0f);
    /**
     * At 20 drawing units per pixel, as RULER_SNAP assumes, this stroke draws lines one pixel
     * wide.
     */
    Stroke PIXEL_LINE = new BasicStroke(20.0f);

    /////// Report UIConstants ////////////////////////////////////

    String RPT_LANDSCAPE = "RPT.landscape";
    /**
     * RPT_LANDSCAPE and RPT_PORTRAIT name the two page orientations.
     */
    String RPT_PORTRAIT = "RPT.portrait";

    /////// Error UIConstants ////////////////////////////////////

    String UI_ERROR_SAVE = "Error.save";

    /////// Wizard Messages ////////////////////////////////////

    String WIZ_FIELD_REQUIRED = "Wizard.field-required";
    /**
     * The Wizard keys are messages for name, data source and category checks.
     */
    String WIZ_NAME_REQUIRED = "Wizard.name-required";
    String WIZ_NO_SLASH = "Wizard.name-slash";
    String WIZ_NAME_USED = "Wizard.name-used";
    String WIZ_NAME_NOTUNIQUE = "Wizard.name-notunique";
    String WIZ_NAME_MUSTBEUNIQUE = "Wizard.name-mustbeunique";
    String WIZ_DS_REQUIRED = "Wizard.ds-required";
    String WIZ_DS_NOTFOUND = "Wizard.ds-notfound";
    String WIZ_CATEGORY_SELECT = "Wizard.category-select";
    String WIZ_CATEGORY_TYPE = "Wizard.category-type";

    //////////////////////////////////////////////////////////////////

    String[] IDS = { "None", "Ascending", "Ascending-Lexicographic", "Descending", "Descending-Lexicographic" };

    /**
     * KEYS runs parallel to IDS: both hold five entries, so index 2 gives
     * "Ascending-Lexicographic" and "Sort.ASCENDING_LEXICOGRAPHIC", and an entry added to one
     * array must be added to the other at the same index.
     */
    String[] KEYS = { "Sort.NONE", "Sort.ASCENDING", "Sort.ASCENDING_LEXICOGRAPHIC", "Sort.DESCENDING",
            "Sort.DESCENDING_LEXICOGRAPHIC" };

    ///////////////////////////////////////////////////////////////////
}
