/*
 * Defines a closed set of format definitions, each identified by a pattern label and grouped into
 * number, date, time and timestamp families. Each family is gathered into an ordered list, the
 * lists are joined into All, and AllMap indexes All by label so apply can turn a stored label back
 * into its object. Timestamp objects also point at the date and time definitions they combine.
 */
package nucleus.coredata

/**
 * Extending Product with Serializable keeps the inferred common type of mixed case objects, as in
 * All, as FormatDefinition rather than a compound type.
 */
sealed trait FormatDefinition extends Product with Serializable {
  def label: String
}

object FormatDefinition {
  sealed trait NumberDefinition extends FormatDefinition
  sealed trait DateDefinition extends FormatDefinition
  sealed trait TimeDefinition extends FormatDefinition
  /**
   * The date and time members are set by hand in each object and are not derived from label, so
   * both must be kept in step when a label changes.
   */
  sealed trait TimestampDefinition extends FormatDefinition { def date:DateDefinition; def time:TimeDefinition }
  /**
   * Any label not in AllMap, including one differing only in spacing or case, yields Empty instead
   * of failing; for example "0.00" gives TwoDP while "0.000" gives Empty.
   */
  def apply(s: String): FormatDefinition = AllMap.getOrElse(s,Empty)
  case object Empty                extends FormatDefinition { val label = ""           }
  case object Integer              extends NumberDefinition { val label = "0"          }
  case object OneDP                extends NumberDefinition { val label = "0.0"        }
  case object TwoDP                extends NumberDefinition { val label = "0.00"       }
  case object ThousandsInteger     extends NumberDefinition { val label = "#,##0"      }
  case object ThousandsOneDP       extends NumberDefinition { val label = "#,##0.0"    }
  case object ThousandsTwoDP       extends NumberDefinition { val label = "#,##0.00"   }
  case object CurrencyInteger      extends NumberDefinition { val label = "¤#,##0"     }
  case object CurrencyTwoDP        extends NumberDefinition { val label = "¤#,##0.00"  }
  case object PercentInteger       extends NumberDefinition { val label = "0%"         }
  case object PercentOneDP         extends NumberDefinition { val label = "0.0%"       }
  case object PercentTwoDP         extends NumberDefinition { val label = "0.00%"      }
  /**
   * A new number object must also be added here, or it is left out of All and AllMap and apply
   * will not find it.
   */
  val NumberDefinitions = List[NumberDefinition](Integer, OneDP, TwoDP, ThousandsInteger, ThousandsOneDP, ThousandsTwoDP, CurrencyInteger, CurrencyTwoDP, PercentInteger, PercentOneDP, PercentTwoDP)
  case object YMD                  extends DateDefinition { val label = "yy-mm-dd" }
  case object DMY                  extends DateDefinition { val label = "dd/mm/yy" }
  case object MDY                  extends DateDefinition { val label = "mm/dd/yy" }
  case object DMYSpace             extends DateDefinition { val label = "d M y"    }
  case object MYSpace              extends DateDefinition { val label = "M y"      }
  case object DMMYSpace            extends DateDefinition { val label = "d MM yy"  }
  case object MMYSpace             extends DateDefinition { val label = "MM yy"    }
  case object DDMMYSpace           extends DateDefinition { val label = "DD d MM yy"}
  val DateDefinitions   = List[DateDefinition](YMD, DMY, MDY, DMYSpace, MYSpace, DMMYSpace, MMYSpace, DDMMYSpace)
  case object HMS                  extends TimeDefinition { val label = "hh:mm:ss"    }
  case object HMST                 extends TimeDefinition { val label = "hh:mm:ss TT" }
  case object HM                   extends TimeDefinition { val label = "hh:mm"       }
  case object HMT                  extends TimeDefinition { val label = "hh:mm TT"    }
  val TimeDefinitions = List[TimeDefinition](HMS, HMST, HM, HMT)
  /**
   * Each timestamp label is the date label, a space, then the time label: YMD's "yy-mm-dd" plus
   * HM's "hh:mm" gives "yy-mm-dd hh:mm".
   */
  case object YMDHM                extends TimestampDefinition { val label = "yy-mm-dd hh:mm"    ; val date: DateDefinition = YMD; val time: TimeDefinition = HM  }
  case object YMDHMS               extends TimestampDefinition { val label = "yy-mm-dd hh:mm:ss" ; val date: DateDefinition = YMD; val time: TimeDefinition = HMS }
  case object DMYHM                extends TimestampDefinition { val label = "dd/mm/yy hh:mm"    ; val date: DateDefinition = DMY; val time: TimeDefinition = HM  }
  case object DMYHMS               extends TimestampDefinition { val label = "dd/mm/yy hh:mm:ss" ; val date: DateDefinition = DMY; val time: TimeDefinition = HMS }
  case object MDYHM                extends TimestampDefinition { val label = "mm/dd/yy hh:mm"    ; val date: DateDefinition = MDY; val time: TimeDefinition = HM  }
  case object MDYHMS               extends TimestampDefinition { val label = "mm/dd/yy hh:mm:ss" ; val date: DateDefinition = MDY; val time: TimeDefinition = HMS }
  val TimestampDefinitions= List[TimestampDefinition](YMDHM, YMDHMS, DMYHM, DMYHMS, MDYHM, MDYHMS)
  val All      : List[FormatDefinition]              = List(Empty) ++ NumberDefinitions ++ DateDefinitions ++ TimeDefinitions ++ TimestampDefinitions
  /**
   * Every label in All is distinct, so toMap drops no entry; a repeated label would keep only the
   * later object here.
   */
  val AllMap   : Map[String,FormatDefinition]        = All.map(fd => (fd.label, fd)).toMap
}
