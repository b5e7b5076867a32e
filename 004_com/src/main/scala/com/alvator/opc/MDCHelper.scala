/*
 * Runs a block with context, context id and request id set in the SLF4J MDC so log lines inside it
 * carry them, then sets those keys to null afterwards.
 */
package com.alvator.opc
import nucleus.SystemContext
import nucleus.UserContext
import nucleus.NucleusContext
import org.slf4j.MDC

object MDCHelper {

    def withMDC[T](cxt: NucleusContext)(fn: => T): T =
        cxt match {
            // User contexts tag logs with the user's name and request id, while system contexts
            // use their own string and no request id.
            case UserContext(usr, req, _, _) => withMDC("user", usr.name, Some(req))(fn)
            case SystemContext(s)            => withMDC("system", s, None)(fn)
        }
    def withMDC[T](cxt: String, cxtId: String, requestId: Option[String])(fn: => T): T = {
        MDC.put("context", cxt)
        MDC.put("contextId", cxtId)
        MDC.put("requestId", requestId.orNull)
        try {
            fn
        } finally {
            MDC.put("context", null)
            MDC.put("contextId", null)
            MDC.put("requestId", null)
        }
    }
}
