/*
 * Interactive console tool that asks for an algorithm number, a username and a password, then
 * prints the hash from the matching UserManagement method.
 */
package nucleus.identity

import UserManagement._

object Hash {
  def main(args: Array[String]): Unit = {
    val console = System.console
    console.printf("Elixir SSO Hash\n")
    console.printf("1/ PBKDF2\n")
    console.printf("2/ SHA512\n")
    console.printf("3/ SHA256\n")
    console.printf("Choose hash algorithm (1-3): ")

    val mode = console.readLine.trim
    if (mode != "1" && mode != "2" && mode != "3") {
      println("Invalid hash algorithm")
      return
    }

    console.printf("Enter username: ")
    val name = console.readLine
    console.printf("Enter password: ")
    // readPassword reads without echoing and returns a char array, which is wrapped into a String.
    val pass = new String(console.readPassword)

    mode match {
      case "1" => println(encryptPBKDF2(name, pass))
      case "2" => println(encryptSHA512(name, pass))
      case "3" => println(encryptSHA256(name, pass))
    }
  }
}
