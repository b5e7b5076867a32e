package com.alvator.arch

/** A single name, as parsed by NamesParser. */
final case class Name(value: String)

/** A set of distinct names. */
final case class Names(names: Set[Name]) {
  def withName(name: Name): Names = Names(names + name)
}
