package nucleus.info

/**
 * Immutable build details; as a case class it compares by value.
 */
final case class BuildInfo(elxVersion: String, elxBuild:String, elxCopyright: String, majorVersion: Int)
