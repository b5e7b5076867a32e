package nucleus

object Nucleus:
  /** The effect the mail senders compute in: an `ELX`. */
  type C[X] = ELX[X]
