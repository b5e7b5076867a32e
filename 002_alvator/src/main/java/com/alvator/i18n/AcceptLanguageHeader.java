package com.alvator.i18n;

import com.alvator.util.StrBuffer;
import com.alvator.util.StringUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * HTTP Accept-Language header parser.
 * 
 */
public class AcceptLanguageHeader {
  /**
   * Kept in insertion order until sortByPreference or getLocales reorders it in place.
   */
  private List<AcceptLanguage > m_AcceptList = new ArrayList<AcceptLanguage>();
  
  public AcceptLanguageHeader() {
  }
  
  /**
   * Add a single AcceptLanguage.
   */
  public void addAcceptLanguage(AcceptLanguage acceptLang) {
    m_AcceptList.add(acceptLang);
  }

  /**
   * Add a list of AcceptLanguage.
   */
  public void addAcceptLanguages(List<AcceptLanguage> acceptLangs) {
    m_AcceptList.addAll(acceptLangs);
  }

  /**
   * Sort the Accept language by their preference value.
   */
  public void sortByPreference() {
    // Reverses AcceptLanguage's natural order so the highest q comes first; Collections.sort is
    // stable, so equal preferences keep header order.
    Collections.sort(m_AcceptList, Collections.reverseOrder());
  }

  /**
   * Get a list of locales sorted by their preference.
   * The greater the preference value, the higher its rank.  
   */
  public List<Locale> getLocales() {
    // Sorts the stored list in place, so a later toString shows the sorted order.
    sortByPreference();
    List<Locale> result = new ArrayList<Locale>();
    for (AcceptLanguage al : m_AcceptList) {
      result.add(al.getLocale());
    }
    return result;
  }

  /**
   * Log friendly toString method for the whole header contents.
   */
  @Override public String toString() {
    StrBuffer buff = new StrBuffer();

    Iterator<AcceptLanguage> iter = m_AcceptList.iterator();
    while (iter.hasNext()) {
      AcceptLanguage ol = iter.next();
      buff.append(ol.toString());
      if (iter.hasNext()) {
        buff.append(',');
      }
    }
    return buff.toString();
  }

  /**
   * Parse a string, using comma "," as a delimiter.
   * Each element same with a regex: language-range[;q=n]. 
   * 
   * @return non-null value.
   */
  public static AcceptLanguageHeader parse(String header)
      throws ParseException {
    AcceptLanguageHeader result = new AcceptLanguageHeader();
    
    if (StringUtil.isEmpty(header)) return result;
    
    // Elements that fail to parse, such as the empty one in "en,,fr", are dropped. An
    // IllegalArgumentException from a tag with no language is not caught and propagates.
    String[] acceptStr = header.split(",");
    for (String str : acceptStr) {
      try {
        result.addAcceptLanguage(AcceptLanguage.parse(str));
      } catch (ParseException pe) {}
    }
    return result;
  }
}
