/*
 * Holds one language-range of an HTTP Accept-Language header as a Locale plus its q preference.
 * parse splits "tag;q=n" on ';', hands the tag to parseLocale and the q part to parsePreference,
 * then builds the object through the constructor, which rejects a locale without a language.
 * compareTo orders by preference alone, and toString rebuilds the tag form, leaving out q when it
 * equals 1.
 */
package com.alvator.i18n;

import com.alvator.util.StrBuffer;
import com.alvator.util.StringUtil;

import java.text.ParseException;
import java.util.Locale;

/**
 * Accept-Language header, contains Locale and preference value.
 * 
 */
public class AcceptLanguage implements Comparable<AcceptLanguage> {
  public static final Float DEFAULT_PREFERENCE = Float.valueOf("1");

  private Locale m_Locale;
  private Float m_Preference;

  public AcceptLanguage(Locale locale) {
    this(locale, DEFAULT_PREFERENCE);
  }
  
  /**
   * A locale with an empty language, such as new Locale("", "US"), throws
   * IllegalArgumentException; a null locale fails with NullPointerException at getLanguage.
   */
  public AcceptLanguage(Locale locale, Float preference) {
    m_Locale = locale;
    m_Preference = preference;
    if (StringUtil.isEmpty(locale.getLanguage()))
      throw new IllegalArgumentException("There is no language setting in the given locale.");
  }

  /**
   * Log friendly toString().
   * <p>If the preference value is default <code>(1)</code>, it will be ignored. 
   */
  @Override
  public String toString() {
    StrBuffer result = new StrBuffer();
    String lang = m_Locale.getLanguage();
    String country = m_Locale.getCountry();
    String variant = m_Locale.getVariant();
    
    result.append(lang);

    if (StringUtil.notEmpty(country)) {
      result.append("-"); 
      result.append(country);
    }
    if (StringUtil.notEmpty(variant)) {
      result.append("-");
      result.append(variant);
    }
    // Example: Locale("en","US") with preference 0.5f gives "en-US;q=0.5", while the same locale
    // with 1.0f gives just "en-US".
    if (!DEFAULT_PREFERENCE.equals(m_Preference)) {
      result.append(";q=");
      result.append(m_Preference.toString());
    }
    return result.toString();
  }

  /**
   * The locale is ignored, so entries with equal q compare as 0; the order is ascending, and a
   * caller wanting the highest q first must reverse it.
   */
  public int compareTo(AcceptLanguage o) {
    Float a = this.m_Preference;
    Float b = o.getPreference();
    return a.compareTo(b);
  }

  public Locale getLocale() {
    return m_Locale;
  }

  public Float getPreference() {
    return m_Preference;
  }

  public static AcceptLanguage parse(String str) throws ParseException {
    if (StringUtil.isEmpty(str)) throw new ParseException("The language-tag is empty.", 0);
    
    // "de-DE;q=0.8" gives {"de-DE","q=0.8"}; only exactly two parts read a q, so "de;q=0.8;x=1"
    // keeps the default 1, and a leading ';' leaves parts[0] empty for parseLocale to reject.
    String[] parts = str.trim().split(";");
    Locale locale = parseLocale(parts[0]);
    Float preference = DEFAULT_PREFERENCE;
    if (parts.length == 2) {
      preference = parsePreference(parts[1]);
    }
    return new AcceptLanguage(locale, preference);
  }

  private static Float parsePreference(String str) {
    if (StringUtil.isEmpty(str)) return DEFAULT_PREFERENCE;
    String[] parts = str.split("=");
    // "q=0.8" splits to {"q","0.8"} and yields 0.8f; "q", "q=" (split drops the trailing empty
    // part) or a non-numeric value fall back to 1; the name before '=' is not checked.
    if (parts.length != 2) return DEFAULT_PREFERENCE;
    try {
      return Float.valueOf(parts[1].trim());
    } catch (NumberFormatException nfe) { }
    return DEFAULT_PREFERENCE;
  }

  private static Locale parseLocale(String lang) throws ParseException {
    if (StringUtil.isEmpty(lang)) throw new ParseException("The language-tag is empty.", 0);
    
    // "en" gives only a language, "en-GB" a country because the second part has two characters,
    // "en-POSIX" a variant, and three parts fill all fields; parts after the third are dropped.
    String[] parts = lang.split("-");
    if (parts.length == 1)
      return new Locale(parts[0]);
    else if (parts.length == 2) {
      if (parts[1].length() == 2)
        return new Locale(parts[0], parts[1]);
      else
        return new Locale(parts[0], "", parts[1]);
    }
    else
      return new Locale(parts[0], parts[1], parts[2]);
  }
}
