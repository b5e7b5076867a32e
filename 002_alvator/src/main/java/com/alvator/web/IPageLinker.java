/*
 * Declares how page navigation links are produced. An implementation turns the current page, the
 * page count and a query string into an array of Link values. Each Link renders itself as an HTML
 * fragment: an anchor when it has a target, a plain span when it does not, and wrapped in bold
 * when its flag is set.
 */
package com.alvator.web;

import com.alvator.util.StrBuffer;

public interface IPageLinker {

   public static class Link {

      public String text;
      public String link;
      public boolean bold;

      public Link(String text, String link, boolean bold) {
         super();
         this.text = text;
         this.link = link;
         this.bold = bold;
      }

      @Override
      public boolean equals(Object o) {
         if (!(o instanceof Link)) {
            return false;
         }

         Link l = (Link) o;
         
         // Two links are equal only when their text and link match, with null matching null, and
         // their bold flags agree.
         return equals(text, l.text) && equals(link, l.link) && bold == l.bold; 
      }

      @Override
      public String toString() {
         return "[" + text + "," + link + "," + bold + "]";
      }

      public String generateHTML() {
         StrBuffer result = new StrBuffer();

         // A null link renders a span with the same page-link class instead of an anchor. The
         // closing tag below repeats this null test, so the tags always pair up.
         if (link != null) {
            result.append("<a class=\"page-link\" href=\"" + link + "\">");
         } else {
            result.append("<span class=\"page-link\">");
         }

         if (bold) {
            result.append("<b>");
         }
         
         result.append(text);
         
         if (bold) {
            result.append("</b>");
         }
         
         if (link != null) {
            result.append("</a>");
         } else {
            result.append("</span>");
         }

         return result.toString();
      }
      
      private static boolean equals(String s1, String s2) {
         if (s1 == null) {
            return s2 == null;
         }
         
         return s1.equals(s2);
      }
   }

   public Link[] generatePageLinks(int page, int pageCount, String queryString);
}
