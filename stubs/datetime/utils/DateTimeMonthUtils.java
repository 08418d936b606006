// Stand-in for the datetime haxelib (a Haxe date/time library, not served by any registry), written
// in the shape its Haxe 4 Java-target output takes; only what formula/ uses. A DateTime is a Float:
// seconds since 0001-01-01 00:00:00 (proleptic Gregorian, UTC).
package datetime.utils;

/** Month arithmetic inside one year; months are 1..12, days of the year 1..365 (366). */
public class DateTimeMonthUtils extends haxe.lang.HxObject
{
	public DateTimeMonthUtils(haxe.lang.EmptyObject empty)
	{
	}

	private static final int[] DAYS = new int[]{31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};

	/** Number of days in the month. */
	public static int days(int month, boolean isLeapYear)
	{
		return ( month == 2 && isLeapYear ) ? 29 : DAYS[month - 1];
	}

	/** The month that holds the given day of the year. */
	public static int getMonth(int days, boolean isLeapYear)
	{
		int month = 1;
		while (month < 12 && days > days(month, isLeapYear))
		{
			days -= days(month, isLeapYear);
			month++;
		}
		return month;
	}

	/** The day of the month of the given day of the year. */
	public static int getMonthDay(int days, boolean isLeapYear)
	{
		int month = 1;
		while (month < 12 && days > days(month, isLeapYear))
		{
			days -= days(month, isLeapYear);
			month++;
		}
		return days;
	}

	/** Seconds from the start of the year to the first second of the month. */
	public static int toSeconds(int month, boolean isLeapYear)
	{
		int total = 0;
		for (int m = 1; m < month; m++)
			total += days(m, isLeapYear);
		return total * 86400;
	}
}
