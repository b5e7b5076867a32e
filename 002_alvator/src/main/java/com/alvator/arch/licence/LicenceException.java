package com.alvator.arch.licence;

/**
 * The Class LicenceException.
 */
public class LicenceException extends Exception {

  /**
   * Constructor for LicenceException.
   *
   * @param message the message
   */
  public LicenceException(String message) {
    super(message);
  }

  /**
   * Constructor for LicenceException.
   *
   * @param message the message
   * @param cause the cause
   */
  public LicenceException(String message, Throwable cause) {
    super(message, cause);
  }

  /**
   * To string.
   *
   * @return the string
   */
  @Override
  public String toString() {
    // Unlike Throwable's default, this omits the class name and appends the cause after " : ".
    Throwable cause = getCause();
    if (cause != null) {
      return getMessage() + " : " + cause;
    } else {
      return getMessage();
    }
  }

}
