/*
 * Builds glob patterns and matches strings against them. Unescaped '*' and '?' are stored as two
 * sentinel characters, so escaped ones stay literal. matches walks the glob star by star, checking
 * each literal run with matchesQ. At a leading star it recursively tries every remaining suffix.
 */
package nucleus.util

object Glob {

  val Star = '\uFFFE'
  val Question = '\uFFFF'

  def apply( value:String ): Glob = new Glob( replaceSpecials(value) )

  def replaceSpecials( s:String ) : String = {
    // The flag marks a preceding unescaped backslash; the backslash is dropped and the next
    // character kept literally, e.g. "a\*" holds a literal '*', and a trailing backslash vanishes.
    s.foldLeft( (new StringBuilder,false) )( { case ((sb,b),c) =>
      if (c=='\\'&&(!b)) (sb,true)
      else if (c=='*'&&(!b)) (sb.append(Glob.Star),false)
      else if (c=='?'&&(!b)) (sb.append(Glob.Question),false)
      else (sb.append(c),false)
    })._1.toString
  }
}
class Glob private ( value:String ) {
  def content : String = value
  def length : Int = value.length
  def start( idx:Int ) : Glob = new Glob(value.substring(0,idx))
  def skip( idx:Int ) : Glob = new Glob(value.substring(idx))
  def split( idx:Int ) : (Glob,Glob) = (new Glob(value.substring(0,idx)),new Glob(value.substring(idx)))
  /**
   * Re-escapes literal '*' and '?' before turning sentinels back into wildcards.
   */
  def pattern : String = value.replace("*","\\*").replace("?","\\?").replace(Glob.Star.toString,"*").replace(Glob.Question.toString,"?")
  override def toString = "Glob("+pattern+")"
}

object GlobMatcher {
  import Glob._

  def matches( s:String, glob:Glob ) : Boolean = {
    var done = false
    var out = false
    var s_ = s
    var glob_ = glob
    while (!done) {
      val len = s_.length
      val idx = glob_.content.indexOf( Star )
      if (idx<0) {
        done = true
        out = matchesQ( s_, glob_ )
      } else if (idx==0) {
        if (glob_.length==1) {
          done = true
          out = true
        } else {
          val nextGlob = glob_.skip(1)
          done = true
          var i = 0
          while (i<=len && !out) {
            if (matches(s_.substring(i),nextGlob)) out = true
            i += 1
          }
        }
      } else {
        // The literal run before the star is longer than what remains.
        if (len<idx) {
          done = true
          out = false
        }
        else {
          // For "abcd" against "a*d": "a" matches, leaving "bcd" and "*d". The star branch then
          // tries "bcd", "cd" and "d".
          val (head,tail) = glob_.split( idx )
          if (matchesQ(s_.substring(0,idx),head)) {
            s_ = s_.substring( idx )
            glob_ = tail
          } else {
            done = true
            out = false
          }
        }
      }
    }
    out
  }

  def matchesQ( s:String, glob:Glob ) : Boolean = {
    val len = s.length
    // Lengths must be equal, since a Question sentinel accepts exactly one character.
    if (len==glob.length) {
      var i = 0
      while (i<len) {
        val g = glob.content(i)
        if (g==Question) {
          // skip
        } else if (g!=s(i)) return false
        i += 1
      }
      true
    } else false
  }

}
