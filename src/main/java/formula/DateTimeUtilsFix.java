/*
 * Converts between date/time text and numeric second stamps and does calendar arithmetic on those
 * stamps, mostly through static helpers built on the datetime library's DateTime_Impl_ and
 * DateTimeMonthUtils. fromString picks between parse and fromIsoString by the character at index
 * 10, and fromIsoString reduces ISO text to a form parse accepts before it applies the zone
 * offset. addMonth relies on addYear for year carries, getWeekDayNum snaps month boundaries to
 * weekdays, and strftime renders a stamp through a %-directive format. The constant 62135596800 is
 * added or subtracted between stamp forms throughout, and because it equals 719162 × 86400,
 * time-of-day values taken modulo a day come out the same in either form.
 */
package formula;

import datetime.DTPeriod;
import datetime.DTSnap;
import datetime._DateTime.DateTime_Impl_;
import datetime.utils.DateTimeMonthUtils;
import datetime.utils.DateTimeUtils;

import haxe.lang.EmptyObject;
import haxe.lang.HxObject;
import haxe.lang.StringExt;
import haxe.root.Date;
import haxe.root.Std;
import haxe.root.StringTools;

public class DateTimeUtilsFix extends HxObject
{
	/**
	 * Skips the static init hook; the no-arg constructor below runs it, and the hook has no body.
	 */
	public DateTimeUtilsFix(EmptyObject empty)
	{
	}
	
	public DateTimeUtilsFix()
	{
		DateTimeUtilsFix.__hx_ctor_formula_DateTimeUtilsFix(this);
	}
	
	/**
	 * Dispatches on the character at index 10. Exactly 10 characters, or a space there, goes to
	 * parse; a 'T' goes to fromIsoString; anything else throws. For example,
	 * "2021-03-04T05:06:07Z" has 'T' at index 10. A string shorter than 10 characters has no index
	 * 10, so -1 is used, which matches neither check and throws.
	 */
	public static double fromString(String s)
	{
		if (s.length() != 10)
		{
			int c;
			
			if (10 >= s.length())
			{
				c = -1;
			}
			else
			{
				c = (s.charAt(10));
			}
			
			if ((c != 32))
			{
				c = -1;
				
				if (10 < s.length())
				{
					c = (s.charAt(10));
				}
				
				if ((c != 84))
				{
					throw (RuntimeException) haxe.Exception.thrown((((((("`" + s) + "`") + " - incorrect date/time format. ") + "Should be either `YYYY-MM-DD hh:mm:ss` or `YYYY-MM-DD` or `YYYY-MM-DDThh:mm:ss[.SSS]Z`"))));
				}
				else
				{
					return DateTimeUtilsFix.fromIsoString(s);
				}
			}
		}
		
		return DateTimeUtilsFix.parse(s);
	}
	
	/**
	 * Accepts YYYY-MM-DD, YYYY-MM-DD hh:mm:ss, or YYYY-MM-DD hh:mm with an optional trailing Z,
	 * and fills in missing seconds or the whole time with zeros. It then reads six fixed-width
	 * fields after the first dash. Without Z it returns the platform parser's result plus
	 * 62135596800. With Z, or when the platform parser throws, it adds up yearToStamp, the month
	 * offset, days, hours, minutes and seconds itself.
	 */
	public static double parse(String s)
	{
		double timezoneZ = 0;
		
		// The Z test is case-insensitive and made before any rewriting, so the flag survives the Z
		// being stripped below.
		int z = StringExt.lastIndexOf(s.toUpperCase(), "Z", null);
		
		if ((z == (s.length() - 1))) 
		{
			timezoneZ = 1;
		}
		
		int f1 = StringExt.indexOf(s, ":", null);
		
		int f2 = StringExt.lastIndexOf(s, ":", null);
		
		// Exactly one colon means hh:mm without seconds. ':00' is appended, replacing a trailing Z
		// (code 90) if there is one, so "2020-01-02 03:04Z" becomes "2020-01-02 03:04:00".
		if (((f1 != -1) && (f1 == f2)))
		{
			if (haxe.lang.Runtime.eq(StringExt.charCodeAt(s, (s.length() - 1)), 90))
			{
				s = (StringExt.substring(s, 0, (s.length() - 1)) + ":00");
			}
			else
			{
				s = (s + ":00");
			}
		}
		
		Object dashPos = StringExt.indexOf(s, "-", null);
		
		// The text after the first dash must be 6 characters ("-MM-DD") or 15 ("-MM-DD hh:mm:ss").
		// For "2020-01-02 03:04:00" the dash is at 4 and 19 - 4 = 15. A dash at index 0 is
		// rejected, and a Z left after full seconds gives 16 and throws.
		if (((haxe.lang.Runtime.compare(dashPos, 1) < 0) || (((s.length() - haxe.lang.Runtime.toInt(haxe.lang.Runtime.toDouble(dashPos))) != 6) && ((s.length() - haxe.lang.Runtime.toInt(haxe.lang.Runtime.toDouble(dashPos))) != 15))))
		{
			throw (RuntimeException) haxe.Exception.thrown((((((("`" + s) + "`") + " - incorrect date/time format. ") + "Should be either `YYYY-MM-DD hh:mm:ss` or `YYYY-MM-DD`"))));
		}
		
		if (((s.length() - haxe.lang.Runtime.toInt(haxe.lang.Runtime.toDouble(dashPos))) == 6))
		{
			s = (s + " 00:00:00");
		}
		
		// The year is everything before the dash, so years of any digit count pass. The other
		// fields are two characters each, at offsets 1, 4, 7, 10 and 13 past the dash.
		Object year = Std.parseInt(StringExt.substr(s, 0, haxe.lang.Runtime.toInt(haxe.lang.Runtime.toDouble(dashPos))));
		
		Object month = Std.parseInt(StringExt.substr(s, (haxe.lang.Runtime.toInt(haxe.lang.Runtime.toDouble(dashPos)) + 1), 2));
		
		Object day = Std.parseInt(StringExt.substr(s, (haxe.lang.Runtime.toInt(haxe.lang.Runtime.toDouble(dashPos)) + 4), 2));
		
		Object hour = Std.parseInt(StringExt.substr(s, (haxe.lang.Runtime.toInt(haxe.lang.Runtime.toDouble(dashPos)) + 7), 2));
		
		Object min = Std.parseInt(StringExt.substr(s, (haxe.lang.Runtime.toInt(haxe.lang.Runtime.toDouble(dashPos)) + 10), 2));
		
		Object sec = Std.parseInt(StringExt.substr(s, (haxe.lang.Runtime.toInt(haxe.lang.Runtime.toDouble(dashPos)) + 13), 2));
		
		// Std.parseInt gives null for a field it cannot read as a number, and any such field
		// rejects the whole string.
		if (((((((haxe.lang.Runtime.eq(year, null) || haxe.lang.Runtime.eq(month, null)) || haxe.lang.Runtime.eq(day, null)) || haxe.lang.Runtime.eq(hour, null)) || haxe.lang.Runtime.eq(min, null)) || haxe.lang.Runtime.eq(sec, null)))) 
		{
			
			throw (RuntimeException) haxe.Exception.thrown((((((("`" + s) + "`") + " - incorrect date/time format. ") + "Should be either `YYYY-MM-DD hh:mm:ss` or `YYYY-MM-DD`"))));
		}
		
		double value = 0;
		
		if (timezoneZ == 0)
		{
			// without a trailing Z the platform date parser is tried first
			try
			{
				// The millisecond value is floored to whole seconds before the 62135596800 shift
				// is added.
				double dt = Date.fromString(s).date.getTimeInMillis();
				
				return Math.floor(dt / 1000.0) + 62135596800.0;
			}
			catch (Throwable e)
			{
				double year1 = haxe.lang.Runtime.toDouble(year);
				
				// Manual sum. For example, "2000-03-01 00:00:00" takes yearToStamp(2000) plus the
				// March offset for a leap year, since 2000 is divisible by 400. 1900 would use the
				// common-year offset, because it is divisible by 100 but not by 400.
				value = (((DateTimeUtils.yearToStamp((int)(year1)) + DateTimeMonthUtils.toSeconds((int) haxe.lang.Runtime.toDouble(month), ((year1 % 4) == 0) && (((year1 % 100) != 0) || ((year1 % 400) == 0)))) + (haxe.lang.Runtime.toDouble(day) - 1) * 86400.0) + haxe.lang.Runtime.toDouble(hour) * 3600.0) + haxe.lang.Runtime.toDouble(min) * 60.0;
				
				value = value + haxe.lang.Runtime.toInt(sec);
			}
		}	
		else 
		{
			// Z-marked input never reaches the platform parser and always uses this manual sum.
			double year1 = haxe.lang.Runtime.toDouble(year);

			value = (((DateTimeUtils.yearToStamp(((int)(year1))) + DateTimeMonthUtils.toSeconds(((int) (haxe.lang.Runtime.toDouble(month))), (((year1 % 4)==0) && (((year1 % 100) != 0) || ((year1 % 400) == 0))))) + ((haxe.lang.Runtime.toDouble(day) - 1) * 86400.0)) + (haxe.lang.Runtime.toDouble(hour) * 3600.0)) + (haxe.lang.Runtime.toDouble(min) * 60.0);

			value = value + haxe.lang.Runtime.toInt(sec);
		}
		
		return (value - 62135596800.0) + 62135596800.0;
	}
	
	/**
	 * Handles YYYY-MM-DDThh:mm:ss with an optional fraction and a zone of Z, +hh:mm or -hh:mm; a
	 * suffix that is none of these is read as offset zero. Only the character six from the end and
	 * the final character are inspected to find the zone.
	 */
	public static double fromIsoString(String s)
	{
		Integer timezone = 0;
		
		// multiplier is reused as a plain index here and below. firstChar is the character six
		// from the end, where the sign of a +hh:mm or -hh:mm suffix sits.
		int multiplier = s.length() - 6;
		
		int firstChar = (multiplier < s.length()) ? s.charAt(multiplier) : -1;
		
		StringExt.charAt(s, s.length() - 6);
		
		multiplier = s.length() - 1;
		
		int multiplier2 = (multiplier < s.length()) ? s.charAt(multiplier) : -1;
		
		if (multiplier2 == 90)
		{
			timezone = 0;
		}
		else if ((firstChar == 43 || firstChar == 45))
		{
			// offset in minutes from the trailing +hh:mm / -hh:mm, negated for '+'
			Object hours = Std.parseInt(StringExt.substr(s, s.length() - 5, 2));
			
			Object minutes = Std.parseInt(StringExt.substr(s, s.length() - 2, 2));
			
			// For example, "+05:30" gives 5 × 60 + 30 = 330, which becomes -330 for a '+' sign.
			timezone = haxe.lang.Runtime.toInt(haxe.lang.Runtime.plus(haxe.lang.Runtime.toInt(hours) * 60, minutes));
			
			timezone = timezone * (firstChar == 43 ? -1 : 1);
		}
		else
		{
			timezone = 0;
		}
		
		if (haxe.lang.Runtime.eq(timezone, null))
		{
			throw (RuntimeException) haxe.Exception.thrown((((((("`" + s) + "`") + " - incorrect date/time format. ") + "Not an ISO 8601 string: No timezone."))));
		}
		
		// Beyond 20 characters, index 19 must be '.' for fractional seconds or the same sign found
		// six from the end. For example, "2020-01-02T03:04:05+02:00" has '+' at index 19.
		// "2020-01-02T03:04:05Z" is exactly 20 characters and skips this check.
		if (s.length() > 20)
		{
			multiplier = 19;
			
			multiplier2 = (multiplier < s.length()) ? s.charAt(multiplier) : -1;
			
			if (multiplier2 != 46)
			{
				multiplier = 19;
				
				multiplier2 = (multiplier < s.length()) ? s.charAt(multiplier) : -1;
				
				if (multiplier2 != firstChar)
				{
					throw (RuntimeException) haxe.Exception.thrown((((((("`" + s) + "`") + " - incorrect date/time format. ") + "Not an ISO 8601 string: Millisecond specification erroneous."))));
				}		
			}
		}
	
		// Only the first 10 characters, the 5 characters from index 11 and the seconds at index 17
		// are parsed. The 'T' becomes a space, the text is read as UTC, and the offset is applied
		// afterwards as a minute period.
		return DateTime_Impl_.add(DateTimeUtilsFix.parse((StringExt.substr(s, 0, 10) + " ") + StringExt.substr(s, 11, 5) + "Z") + haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substr(s, 17, 2))), DTPeriod.Minute(timezone));
	}

	/**
	 * Orders values through haxe.lang.Runtime.compare, so boxed numbers and other comparable
	 * values work. min is tested first, so if min exceeds max a value below min still returns min.
	 * For example, clamp(15, 1, 12) returns 12.
	 */
	public static <T> T clamp(T v, T min, T max)
	{
		if ((haxe.lang.Runtime.compare(v, min) < 0))
		{
			return min;
		}
		
		if ((haxe.lang.Runtime.compare(v, max) > 0))
		{
			return max;
		}
		
		return v;
	}
	
	/**
	 * Moves a stamp by n years, keeping the month and the offset into that month, and returns the
	 * result with 62135596800 subtracted; this is why addMonth adds it back. The month is looked
	 * up with the source year's leap flag, but its start is taken in the target year. Nothing is
	 * clamped, so 29 February plus one year carries 28 days past 1 February of a common year, into
	 * 1 March.
	 */
	public static double addYear(double stamp, int n)
	{
		double diff;
		
		int dayInYear1;
		
		// seconds elapsed since the start of the current month
		double monthInYear1;
		
		// n is reused to hold the target year rather than the count.
		n = ((int) (DateTime_Impl_.getYear(stamp) + n));
		
		// diff is the seconds since the start of the stamp's year. Dividing by 86400 and
		// truncating gives the zero-based day of the year, which getMonth takes as day + 1.
		diff = ((stamp - 62135596800.0) - DateTime_Impl_.yearStart(stamp));
		
		dayInYear1 = (int)(diff / 86400.0);
		
		monthInYear1 = (stamp - 62135596800.0) - (DateTime_Impl_.yearStart(stamp) + DateTimeMonthUtils.toSeconds(DateTimeMonthUtils.getMonth(dayInYear1 + 1, DateTime_Impl_.isLeapYear(stamp)), DateTime_Impl_.isLeapYear(stamp)));
		
		dayInYear1 = (int)((diff / 86400.0));
		
		// Same leap rule as parse, applied to the target year.
		boolean leap = (n % 4 == 0) && ((n % 100 != 0) || (n % 400 == 0));
		
		return (yearToStamp(n) + DateTimeMonthUtils.toSeconds((int) DateTimeMonthUtils.getMonth(dayInYear1 + 1, DateTime_Impl_.isLeapYear(stamp)), leap)) + monthInYear1 - 62135596800.0;
	}

	/**
	 * Adds n months, carrying whole years through addYear. The day of month is kept unless the
	 * target month is shorter; for example, 31 January plus one month becomes 28 or 29 February.
	 * The result is comparable to stamp - 62135596800, like addYear's.
	 */
	public static double addMonth(double stamp, int n)
	{
		double diff = ((stamp - 62135596800.0) - DateTime_Impl_.yearStart(stamp));
		
		int dayInYear = (int)((diff / 86400.0));
		
		boolean wasLeap = DateTime_Impl_.isLeapYear(stamp);
		
		int m1 = DateTimeMonthUtils.getMonth(dayInYear + 1, DateTime_Impl_.isLeapYear(stamp));
		
		m1 = ((int) (m1 + n));
		
		// For a positive overflow the year carry is (m1 - 1) / 12, truncated. November plus 3
		// gives m1 = 14, a carry of 1 and month 2. December plus 12 gives 24, a carry of 23 / 12 =
		// 1 and month 12.
		if (m1 > 12)
		{
			int dy = (int)(((m1 - 1) / 12.0));
			
			n = ((int) (dy));
			
			double tmp = addYear(stamp, n);
			
			// addYear returns with 62135596800 subtracted, so it is added back before stamp is
			// used with yearStart and isLeapYear.
			stamp = (tmp + 62135596800.0);
			
			m1 = ((int) (m1 - (n * 12)));
		}
		else if (m1 <= 0) 
		{
			// For m1 of zero or less, the carry is the truncated m1 / 12 minus one. January minus
			// 1 gives m1 = 0, a carry of -1 and month 12. m1 = -12 gives a carry of -2 and month
			// 12 again.
			int dy = (int)((m1 / 12.0)) - 1;
			
			n = ((int) (dy));
			
			double tmp = addYear(stamp, n);
			
			stamp = (tmp + 62135596800.0);

			m1 = ((int) (m1 - (n * 12)));
		}
		
		boolean isLeap = DateTime_Impl_.isLeapYear(stamp);
		
		// The day of month comes from the original day of year with the original leap flag, since
		// dayInYear was taken before the stamp moved.
		int day = (int)(DateTimeMonthUtils.getMonthDay(dayInYear + 1, wasLeap));
		
		int max = DateTimeMonthUtils.days(m1, isLeap);
		
		// otherwise need to clamp down to max days in month, without crossing years
		
		if (day < 1)
		{
			day = 1;
		}
		else if (day > max)
		{
			day = max;
		}
		
		// Only the time of day is taken from the adjusted stamp; the date parts come from m1, day
		// and the target year's start.
		return (((((((((DateTime_Impl_.yearStart(stamp) + DateTimeMonthUtils.toSeconds(m1, isLeap)) + (day - 1) * 86400.0) + (int)(((stamp - (Math.floor(stamp / 86400.0) * 86400.0)) / 3600.0)) * 3600.0) + (int)(((stamp - (Math.floor(stamp / 3600.0) * 3600.0)) / 60.0)) * 60.0) + (int)((stamp - (Math.floor(stamp / 60.0) * 60.0))))))));		
	}

	/**
	 * Finds the val-th occurrence of weekday startDay in the stamp's month: val = 2 gives the
	 * second and val = -1 gives the last. With val = 0 only 62135596800 is subtracted from the
	 * stamp, and every result has that offset removed.
	 */
	public static double getWeekDayNum(double stamp, int startDay, int val)
	{
		double day1 = 0;
		
		int day2 = 0;
		
		// val > 0 counts weeks from the start of the month, val < 0 from its end
		
		if (val > 0)
		{
			day1 = ((stamp - 62135596800.0) - DateTime_Impl_.yearStart(stamp)) / 86400.0;

			// Starting one second before the month start means that when snapping forward with
			// direction 1, a month that begins on startDay counts that day as the first
			// occurrence.
			day1 = (DateTime_Impl_.monthStart(stamp, DateTimeMonthUtils.getMonth((int) (((int) day1) + 1), DateTime_Impl_.isLeapYear(stamp))) - 1.0);
			
			day2 = ((int) ((val - 1)));
			
			// val - 1 further weeks are added after the snap, so val = 1 adds none.
			return DateTime_Impl_.add(DateTime_Impl_.snap((day1 + 62135596800.0), DTSnap.Week((int) 1, startDay)), (DTPeriod.Week(day2))) - 62135596800.0;
		}
		else if (val < 0)
		{
			day1 = ((stamp - 62135596800.0) - DateTime_Impl_.yearStart(stamp)) / 86400.0;
			
			// The start of the next month minus one second is the last second of the stamp's
			// month, which is snapped backwards with direction -1 to the last startDay.
			day1 = (DateTime_Impl_.monthStart(stamp, (DateTimeMonthUtils.getMonth((int)(((int)day1)+1),(DateTime_Impl_.isLeapYear(stamp))) + 1)) - 1.0);
			
			// val + 1 is zero or negative, so val = -2 moves one week before the last occurrence.
			day2 = ((int) ((val + 1)));
			
			return DateTime_Impl_.add(DateTime_Impl_.snap((day1 + 62135596800.0), (DTSnap.Week((int) -1, (int) startDay))), (DTPeriod.Week(day2)))  - 62135596800.0;
		}
		
		return stamp - 62135596800.0;		
	}

	
	/**
	 * Copies the format text and replaces each %-directive with a field of stamp. Literal runs
	 * between directives are appended, and the character after '%' picks the field. An
	 * unrecognised letter falls to default and is dropped along with its '%', so "%Q" yields
	 * nothing.
	 */
	public static String strftime(double stamp, String format)
	{
		String out = "";
		
		int pos = 0;
		
		int nxt = StringExt.indexOf(format, "%", null);
		
		while (nxt >= 0) 
		{
			out += StringExt.substring(format, pos, nxt);

			// ch is -1 when '%' is the last character, and that case goes to default.
			int next = nxt + 1, ch = (next < format.length()) ? format.charAt(next) : -1;

			switch (ch)
			{
				case 37:  // '%'
					out += "%";
					
					break;
				case 67: // 'C'
					// (century, zero padded; 00-99)

					out = out + StringTools.lpad("" + ((int)((DateTime_Impl_.getYear(stamp) / 100.0))), "0", 2);
					
					break;
				// Each part is padded together with its trailing separator to width 3, so month 3
				// becomes "03/". The year part is the last two characters of the year.
				case 68: // 'D'
					// "%m/%d/%y"	
					
					out += StringTools.lpad(DateTimeMonthUtils.getMonth((int)((stamp - 62135596800.0 - DateTime_Impl_.yearStart(stamp)) / 86400.0) + 1, DateTime_Impl_.isLeapYear(stamp)) + "/", "0", 3) + StringTools.lpad(DateTimeMonthUtils.getMonthDay((int)((stamp - 62135596800.0 - DateTime_Impl_.yearStart(stamp)) / 86400.0) + 1 , DateTime_Impl_.isLeapYear(stamp)) + "/", "0", 3) + StringTools.lpad(StringExt.substr("" + DateTime_Impl_.getYear(stamp), -2, null), "0", 2);
 					
					break;
				case 70: // 'F'
					// "%Y-%m-%d"
										

					int yday = (int)((stamp - 62135596800.0 - DateTime_Impl_.yearStart(stamp)) / 86400.0) + 1;																			
					
					// The year is written unpadded, so years below 1000 print fewer than four
					// digits.
					out += (DateTime_Impl_.getYear(stamp) + "-") + StringTools.lpad((DateTimeMonthUtils.getMonth(yday , DateTime_Impl_.isLeapYear(stamp)) + "-"), "0", 3) + StringTools.lpad("" + DateTimeMonthUtils.getMonthDay((int)((stamp - 62135596800.0 - DateTime_Impl_.yearStart(stamp)) / 86400.0) + 1 , DateTime_Impl_.isLeapYear(stamp)), "0", 2);
																	
					break;
				// Time-of-day directives work on stamp directly with modulo arithmetic, while date
				// directives subtract 62135596800 before comparing with yearStart.
				case 72: // 'H'
					// (hour in 24-hour format, zero padded; 0-23)
	
					out = out + StringTools.lpad("" + ((int)((stamp - (Math.floor(stamp / 86400.0) * 86400.0)) / 3600.0)), "0", 2);										
					
					break;
				case 73: // 'I'
					// (hour in 12-hour format, zero padded; 1-12)
					
					out = out + StringTools.lpad("" + DateTime_Impl_.getHour12(stamp), "0", 2);					
					
					break;
				case 77: // 'M'
					// (minutes, zero padded; 00-59)
					
					out = out + StringTools.lpad("" + ((int)(((stamp - (Math.floor(stamp / 3600.0) * 3600.0)) / 60.0))), "0", 2);
					
					break;
				case 80: // 'P'
					// "pm" or "am"
					
					out = out + ((((int)(((stamp - (Math.floor(stamp / 86400.0) * 86400.0)) / 3600.0)) < 12) ? "am" : "pm"));					
					
					break;
				case 82: // 'R'
					// "%H:%M"
					
					out = out + StringTools.lpad(((int)(((stamp - (Math.floor(stamp / 86400.0) * 86400.0)) / 3600.0))) + ":", "0", 3) + StringTools.lpad("" + ((int)((stamp - (Math.floor(stamp / 3600.0) * 3600.0)) / 60.0)), "0", 2);					
					
					break;
				case 83: // 'S' 
					// (seconds, zero padded; 00-60)	
					
					out = out + StringTools.lpad("" + ((int)((stamp - (Math.floor(stamp / 60.0) * 60)))), "0", 2); 					
					
					break;
				case 84: // 'T'
					// "%H:%M:%S"
					
					out = out + StringTools.lpad(((int)(((stamp - (Math.floor(stamp / 86400.0) * 86400.0)) / 3600.0))) + ":", "0", 3) + StringTools.lpad(((int)(((stamp - (Math.floor(stamp / 3600.0) * 3600.0)) / 60.0))) + ":", "0", 3) + StringTools.lpad("" + ((int)((stamp - (Math.floor(stamp / 60.0) * 60)))), "0", 2);					
					
					break;
				case 86: // 'V'
					// (ISO-8601:1988 week of year; 01-53)
					
					out = out + StringTools.lpad("" + DateTime_Impl_.getWeek(stamp), "0", 2);					
					
					break;
				case 89: // 'Y'
					// (year with century)
					
					out = out + DateTime_Impl_.getYear(stamp);					
					
					break;
				case 100: // 'd'
					// (day of the month, zero padded; 01-31)

					out = out + StringTools.lpad("" + DateTimeMonthUtils.getMonthDay((int)((stamp - 62135596800.0 - DateTime_Impl_.yearStart(stamp)) / 86400.0) + 1 , DateTime_Impl_.isLeapYear(stamp)), "0", 2);
										
					break;
				case 101: // 'e'
					// (day of month, space padded; 1-31)
					
					out = out + StringTools.lpad("" + DateTimeMonthUtils.getMonthDay((int)((stamp - 62135596800.0 - DateTime_Impl_.yearStart(stamp)) / 86400.0) + 1 , DateTime_Impl_.isLeapYear(stamp)), " " ,2);					
					
					break;
				case 106: // 'j'
					// (day of year, zero padded; 001-366)

					out = out + StringTools.lpad("" + (((int)(((stamp - 62135596800.0 - DateTime_Impl_.yearStart(stamp)) / 86400.0))) + 1), "0", 3);					
					
					break;
				case 107: // 'k'
					// (hour in 24-hour format, prefixed by space; 0-23)	
					
					out = out + StringTools.lpad("" + ((int)(((stamp - (Math.floor(stamp / 86400.0) * 86400.0)) / 3600.0))), " ", 2);					
					
					break;
				case 108: // 'l'
					// (hour in 12-hour format, prefixed by space; 1-12) 
					
					out = out + StringTools.lpad("" + DateTime_Impl_.getHour12(stamp), " ", 2);
					
					break;
				case 109: // 'm'
					// (month; 1-12)
					
					out = out + StringTools.lpad("" + DateTimeMonthUtils.getMonth((int)((stamp - 62135596800.0 - DateTime_Impl_.yearStart(stamp)) / 86400.0) + 1, DateTime_Impl_.isLeapYear(stamp)), "0", 2);						
					
					break;	
				case 112: // 'p'
					// "AM" or "PM"
					
					out = out + ((((int)(((stamp - (Math.floor(stamp / 86400.0) * 86400.0)) / 3600.0)) < 12) ? "AM" : "PM"));
					
					break;
				case 114: // 'r'
					// "%I:%M:%S"
					
					out = out + StringTools.lpad(DateTime_Impl_.getHour12(stamp) + ":", "0", 3) +  StringTools.lpad(((int)((stamp - (Math.floor(stamp / 3600.0) * 3600.0)) / 60.0)) + ":", "0", 3) + StringTools.lpad("" + ((int)((stamp - (Math.floor(stamp / 60.0) * 60)))), "0", 2);					
					
					break;
				// Prints stamp minus 62135596800 through the Haxe runtime's number-to-string
				// conversion rather than as a padded integer.
				case 115: // 's'
					// (number of full seconds since Epoch)
					
					out = out + haxe.lang.Runtime.toString(Double.valueOf(stamp - 62135596800.0));					
					
					break;
				case 117: // 'u'  
					// (weekday, Monday=1; 1-7)
					
					out = out + DateTime_Impl_.getWeekDay(stamp, true);	
					
					break;
				case 119: // 'w' 
					// (weekday, Sunday=0; 0-6)
										
					out = out + DateTime_Impl_.getWeekDay(stamp, null);
					
					break;
				// substr with -2 takes the last two characters, so 2024 gives "24"; the lpad only
				// matters for one-digit years.
				case 121: // 'y'
					// (year without century, zero padded; 00-99)
					
					out = out + StringTools.lpad(StringExt.substr("" + DateTime_Impl_.getYear(stamp), -2, null), "0", 2);
					
					break;
				default:
				
					break;
			}

			// Skips the '%' and its directive letter, so in "%%" the second '%' is never read as
			// the start of another directive.
			pos = nxt + 2;
			
			nxt = StringExt.indexOf(format, "%", pos);
		}

		// Appends whatever text follows the last directive.
		out += StringExt.substring(format, pos, null);

			return out;
	}
	
	protected static void __hx_ctor_formula_DateTimeUtilsFix(DateTimeUtilsFix me)
	{
	}

	/**
	 * Counts the seconds of the n - 1 complete years before year n, so yearToStamp(1) is 0. Full
	 * 400-year cycles of 146097 days (12622780800 s) come first, then 4-year groups of 1461 days,
	 * less one day for each century within the cycle, plus 365 days per leftover year. For
	 * example, n = 101 leaves 100 years: 25 groups minus 1 century day = 36524 days. n = 5 gives
	 * 1461 days.
	 */
	public static
	double yearToStamp(int n) {
		n = n - 1;
		int year400 = ((int) (haxe.lang.Runtime.toDouble(n) / 400));

		n = ((int) (haxe.lang.Runtime.toDouble(n) - (year400 * 400)));
		int year4 = ((int) (haxe.lang.Runtime.toDouble(n) / 4));
		int year100 = ((int) (haxe.lang.Runtime.toDouble(year4) / 25));

		return (haxe.lang.Runtime.toDouble((year400 * 12622780800.0)) + (haxe.lang.Runtime.toDouble((year4 * 126230400.0)))
				- (haxe.lang.Runtime.toDouble((year100 * 86400)))
				+ ((haxe.lang.Runtime.toDouble(n) - (year4 * 4)) * 31536000));
	}
}
