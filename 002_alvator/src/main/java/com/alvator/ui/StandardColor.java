/*
 * Holds named colours as Color subclasses whose toString is their name, built in a static block
 * from a table of name and hex pairs plus a transparent entry. Names are matched after removing
 * spaces and lowercasing; BY_NAME maps names to colours, BY_ARGB maps full ARGB values back to a
 * standard name, and USER holds names registered at run time. lookup tries standard names, then
 * user names, then "#RRGGBB", "rgb" or "rgba" text; getColorName writes a colour back in one of
 * those forms.
 */
package com.alvator.ui;

import java.awt.Color;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Named colours: the standard web colour names (case and spaces ignored), "Transparent", and
 * colours registered at run time by the user. Colours that have no name are written as "#RRGGBB",
 * or "rgba(r,g,b,a)" when partly transparent; lookup reads all of these forms. The constants are
 * Colors whose toString is their name.
 */
public class StandardColor extends Color {
    /**
     * The display name exactly as given in the table, returned by toString; equality and hashing
     * stay Color's, so a StandardColor equals any plain Color with the same ARGB.
     */
    private final String m_Name;

    private StandardColor(String name, int rgb) {
        // Color(int) takes the low 24 bits and sets alpha to 255, so every table colour is opaque.
        super(rgb);
        m_Name = name;
    }

    private StandardColor(String name, int r, int g, int b, int a) {
        super(r, g, b, a);
        m_Name = name;
    }

    @Override
    public String toString() {
        return m_Name;
    }

    /**
     * Alternating entries: a display name, then its six-digit hex value, which the static block
     * reads as base 16.
     */
    private static final String[] WEB_COLORS = {
        "AliceBlue", "F0F8FF",
        "AntiqueWhite", "FAEBD7",
        "Aqua", "00FFFF",
        "Aquamarine", "7FFFD4",
        "Azure", "F0FFFF",
        "Beige", "F5F5DC",
        "Bisque", "FFE4C4",
        "Black", "000000",
        "BlanchedAlmond", "FFEBCD",
        "Blue", "0000FF",
        "BlueViolet", "8A2BE2",
        "Brown", "A52A2A",
        "BurlyWood", "DEB887",
        "CadetBlue", "5F9EA0",
        "Chartreuse", "7FFF00",
        "Chocolate", "D2691E",
        "Coral", "FF7F50",
        "CornflowerBlue", "6495ED",
        "Cornsilk", "FFF8DC",
        "Crimson", "DC143C",
        "Cyan", "00FFFF",
        "DarkBlue", "00008B",
        "DarkCyan", "008B8B",
        "DarkGoldenrod", "B8860B",
        "DarkGray", "A9A9A9",
        "DarkGrey", "A9A9A9",
        "DarkGreen", "006400",
        "DarkKhaki", "BDB76B",
        "DarkMagenta", "8B008B",
        "DarkOliveGreen", "556B2F",
        "DarkOrange", "FF8C00",
        "DarkOrchid", "9932CC",
        "DarkRed", "8B0000",
        "DarkSalmon", "E9967A",
        "DarkSeaGreen", "8FBC8F",
        "DarkSlateBlue", "483D8B",
        "DarkSlateGray", "2F4F4F",
        "DarkSlateGrey", "2F4F4F",
        "DarkTurquoise", "00CED1",
        "DarkViolet", "9400D3",
        "DeepPink", "FF1493",
        "DeepSkyBlue", "00BFFF",
        "DimGray", "696969",
        "DimGrey", "696969",
        "DodgerBlue", "1E90FF",
        "FireBrick", "B22222",
        "FloralWhite", "FFFAF0",
        "ForestGreen", "228B22",
        "Fuchsia", "FF00FF",
        "Gainsboro", "DCDCDC",
        "GhostWhite", "F8F8FF",
        "Gold", "FFD700",
        "Goldenrod", "DAA520",
        "Gray", "808080",
        "Grey", "808080",
        "Green", "008000",
        "GreenYellow", "ADFF2F",
        "Honeydew", "F0FFF0",
        "HotPink", "FF69B4",
        "IndianRed", "CD5C5C",
        "Indigo", "4B0082",
        "Ivory", "FFFFF0",
        "Khaki", "F0E68C",
        "Lavender", "E6E6FA",
        "LavenderBlush", "FFF0F5",
        "LawnGreen", "7CFC00",
        "LemonChiffon", "FFFACD",
        "LightBlue", "ADD8E6",
        "LightCoral", "F08080",
        "LightCyan", "E0FFFF",
        "LightGoldenrodYellow", "FAFAD2",
        "LightGray", "D3D3D3",
        "LightGrey", "D3D3D3",
        "LightGreen", "90EE90",
        "LightPink", "FFB6C1",
        "LightSalmon", "FFA07A",
        "LightSeaGreen", "20B2AA",
        "LightSkyBlue", "87CEFA",
        "LightSlateGray", "778899",
        "LightSlateGrey", "778899",
        "LightSteelBlue", "B0C4DE",
        "LightYellow", "FFFFE0",
        "Lime", "00FF00",
        "LimeGreen", "32CD32",
        "Linen", "FAF0E6",
        "Magenta", "FF00FF",
        "Maroon", "800000",
        "MediumAquamarine", "66CDAA",
        "MediumBlue", "0000CD",
        "MediumOrchid", "BA55D3",
        "MediumPurple", "9370DB",
        "MediumSeaGreen", "3CB371",
        "MediumSlateBlue", "7B68EE",
        "MediumSpringGreen", "00FA9A",
        "MediumTurquoise", "48D1CC",
        "MediumVioletRed", "C71585",
        "MidnightBlue", "191970",
        "MintCream", "F5FFFA",
        "MistyRose", "FFE4E1",
        "Moccasin", "FFE4B5",
        "NavajoWhite", "FFDEAD",
        "Navy", "000080",
        "OldLace", "FDF5E6",
        "Olive", "808000",
        "OliveDrab", "6B8E23",
        "Orange", "FFA500",
        "OrangeRed", "FF4500",
        "Orchid", "DA70D6",
        "PaleGoldenrod", "EEE8AA",
        "PaleGreen", "98FB98",
        "PaleTurquoise", "AFEEEE",
        "PaleVioletRed", "DB7093",
        "PapayaWhip", "FFEFD5",
        "PeachPuff", "FFDAB9",
        "Peru", "CD853F",
        "Pink", "FFC0CB",
        "Plum", "DDA0DD",
        "PowderBlue", "B0E0E6",
        "Purple", "800080",
        "Red", "FF0000",
        "RosyBrown", "BC8F8F",
        "RoyalBlue", "4169E1",
        "SaddleBrown", "8B4513",
        "Salmon", "FA8072",
        "SandyBrown", "F4A460",
        "SeaGreen", "2E8B57",
        "Seashell", "FFF5EE",
        "Sienna", "A0522D",
        "Silver", "C0C0C0",
        "SkyBlue", "87CEEB",
        "SlateBlue", "6A5ACD",
        "SlateGray", "708090",
        "SlateGrey", "708090",
        "Snow", "FFFAFA",
        "SpringGreen", "00FF7F",
        "SteelBlue", "4682B4",
        "Tan", "D2B48C",
        "Teal", "008080",
        "Thistle", "D8BFD8",
        "Tomato", "FF6347",
        "Turquoise", "40E0D0",
        "Violet", "EE82EE",
        "Wheat", "F5DEB3",
        "White", "FFFFFF",
        "WhiteSmoke", "F5F5F5",
        "Yellow", "FFFF00",
        "YellowGreen", "9ACD32",
    };

    /** Standard names in table order, keyed by their normalised form. */
    private static final Map<String, StandardColor> BY_NAME = new LinkedHashMap<String, StandardColor>();
    /**
     * Keyed by getRGB, which includes alpha; when several names share a value, the first in table
     * order keeps the key.
     */
    private static final Map<Integer, StandardColor> BY_ARGB = new HashMap<Integer, StandardColor>();
    /**
     * Written by registerUserColor and read by lookup, each guarded by synchronizing on the map
     * itself.
     */
    private static final Map<String, Color> USER = new HashMap<String, Color>();

    static {
        // Steps two entries at a time; the table must keep an even length or the last name would
        // be read with no value after it.
        for (int i = 0; i < WEB_COLORS.length; i += 2) {
            add(new StandardColor(WEB_COLORS[i], Integer.parseInt(WEB_COLORS[i + 1], 16)));
        }
        // Alpha 0 gives ARGB 0, a key distinct from that of opaque black, 0xFF000000, in BY_ARGB.
        add(new StandardColor("Transparent", 0, 0, 0, 0));
    }

    private static void add(StandardColor c) {
        BY_NAME.put(normalise(c.m_Name), c);
        if (!BY_ARGB.containsKey(c.getRGB())) BY_ARGB.put(c.getRGB(), c);
    }

    /**
     * Returns null for a name not in the table, so each constant below needs an exact table name.
     */
    private static StandardColor named(String name) {
        return BY_NAME.get(normalise(name));
    }

    /**
     * These must stay after the maps and the static block that fills them; declared earlier, named
     * would read an unset or empty map.
     */
    public static final Color CORAL = named("Coral");
    public static final Color DARK_GREY = named("DarkGrey");
    public static final Color DEEP_SKY_BLUE = named("DeepSkyBlue");
    public static final Color FOREST_GREEN = named("ForestGreen");
    public static final Color ORANGE_RED = named("OrangeRed");
    public static final Color PALE_TURQUOISE = named("PaleTurquoise");
    public static final Color PEACH_PUFF = named("PeachPuff");
    public static final Color PURPLE = named("Purple");
    public static final Color SADDLE_BROWN = named("SaddleBrown");
    public static final Color SEASHELL = named("Seashell");
    public static final Color STD_BLACK = named("Black");
    public static final Color TRANSPARENT = named("Transparent");

    /** The colour for a name, "#RRGGBB" or "rgb(...)"/"rgba(...)" text; null when unknown. */
    public static Color lookup(String name) {
        if (name == null) return null;
        // Normalising first means "Deep Sky Blue" and "deepskyblue" find the same entry, and text
        // handed to parse is already lowercase without spaces.
        String key = normalise(name);
        // Standard names are checked before user names, so a user colour registered under a
        // standard name is never returned.
        Color c = BY_NAME.get(key);
        if (c != null) return c;
        synchronized (USER) {
            c = USER.get(key);
        }
        if (c != null) return c;
        return parse(key);
    }

    /**
     * As lookup(name), but an unknown name gives the fallback: a Color as is, or a colour name
     * that is looked up in turn.
     */
    public static Color lookup(String name, Object fallback) {
        Color c = lookup(name);
        if (c != null) return c;
        if (fallback instanceof Color) return (Color) fallback;
        // A String fallback goes through lookup too, so an unknown fallback name gives null.
        if (fallback instanceof String) return lookup((String) fallback);
        return null;
    }

    /** The standard name of the colour, else its "#RRGGBB" or "rgba(r,g,b,a)" text. */
    public static String getColorName(Color color) {
        if (color == null) return null;
        // Only standard colours are found here; a user-registered colour is written in hex or rgba
        // form. Because the key includes alpha, a colour that matches a table entry except for
        // transparency also falls through.
        StandardColor c = BY_ARGB.get(color.getRGB());
        if (c != null) return c.m_Name;
        // Opaque colours drop the alpha byte: Color(1, 2, 3) gives "#010203".
        if (color.getAlpha() == 255) return String.format("#%06X", color.getRGB() & 0xFFFFFF);
        // For example Color(10, 20, 30, 128) gives "rgba(10,20,30,128)", which lookup parses back
        // to the same colour.
        return "rgba(" + color.getRed() + "," + color.getGreen() + "," + color.getBlue() + "," + color.getAlpha() + ")";
    }

    /** Names a colour chosen by the user, so lookup finds it by that name. */
    public static void registerUserColor(String name, Color color) {
        synchronized (USER) {
            USER.put(normalise(name), color);
        }
    }

    private static String normalise(String name) {
        return name.replace(" ", "").toLowerCase();
    }

    private static Color parse(String text) {
        // Number format errors, too few parts and values outside 0 to 255, which the Color
        // constructor rejects, all land in the catch and give null.
        try {
            // Only the six-digit form is read, so "#abc" or "#aabbccdd" give null; lowercase hex
            // parses, as normalised text always is.
            if (text.startsWith("#") && text.length() == 7) {
                return new Color(Integer.parseInt(text.substring(1), 16));
            }
            if (text.startsWith("rgb(") || text.startsWith("rgba(")) {
                // Takes the text after the first "(" up to but not including the last character:
                // "rgba(10,20,30,128)" splits into 10, 20, 30 and 128.
                String[] p = text.substring(text.indexOf('(') + 1, text.length() - 1).split(",");
                // A fourth part is taken as alpha even after "rgb("; with three parts the colour
                // is opaque.
                int a = p.length > 3 ? Integer.parseInt(p[3].trim()) : 255;
                return new Color(Integer.parseInt(p[0].trim()), Integer.parseInt(p[1].trim()), Integer.parseInt(p[2].trim()), a);
            }
        } catch (RuntimeException e) {
            // not a colour
        }
        return null;
    }
}
