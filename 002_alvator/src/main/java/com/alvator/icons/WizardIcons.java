/*
 * Loads the wizard icon set once, when the class initializes, as public constants built from file
 * names under BASE, and all callers share these instances. Most entries load PNG files, but
 * BOX_GRAY, BOX and CROSS load GIF files, so each extension must match the resource as stored.
 */
package com.alvator.icons;

import com.alvator.ui.ImageManager;

import javax.swing.Icon;

/**
 * A list of all the icons used by the ER Wizards
 */
public class WizardIcons {

    /**
     * The base resource path for images used by ER Wizards
     */
    public static final String BASE = "com/alvator/icons/erWizards/";

    public static final Icon BALL_YELLOW = ImageManager.getIconResource(BASE + "ball-yellow.png");
    /**
     * Loads ball-red.png, the counterpart of BALL_YELLOW above, though its constant name drops the
     * BALL_ prefix.
     */
    public static final Icon RED = ImageManager.getIconResource(BASE + "ball-red.png");

    public static final Icon BLANK_REPORT = ImageManager.getIconResource(BASE + "blankreport.png");
    /**
     * One of the three GIF resources; changing the extension here without changing the stored file
     * would leave this icon unresolved.
     */
    public static final Icon BOX_GRAY = ImageManager.getIconResource(BASE + "box-gray.gif");
    public static final Icon BOX = ImageManager.getIconResource(BASE + "box.gif");

    public static final Icon CALLBACK = ImageManager.getIconResource(BASE + "callback.png");
    public static final Icon CROSS = ImageManager.getIconResource(BASE + "cross.gif");
    public static final Icon DOWN_RED = ImageManager.getIconResource(BASE + "down-red.png");

    public static final Icon HANDPHONE = ImageManager.getIconResource(BASE + "handphone.png");
    public static final Icon PDA = ImageManager.getIconResource(BASE + "pda.png");

    public static final Icon RADIO_OFF = ImageManager.getIconResource(BASE + "radio-off.png");
    public static final Icon RADIO_ON = ImageManager.getIconResource(BASE + "radio-on.png");

    public static final Icon STANDARD_REPORT = ImageManager.getIconResource(BASE + "standardreport.png");

    public static final Icon TICK = ImageManager.getIconResource(BASE + "tick.png");

    public static final Icon UP_GREEN = ImageManager.getIconResource(BASE + "up-green.png");

    public static final Icon PORTRAIT = ImageManager.getIconResource(BASE + "portrait.png");
    public static final Icon LANDSCAPE = ImageManager.getIconResource(BASE + "landscape.png");

    /**
     * The four COLUMNAR_ entries use underscores in their file names, unlike the hyphenated names
     * above, so the path strings must keep that spelling.
     */
    public static final Icon COLUMNAR_STEP = ImageManager.getIconResource(BASE + "columnar_step.png");
    public static final Icon COLUMNAR_ALIGNLEFT = ImageManager.getIconResource(BASE + "columnar_alignleft.png");
    public static final Icon COLUMNAR_OUTLINE = ImageManager.getIconResource(BASE + "columnar_outline.png");
    public static final Icon COLUMNAR_BLOCK = ImageManager.getIconResource(BASE + "columnar_block.png");
}
