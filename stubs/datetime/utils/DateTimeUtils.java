// Stand-in for the datetime haxelib (a Haxe date/time library, not served by any registry), written
// in the shape its Haxe 4 Java-target output takes; only what formula/ uses. A DateTime is a Float:
// seconds since 0001-01-01 00:00:00 (proleptic Gregorian, UTC).
package datetime.utils;

public class DateTimeUtils extends haxe.lang.HxObject
{
	public DateTimeUtils(haxe.lang.EmptyObject empty)
	{
	}

	/** Seconds from 0001-01-01 to the first second of the given year. */
	public static double yearToStamp(int year)
	{
		long y = year - 1;
		long days = y * 365 + Math.floorDiv(y, 4) - Math.floorDiv(y, 100) + Math.floorDiv(y, 400);
		return days * 86400.0;
	}
}
