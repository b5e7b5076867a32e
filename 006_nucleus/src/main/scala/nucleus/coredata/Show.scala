/*
 * Renders each DataValue variant as a display string, recursing into arrays, printing whole
 * numbers as integers and other numbers with grouping and two decimals.
 */
package nucleus.coredata

import java.time.{Instant, ZoneId}
import nucleus.Arch

object Show:
    def apply(dv: DataValue): String = dv match
        case DataValue.DVNull => "null"
        case DataValue.DVBoolean(b) => b.toString
        case DataValue.DVDouble(d) =>
            // For example, 3.0 gives "3" while 1234.567 gives "1,234.57", with separators from the
            // default locale.
            if d.isValidInt then d.toInt.toString else f"$d%,.2f"

        case DataValue.DVString(s) => s
        case DataValue.DVArray(values) => values.map(apply).mkString("[",",","]")
        case DataValue.DVObject(json) => json.toJson.noSpaces
        case DataValue.DVDecimal(d) =>
            if d.isValidInt then d.toInt.toString else f"$d%,.2f"

        case DataValue.DVInt64(l) => l.toString
        case DataValue.DVInt32(i) => i.toString
        case DataValue.DVTimestamp(valueMs) =>
            val instant = Instant.ofEpochMilli(valueMs)
            // Uses the JVM default zone, so one timestamp can show different days on different
            // hosts; time of day is dropped.
            val date = instant.atZone(ZoneId.systemDefault())
            s"${date.getYear}-${Arch.pad2(date.getMonthValue)}-${Arch.pad2(date.getDayOfMonth)}"
