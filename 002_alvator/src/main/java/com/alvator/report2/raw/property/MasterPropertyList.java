/*
 * Holds every model property as one row of text in TABLE; the static block splits each row once
 * into m_Data, keyed by full key in table order, and into m_Declared, which groups keys by the
 * class part before the dot. PropertyData objects are built lazily by data() and cached in
 * m_Resolved, so type parsing and default conversion happen once per key. The interface methods
 * and the static lookup all go through lookup(), which tries the exact key first and then any
 * non-hidden key with the same property part. Hidden rows stay reachable by exact key but are left
 * out of getPropertyData and of that fallback.
 */
package com.alvator.report2.raw.property;

import com.alvator.i18n.Name;
import com.alvator.property.ChoicePropertyType;
import com.alvator.property.IMasterPropertyList;
import com.alvator.property.PropertyData;
import com.alvator.property.PropertyType;
import com.alvator.report2.I18N;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Every property of the report model: key ("DeclaringClass.Prop"), type, default, and whether it
 * can be set in a style (s), is taken from the enclosing bean when unset (i) or is kept out of the
 * property sheet (h).
 */
public class MasterPropertyList implements IMasterPropertyList
{
    /**
     * Unknown keys, including ones no fallback matches, are treated as plain strings rather than
     * failing.
     */
    public PropertyType getPropertyType(final Name name)
    {
        final PropertyData d = lookup(name.getName());
        return d == null ? PropertyType.STRING : d.type;
    }

    /**
     * Null means either an unknown key or a row with an empty default field.
     */
    public Object getDefaultValue(final Name name)
    {
        final PropertyData d = lookup(name.getName());
        return d == null ? null : d.defaultValue;
    }

    /**
     * True only for a known key whose flags contain i, as on the font rows of TextElement, Grid
     * and CubeTable; unknown keys give false.
     */
    public boolean isInherited(final Name name)
    {
        final PropertyData d = lookup(name.getName());
        return d != null && d.inherited;
    }

    /**
     * Builds a new list on each call, in table order, skipping hidden rows; resolving each entry
     * through data() fills the cache for every shown key.
     */
    public Collection<PropertyData> getPropertyData()
    {
        final List<PropertyData> l = new ArrayList<PropertyData>();
        for (final String key : m_Data.keySet())
            if (!isHidden(key))
                l.add(data(key));
        return l;
    }

    /** @return what is known of the key, or null. */
    public static PropertyData lookup(final String key)
    {
        // An exact match is returned even when the row is hidden; only the fallback below skips
        // hidden rows.
        if (m_Data.containsKey(key))
            return data(key);
        // a key naming the property under another declaring class, e.g. "Rectangle.BorderTop"
        final int dot = key.lastIndexOf('.');
        // A key with no dot, or whose last dot comes first, has no class part to swap and gives
        // null.
        if (dot > 0)
        {
            // The suffix keeps the dot, so ".Name" cannot match a key ending in "FontName".
            // Example: "Label.FontSize" gives ".FontSize", and the scan in table order returns
            // TextElement.FontSize before Grid.FontSize or CubeTable.FontSize.
            final String suffix = key.substring(dot);
            // The first match in table order wins, so moving rows in TABLE can change which
            // declaration an unknown class resolves to.
            for (final String k : m_Data.keySet())
                if (k.endsWith(suffix) && !isHidden(k))
                    return data(k);
        }
        return null;
    }

    /** @return the keys declared under the class's simple name, in table order. */
    public static List<String> getDeclaredKeys(final String simpleName)
    {
        // The list returned is the one held in m_Declared, not a copy; a name with no rows gets
        // the shared empty list, which cannot be changed.
        final List<String> l = m_Declared.get(simpleName);
        return l == null ? Collections.<String>emptyList() : l;
    }

    /** @return true if the key itself is in the table. */
    public static boolean isDeclared(final String key)
    {
        // Unlike lookup, there is no suffix fallback: only a row with exactly this key counts.
        return m_Data.containsKey(key);
    }

    public static boolean isHidden(final String key)
    {
        final String[] r = m_Data.get(key);
        // Unknown keys are not hidden. The flag test is a substring check on the fourth field, so
        // flags may be combined in any order.
        return r != null && r[3].contains("h");
    }

    /**
     * Precondition: key must be a row of m_Data, or r is null and the first field access throws
     * NullPointerException; every caller here either checks the key first or takes it from
     * m_Data's own keys.
     */
    private static PropertyData data(final String key)
    {
        // Each key is resolved once and reused, so a ChoicePropertyType and a converted default
        // are built only on first use. Two threads missing at the same time may each build one;
        // the later put replaces the earlier in the map.
        PropertyData d = m_Resolved.get(key);
        if (d == null)
        {
            final String[] r = m_Data.get(key);
            final PropertyType type = type(key, r[1], r[4]);
            // An empty default field gives null; otherwise the text is converted by the resolved
            // type, so the default's form must suit the row's type code. The s and i flags become
            // the style-settable and inherited switches.
            d = new PropertyData(I18N.getName(key), type, r[2].isEmpty() ? null : type.toType(r[2]),
                                 r[3].contains("s"), r[3].contains("i"));
            m_Resolved.put(key, d);
        }
        return d;
    }

    /**
     * Codes map to shared type objects, except CH, which builds a choice type per key from the
     * choices field. Any other code, such as S, BEAN or DOC, falls through to STRING.
     */
    private static PropertyType type(final String key, final String code, final String choices)
    {
        switch (code)
        {
            case "I": return PropertyType.INTEGER;
            case "T": return PropertyType.TWIP;
            case "P": return PropertyType.POINT;
            case "B": return PropertyType.BOOLEAN;
            case "D": return PropertyType.DOUBLE;
            case "C": return PropertyType.COLOUR;
            case "CS": return PropertyTypes.CONTROL_SOURCE;
            case "SC": return PropertyTypes.SCRIPT;
            case "FMT": return PropertyTypes.FORMAT;
            // L and LOC are two codes for the same locale type; Chart.Locale uses L and the other
            // locale rows use LOC.
            case "L":
            case "LOC": return PropertyTypes.LOCALE;
            case "FP": return PropertyTypes.FILE_PATH;
            case "W": return PropertyTypes.WIZARD;
            case "SS": return PropertyTypes.STRING_SYNTAX;
            // The choices field holds the options separated by |; for example,
            // "Left|Center|Right|Justify" on TextElement.TextAlign gives four options. An empty
            // field would give one empty option.
            case "CH": return new ChoicePropertyType(key, choices.split("\\|"), false, false);
            default: return PropertyType.STRING;
        }
    }

    /** key|type|default|flags|choices */
    private static final String[] TABLE = {
        "RawElement.BackgroundColor|C||s|",
        "RawElement.BorderColor|C|#000000|s|",
        "RawElement.BorderStyle|CH|None|s|None|Solid|Dashed|Dotted|Double",
        "RawElement.BorderWidth|T|20|s|",
        "RawElement.BorderRadius|T||s|",
        "RawElement.BorderTop|B||s|",
        "RawElement.BorderLeft|B||s|",
        "RawElement.BorderBottom|B||s|",
        "RawElement.BorderRight|B||s|",
        "RawElement.PaddingTop|T||s|",
        "RawElement.PaddingLeft|T||s|",
        "RawElement.PaddingBottom|T||s|",
        "RawElement.PaddingRight|T||s|",
        "RawElement.RenderIf|SC|||",
        "RawElement.OnRenderBegin|SC|||",
        "RawElement.OnRenderEnd|SC|||",
        "TextElement.FontName|S|Arial|is|",
        "TextElement.FontSize|P|200|is|",
        "TextElement.FontColor|C|#000000|is|",
        "TextElement.FontBold|B||is|",
        "TextElement.FontItalic|B||is|",
        "TextElement.FontUnderline|B||is|",
        "TextElement.FontStrikethrough|B||is|",
        "TextElement.TextAlign|CH|Left|s|Left|Center|Right|Justify",
        "TextElement.VerticalAlign|CH|Top|s|Top|Center|Bottom",
        "TextElement.FirstLineIndent|T||s|",
        "TextElement.LineHeight|S|Normal|s|",
        "TextElement.Orientation|I|||",
        "Field.ControlSource|CS|||",
        "Field.Format|FMT|||",
        "Field.Locale|LOC|||",
        "Field.HideDuplicates|B|||",
        "Field.TableOfContents|B|||",
        "Field.HeaderNo|I|||",
        "Image.ControlSource|CS|||",
        "Image.Script|SC|||",
        "Image.SizeMode|CH|Clip||Clip|Stretch|Zoom",
        "Image.HorizontalAlign|CH|Left||Left|Center|Right",
        "Image.VerticalAlign|CH|Top||Top|Center|Bottom",
        "PageBreak.Position|T|||",
        "Line.X1|T|||",
        "Line.Y1|T|||",
        "Line.X2|T|||",
        "Line.Y2|T|||",
        "Line.LineColor|C|#000000|s|",
        "Line.LineStyle|CH|Solid|s|Solid|Dashed|Dotted|Double",
        "Line.LineWidth|T|20|s|",
        "Line.ArrowStyle1|S|None||",
        "Line.ArrowStyle2|S|None||",
        "Line.ArrowColor1|C|#000000||",
        "Line.ArrowColor2|C|#000000||",
        "Line.ArrowWidth1|T|100||",
        "Line.ArrowWidth2|T|100||",
        "Barcode.ControlSource|CS|||",
        "Barcode.Type|S|Code128||",
        "Barcode.Category|S|Linear||",
        "Barcode.ImageResolution|I|300||",
        "Barcode.BarcodeBasic|BEAN||h|",
        "CallbackElement.ControlSource|CS|||",
        "CallbackElement.Type|S||h|",
        "Chart.ChartURL|FP|||",
        "Chart.DataSource|S|||",
        "Chart.DataRange|S|||",
        "Chart.Locale|L|||",
        "Chart.Preview|B|Yes||",
        "Chart.Document|DOC||h|",
        "CheckBox.ControlSource|CS|||",
        "CheckBox.OnImage|CS|||",
        "CheckBox.OffImage|CS|||",
        "CheckBox.HorizontalAlign|CH|Center||Left|Center|Right",
        "CheckBox.VerticalAlign|CH|Center||Top|Center|Bottom",
        "CompositeChart.ChartURL|FP|||",
        "CompositeChart.Preview|B|Yes||",
        "CompositeChart.Document|DOC||h|",
        "Grid.FontName|S|Arial|is|",
        "Grid.FontSize|P|200|is|",
        "Grid.FontColor|C|#000000|is|",
        "Grid.FontBold|B||is|",
        "Grid.FontItalic|B||is|",
        "Grid.FontUnderline|B||is|",
        "Grid.FontStrikethrough|B||is|",
        "Grid.ControlSource|CS|||",
        "Grid.Format|FMT|||",
        "Grid.Locale|LOC|||",
        "Grid.BoxBorderColor|C|#000000||",
        "Grid.BoxBorderHeight|T|100||",
        "Grid.BoxBorderTop|B|||",
        "Grid.BoxBorderBottom|B|Yes||",
        "Grid.BoxBorderSide|B|Yes||",
        "Grid.CharacterOffsetX|T|||",
        "Grid.CharacterOffsetY|T|||",
        "Grid.GlyphOrientation|CH|Auto||Auto|Inline|Upright",
        "Grid.WritingMode|CH|lr-tb||lr-tb|rl-tb|tb-lr|tb-rl",
        "Grid.LineGridMode|CH|All||All|Ideograph",
        "Grid.LineGridProgression|S|||",
        "MapElement.MapFile|FP|||",
        "MapElement.DataSource|S|||",
        "MapElement.DataRange|S|||",
        "MapElement.DataColumn|S|||",
        "MapElement.DataKey|S|||",
        "MapElement.Script|SC|||",
        "RTF.ControlSource|CS|||",
        "SVG.Location|FP|||",
        "SVG.Document|DOC||h|",
        "SubReport.ReportName|FP|||",
        "SubReport.SectionName|S|||",
        "SubReport.DataSourceName|S|||",
        "Table.DataRange|S|||",
        "Table.Cache|S|||",
        "Table.ShowEmptyTable|B|||",
        "CubeTable.FontName|S|Arial|is|",
        "CubeTable.FontSize|P|200|is|",
        "CubeTable.FontColor|C|#000000|is|",
        "CubeTable.FontBold|B||is|",
        "CubeTable.FontItalic|B||is|",
        "CubeTable.FontUnderline|B||is|",
        "CubeTable.FontStrikethrough|B||is|",
        "CubeTable.DataRange|S|||",
        "CubeTable.Cache|S|||",
        "CubeTable.RowTotalsTitle|S|Total||",
        "CubeTable.ColumnTotalsTitle|S|Total||",
        "CubeTable.CollapseRows|B|||",
        "CubeTable.CollapseColumns|B|||",
        "CubeTable.KeepRowTotals|B|Yes||",
        "CubeTable.KeepColumnTotals|B|Yes||",
        "CubeTable.ShowColumnHeaders|B|Yes||",
        "CubeTable.ShowRowHeaders|B|Yes||",
        "CubeTable.ShowRowHeaderLabels|B|Yes||",
        "CubeTable.ShowColumnTotalsAfterDetails|B|Yes||",
        "CubeTable.ShowRowTotalsAfterDetails|B|Yes||",
        "CubeHeader.Title|S|||",
        "CubeHeader.TextAlign|CH|Left||Left|Center|Right",
        "CubeHeader.LeftMargin|T|||",
        "CubeHeader.RightMargin|T|||",
        "CubeHeader.TopMargin|T|||",
        "CubeHeader.BottomMargin|T|||",
        "CubeHeader.BackgroundTopLeft|C|||",
        "CubeHeader.BackgroundBottomRight|C|||",
        "CubeMeasure.Function|S|sum||",
        "CubeMeasure.TextAlignment|CH|Right||Left|Center|Right",
        "CubeMeasure.LeftMargin|T|||",
        "CubeMeasure.RightMargin|T|||",
        "CubeMeasure.TopMargin|T|||",
        "CubeMeasure.BottomMargin|T|||",
        "CubeMeasure.Field|S|||",
        "CubeMeasure.Pattern|S|||",
        "CubeMeasure.Format|FMT|||",
        "CubeMeasure.Locale|LOC|||",
        "Parameter.Key|S|||",
        "Parameter.Enabled|B|Yes||",
        "Filter.Field|S|||",
        "Filter.When|S|Equals||",
        "Filter.Value|S|||",
        "Filter.Enabled|B|Yes||",
        "Script.Language|S|javascript||",
        "ControlSource.Type|CH|Field||Field|Operation|Script|URL|Literal",
        "ControlSource.DisplayName|S|||",
        "ControlSource.DataSource|S|||",
        "ControlSource.Field|S|||",
        "ControlSource.Operation|S|||",
        "ControlSource.Range|S|||",
        "ControlSource.RunningValue|B|||",
        "ControlSource.URL|S|||",
        "ControlSource.URLType|S|||",
        "Format.Type|CH|None||None|Currency|Percent|Number|Date/Time",
        "Format.CustomPattern|S|||",
        "Format.DateFormat|S|||",
        "Format.TimeFormat|S|||",
        "Format.GroupingSize|I|3||",
        "Format.GroupingUsed|B|||",
        "Format.DecimalSeparatorAlwaysShown|B|||",
        "Format.MaxFractionDigits|I|||",
        "Format.MinFractionDigits|I|||",
        "Format.MaxIntegerDigits|I|40||",
        "Format.MinIntegerDigits|I|1||",
        "StyleItem.Name|S|||",
        "StylesheetRef.Name|FP|||",
        "Metadata.Version|I|1||",
        "Metadata.Location|S|||",
        "RulerMark.Value|T|||",
        "CellRender.When|S|||",
        "CellRender.Test|S|||",
        "CellRender.IconName|S|||",
        "CubeLevel.Name|S|||",
        "CubeLevel.DerivedField|S|||",
        "CubeLevel.GroupOn|S|||",
        "CubeLevel.GroupData|S|||",
        "CubeLevel.Sort|S|Ascending||",
        "CubeLevel.TotalTitle|S|Total||",
        "CubeLevel.HideTotals|B|||",
        "CubeHierarchy.Name|S|||",
        "BarcodeBasic.BarWidth|T|15||",
        "BarcodeBasic.BarcodeAngle|D|||",
        "BarcodeBasic.Height|T|720||",
        "BarcodeBasic.CheckDigit|B|||",
        "BarcodeBasic.ShowText|B|Yes||",
        "AztecCode.Layers|I|||",
        "DataMatrixCode.Shape|S|FORCE_NONE||",
        "PDF417Code.CompactMode|S|||",
        "PDF417Code.Compaction|B|||",
        "QRCode.CharacterSet|S|UTF-8||",
        "QRCode.ErrorCorrectionLevel|S|L||",
        "SectionInvocation.SectionName|S|||",
        "SectionInvocation.ReportName|FP|||",
        "SectionInvocation.DataSourceName|S|||",
        "SectionInvocation.Enabled|B|Yes||",
        "DataSource.Name|S|||",
        "DataSource.DataSourceName|FP|||",
        "DataSource.Tabulate|B|||",
        "DataSource.Type|S|||",
        "DataSource.Field|S|||",
        "RenderDetails.MimeType|S|||",
        "PageSetup.Name|S|||",
        "PageSetup.Paper|S|A4||",
        "PageSetup.Orientation|CH|Portrait||Portrait|Landscape",
        "PageSetup.Width|T|11906||",
        "PageSetup.Height|T|16838||",
        "PageSetup.Left|T|1134||",
        "PageSetup.Right|T|1134||",
        "PageSetup.Top|T|1134||",
        "PageSetup.Bottom|T|1134||",
        "PageSetup.ColumnCount|I|1||",
        "PageSetup.ColumnSpacing|T|||",
        "PageSetup.RowSpacing|T|||",
        "PageSetup.ColumnLayout|CH|DownThenAcross||DownThenAcross|AcrossThenDown",
        "PageSetup.HorizontalPageCount|I|1||",
        "RawModelElement.Name|S|||",
        "RawModelElement.Left|T|||",
        "RawModelElement.Top|T|||",
        "RawModelElement.Width|T|1440||",
        "RawModelElement.Height|T|288||",
        "RawModelElement.Style|S||h|",
        "RawModelElement.Fill|B|||",
        "RawModelElement.LockHandles|B|||",
        "RawModelElement.Visible|B|Yes||",
        "RawModelElement.Growable|B||s|",
        "RawModelElement.Shrinkable|B||s|",
        "RawModelElement.KeepTogether|B|||",
        "Cell.Weight|I|100||",
        "Chunk.BackgroundColor|C|Transparent||",
        "Chunk.ControlSource|CS|||",
        "Chunk.TableOfContents|B|||",
        "Chunk.HeaderNo|I|||",
        "Chunk.Format|FMT|||",
        "Chunk.Locale|LOC|||",
        "Chunk.RenderIf|SC|||",
        "Chunk.OnRenderBegin|SC|||",
        "Chunk.OnRenderEnd|SC|||",
        "Chunk.OnLayout|SC|||",
        "Group.Field|S|||",
        "Group.GroupOn|S|Value||",
        "Group.GroupData|S|||",
        "Group.SortOrder|CH|Ascending||Ascending|Descending|None",
        "Group.GroupHeaderVisible|B|Yes||",
        "Group.GroupFooterVisible|B|Yes||",
        "Section.Name|S|||",
        "Section.DataSource|S|||",
        "Section.PageSetup|S|||",
        "Section.KeepBlankPages|B|||",
        "Section.ResetPageCount|B|||",
        "Section.ShowPageHeader|B|Yes||",
        "Section.ShowPageFooter|B|Yes||",
        "Section.ShowSectionHeader|B|Yes||",
        "Section.ShowSectionFooter|B|Yes||",
        "Section.Watermark|BEAN||h|",
        "Section.RenderIf|SC|||",
        "Section.OnRenderBegin|SC|||",
        "Section.OnRenderEnd|SC|||",
        "Security.Encrypted|B|||",
        "Security.HideInternals|B|||",
        "Security.Password|S|||",
        "RawReport.Name|S|||",
        "RawReport.Description|S|||",
        "RawReport.Author|S|||",
        "RawReport.GridX|T|180||",
        "RawReport.GridY|T|180||",
        "RawReport.GridEnabled|B|Yes||",
        "RawReport.GridVisible|B|Yes||",
        "RawReport.CacheAllProperties|B|||",
        "RawReport.OnRenderBegin|SC|||",
        "RawReport.OnRenderEnd|SC|||",
        "RawReport.FunctionDefinitions|SC|||",
        "RawReport.KeepPageCount|B|||",
        "RawReport.DisableCSVAutoWrap|B|||",
        "RawReport.DisableExcelAutoWrap|B|||",
        "RawReport.Metadata|BEAN||h|",
    };

    /**
     * Every row split into its five fields, keyed by full key in table order; it is filled once
     * during class initialization and only read afterwards.
     */
    private static final Map<String, String[]> m_Data = new LinkedHashMap<String, String[]>();
    /**
     * Keys grouped by the class part before the first dot, each list in table order with hidden
     * keys included; for example, "Section" maps to the thirteen Section rows.
     */
    private static final Map<String, List<String>> m_Declared = new LinkedHashMap<String, List<String>>();
    /**
     * A concurrent map, since data() may both read and fill it after initialization from any
     * caller thread.
     */
    private static final Map<String, PropertyData> m_Resolved = new java.util.concurrent.ConcurrentHashMap<String, PropertyData>();

    /**
     * Placed after the three maps because static initializers run in textual order; the maps must
     * exist before this block fills them.
     */
    static
    {
        for (final String row : TABLE)
        {
            // A limit of 5 keeps every | after the fourth inside the choices field and keeps
            // trailing empty fields, so "RawElement.RenderIf|SC|||" still yields five fields. For
            // "Image.SizeMode|CH|Clip||Clip|Stretch|Zoom" the fields are the key, CH, Clip, no
            // flags and "Clip|Stretch|Zoom". A row needs at least four separators, or later reads
            // of r[3] and r[4] throw ArrayIndexOutOfBoundsException.
            final String[] r = row.split("\\|", 5);
            // A repeated key would replace the earlier row's fields but keep the earlier position,
            // since LinkedHashMap keeps the order of first insertion.
            m_Data.put(r[0], r);
            // Uses the first dot, unlike lookup, which uses the last; every table key has exactly
            // one dot, so both split the same way. A key without a dot would make substring throw
            // during class initialization.
            final String decl = r[0].substring(0, r[0].indexOf('.'));
            // A duplicated key would be listed twice here.
            m_Declared.computeIfAbsent(decl, k -> new ArrayList<String>()).add(r[0]);
        }
    }
}
