// Stand-in for the datetime haxelib (a Haxe date/time library, not served by any registry), written
// in the shape its Haxe 4 Java-target output takes; only what formula/ uses. A DateTime is a Float:
// seconds since 0001-01-01 00:00:00 (proleptic Gregorian, UTC).
package datetime.cores;

/** The span between two DateTimes: begin <= end always, negative when they were given reversed. */
public class DateTimeIntervalCore extends haxe.lang.HxObject
{
	public DateTimeIntervalCore(haxe.lang.EmptyObject empty)
	{
	}

	public DateTimeIntervalCore()
	{
		datetime.cores.DateTimeIntervalCore.__hx_ctor_datetime_cores_DateTimeIntervalCore(this);
	}

	protected static void __hx_ctor_datetime_cores_DateTimeIntervalCore(datetime.cores.DateTimeIntervalCore __hx_this)
	{
		__hx_this.negative = false;
		__hx_this.years = -1;
	}

	public boolean negative;

	public double begin;

	public double end;

	/** Whole years are worked out once, then kept. */
	public int years;

	/** Whole calendar years from begin to end: one less when end's date and time in its year fall before begin's. */
	public int getYears()
	{
		if (this.years < 0)
		{
			int y = datetime._DateTime.DateTime_Impl_.getYear(this.end) - datetime._DateTime.DateTime_Impl_.getYear(this.begin);
			int m1 = datetime._DateTime.DateTime_Impl_.getMonth(this.begin);
			int m2 = datetime._DateTime.DateTime_Impl_.getMonth(this.end);
			if (m2 < m1)
			{
				y--;
			}
			else if (m1 == m2)
			{
				int d1 = datetime._DateTime.DateTime_Impl_.getDay(this.begin);
				int d2 = datetime._DateTime.DateTime_Impl_.getDay(this.end);
				// Same month and day: the time of day decides.
				if (d2 < d1 || ( d1 == d2 && this.end - Math.floor(this.end / 86400.0) * 86400.0 < this.begin - Math.floor(this.begin / 86400.0) * 86400.0 ))
					y--;
			}
			this.years = y;
		}
		return this.years;
	}

	public double getTotalSeconds()
	{
		return this.end - this.begin;
	}

	public int getTotalMinutes()
	{
		return (int) ( ( this.end - this.begin ) / 60.0 );
	}

	public int getTotalHours()
	{
		return (int) ( ( this.end - this.begin ) / 3600.0 );
	}

	public int getTotalDays()
	{
		return (int) ( ( this.end - this.begin ) / 86400.0 );
	}

	public int getTotalWeeks()
	{
		return (int) ( ( this.end - this.begin ) / 604800.0 );
	}
}
