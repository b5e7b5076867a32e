/*
 * Provides one shared NamedLogger registered under the name "StartupLogger".
 */
package nucleus

import com.alvator.arch.NamedLogger

object StartupLogger extends NamedLogger("StartupLogger")
