/*
 * Loads CryptSupplier instances by class name through reflection and keeps them in an id-keyed
 * registry, which callers query with getSupplier. Each built-in supplier wraps a Crypt decrypt
 * variant in Try, so decryption errors come back as a Failure.
 */
package nucleus.crypt

import nucleus.{Crypt, Exit, ExitReason, ExitThrowable, LoggingHelper}

import scala.util.Try

class CryptSupplierRegistry(val registry: Map[String, CryptSupplier]) {
  def getSupplier(id: String): Option[CryptSupplier] = registry.get(id)
}

object CryptSupplierRegistry extends LoggingHelper {

  def create(cryptMap: Map[String, String]): CryptSupplierRegistry =
    // defaultMap entries replace caller entries that share an id, so "default" and "elx-2.0"
    // always map to the built-in classes. Any load failure throws a RuntimeException, so the
    // registry holds every entry or is never built.
    new CryptSupplierRegistry(
      (cryptMap ++ defaultMap).toList.map(pair => initLoad(pair._1, pair._2).left.map(exit =>
        throw new RuntimeException(s"Cannot initialise ${pair._1}->${pair._2} CryptSupplierRegistry: $exit")).toOption)
        .flatten.toMap)

  def initLoad(id: String, clsName: String): Either[Exit, (String, CryptSupplier)] = load(clsName).map(id -> _)

  val defaultMap: Map[String, String] = Map(
    "default" -> "nucleus.crypt.DefaultCryptSupplier",
    "elx-2.0" -> "nucleus.crypt.DefaultCryptSupplier20"
  )

  /**
   * Holds only the built-in suppliers and is built eagerly with the object, so a load failure
   * throws during initialisation.
   */
  val default: CryptSupplierRegistry = {
    val defaultPairs: Iterable[Option[(String, CryptSupplier)]] = defaultMap.map(pair =>
      initLoad(pair._1, pair._2).left.map(exit =>
        throw new RuntimeException(s"Cannot initialise default CryptSupplierRegistry: $exit")).toOption)
    val allPairs: Map[String, CryptSupplier]                    = defaultPairs.flatten.toMap
    new CryptSupplierRegistry(allPairs)
  }

  /**
   * Uses the context class loader and the no-argument constructor. A missing class, a constructor
   * error or an instance of the wrong type returns a Left rather than throwing.
   */
  private def load(clsName: String): Either[Exit, CryptSupplier] =
    try {
      val classLoader = Thread.currentThread.getContextClassLoader
      val cls         = Class.forName(clsName, true, classLoader)
      cls.getDeclaredConstructor().newInstance() match {
        case cryptSupplier: CryptSupplier => Right(cryptSupplier)
        case o                            => Left(ExitReason(s"$o is not a CryptSupplier"))
      }
    } catch {
      case t: Throwable =>
        Left(ExitThrowable(s"Can't load cryptSupplier $clsName: $t", t))
    }
}

class DefaultCryptSupplier extends CryptSupplier {
  override def decrypt(s: String): Try[String] = Try(Crypt.decrypt(s))
}

class DefaultCryptSupplier20 extends CryptSupplier {
  override def decrypt(s: String): Try[String] = Try(Crypt.decrypt20(s))
}

trait CryptSupplier {

  def decrypt(s: String): Try[String]

}
