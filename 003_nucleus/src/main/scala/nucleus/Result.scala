package nucleus

/** The result of a `File` operation: an `ELX`. */
type Result[X] = ELX[X]
