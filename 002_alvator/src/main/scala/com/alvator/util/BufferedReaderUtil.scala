/*
 * Exposes a reader's lines as a lazy list, reading each line only when it is demanded.
 */
package com.alvator.util

import java.io.BufferedReader

object BufferedReaderUtil {
  def toLazyList(br: BufferedReader): LazyList[String] = {
    Option(br.readLine()) match {
      case None       => LazyList.empty
      case Some(line) => line #:: toLazyList(br)
    }
  }
}
