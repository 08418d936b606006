// Stand-in for the datetime haxelib (a Haxe date/time library, not served by any registry), written
// in the shape its Haxe 4 Java-target output takes; only what formula/ uses. A DateTime is a Float:
// seconds since 0001-01-01 00:00:00 (proleptic Gregorian, UTC).
package datetime._DateTime;

/** The static side of the DateTime abstract: every method takes the DateTime value first. */
public final class DateTime_Impl_
{
	public static final double UNIX_EPOCH_DIFF = 62135596800.0;

	/** Days since 0001-01-01 (a Monday). */
	private static long dayNumber(double this1)
	{
		return (long) Math.floor(this1 / 86400.0);
	}

	public static int getYear(double this1)
	{
		long d = dayNumber(this1);
		long cycles = Math.floorDiv(d, 146097L);
		long r = d - cycles * 146097L;
		long centuries = r / 36524L;
		if (centuries > 3)
			centuries = 3;
		r -= centuries * 36524L;
		long quads = r / 1461L;
		r -= quads * 1461L;
		long years = r / 365L;
		if (years > 3)
			years = 3;
		return (int) ( cycles * 400 + centuries * 100 + quads * 4 + years + 1 );
	}

	public static boolean isLeapYear(double this1)
	{
		int year = getYear(this1);
		return year % 4 == 0 && ( year % 100 != 0 || year % 400 == 0 );
	}

	/** Unix time of the first second of this DateTime's year. */
	public static double yearStart(double this1)
	{
		return datetime.utils.DateTimeUtils.yearToStamp(getYear(this1)) - UNIX_EPOCH_DIFF;
	}

	/** Unix time of the first second of the given month (0: this DateTime's month) of its year. */
	public static double monthStart(double this1, int month)
	{
		if (month == 0)
			month = getMonth(this1);
		return yearStart(this1) + datetime.utils.DateTimeMonthUtils.toSeconds(month, isLeapYear(this1));
	}

	private static int getYearDay(double this1)
	{
		return (int) ( ( this1 - UNIX_EPOCH_DIFF - yearStart(this1) ) / 86400.0 ) + 1;
	}

	public static int getMonth(double this1)
	{
		return datetime.utils.DateTimeMonthUtils.getMonth(getYearDay(this1), isLeapYear(this1));
	}

	public static int getDay(double this1)
	{
		return datetime.utils.DateTimeMonthUtils.getMonthDay(getYearDay(this1), isLeapYear(this1));
	}

	public static int getHour(double this1)
	{
		return (int) ( ( this1 - Math.floor(this1 / 86400.0) * 86400.0 ) / 3600.0 );
	}

	/** The hour on a 12-hour clock: 12 for midnight and noon. */
	public static int getHour12(double this1)
	{
		int hour = getHour(this1);
		if (hour == 0)
			return 12;
		return ( hour > 12 ) ? hour - 12 : hour;
	}

	/** 0 Sunday .. 6 Saturday, or 1 Monday .. 7 Sunday when mondayBased is true. */
	public static int getWeekDay(double this1, java.lang.Object mondayBased)
	{
		int weekDay = (int) Math.floorMod(dayNumber(this1) + 1, 7L);
		if (mondayBased != null && haxe.lang.Runtime.toBool((java.lang.Boolean) mondayBased) && weekDay == 0)
			return 7;
		return weekDay;
	}

	private static int weeksInYear(int year)
	{
		double start = datetime.utils.DateTimeUtils.yearToStamp(year);
		int jan1 = getWeekDay(start, true);
		boolean leap = year % 4 == 0 && ( year % 100 != 0 || year % 400 == 0 );
		return ( jan1 == 4 || ( leap && jan1 == 3 ) ) ? 53 : 52;
	}

	/** The ISO 8601 week of the year (weeks start on Monday; week 1 holds the first Thursday). */
	public static int getWeek(double this1)
	{
		int year = getYear(this1);
		int week = ( getYearDay(this1) - getWeekDay(this1, true) + 10 ) / 7;
		if (week < 1)
			return weeksInYear(year - 1);
		if (week > weeksInYear(year))
			return 1;
		return week;
	}

	/** Offset of the device's time zone from UTC now, in seconds. */
	public static int getLocalOffset()
	{
		return java.util.TimeZone.getDefault().getOffset(java.lang.System.currentTimeMillis()) / 1000;
	}

	public static double add(double this1, datetime.DTPeriod period)
	{
		int n = haxe.lang.Runtime.toInt(period.params[0]);
		switch (period.index)
		{
			case 4:
				return this1 + n * 60.0;
			case 5:
				return this1 + n;
			case 6:
				return this1 + n * 7 * 86400.0;
			default:
				throw new java.lang.IllegalArgumentException("Unsupported period " + period);
		}
	}

	/** Snaps to the start of the day that the DTSnap names. */
	public static double snap(double this1, datetime.DTSnap period)
	{
		switch (period.index)
		{
			case 6:
			{
				int direction = haxe.lang.Runtime.toInt(period.params[0]);
				int required = haxe.lang.Runtime.toInt(period.params[1]);
				int current = getWeekDay(this1, false);
				double days = Math.floor(this1 / 86400.0);
				if (direction < 0)
				{
					int diff = ( current >= required ) ? current - required : current + 7 - required;
					return ( days - diff ) * 86400.0;
				}
				else if (direction > 0)
				{
					int diff = ( required > current ) ? required - current : required + 7 - current;
					return ( days + diff ) * 86400.0;
				}
				else
				{
					int down = ( current >= required ) ? current - required : current + 7 - required;
					int up = ( required > current ) ? required - current : required + 7 - current;
					return ( ( down <= up ) ? days - down : days + up ) * 86400.0;
				}
			}
			default:
				throw new java.lang.IllegalArgumentException("Unsupported snap " + period);
		}
	}
}
