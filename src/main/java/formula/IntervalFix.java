package formula;

import datetime._DateTime.DateTime_Impl_;
import datetime.cores.DateTimeIntervalCore;
import datetime.utils.DateTimeMonthUtils;

import haxe.lang.EmptyObject;
import haxe.lang.HxObject;

public class IntervalFix extends HxObject
{
	public IntervalFix(EmptyObject object) {}

	public IntervalFix()
	{
		__hx_ctor_formula_IntervalFix(this);
	}

	/**
	 * Counts whole calendar months from interval.begin to interval.end, dropping one when the
	 * end's day and time of month fall before the begin's.
	 */
	public static int getTotalMonthsFix(DateTimeIntervalCore interval)
	{
		int totalMonths = 0;
		double dateBegin = interval.begin;
		double dateEnd = interval.end;
		// Subtracting this offset turns the stored seconds into seconds since the Unix epoch.
		double endSinceEpoch = dateEnd - 6.21355968E10;
		double beginSinceEpoch = dateBegin - 6.21355968E10;

		// Diff in months
		int endDayOfYear = (int) ((endSinceEpoch - DateTime_Impl_.yearStart(dateEnd)) / 86400.0) + 1;
		int beginDayOfYear = (int) ((beginSinceEpoch - DateTime_Impl_.yearStart(dateBegin)) / 86400.0) + 1;
		int yDiff = DateTime_Impl_.getYear(dateEnd) - DateTime_Impl_.getYear(dateBegin);
		int endMonth =  DateTimeMonthUtils.getMonth(
						endDayOfYear,
						DateTime_Impl_.isLeapYear(dateEnd)
						);
		int beginMonth =  DateTimeMonthUtils.getMonth(
						beginDayOfYear,
						DateTime_Impl_.isLeapYear(dateBegin)
						);

		int mDiff = endMonth - beginMonth;
		// Example: from 31 January to 1 March is 2 by month number, and the day check below makes
		// it 1.
		totalMonths = yDiff * 12 + mDiff;
		// Отнимаем от totalMonths 1, если день начала диапазона > дня окончания (точно из того года, что был)
		// из полной дата делаем указание дня месяца
		int begin = (int) ((beginSinceEpoch - DateTime_Impl_.yearStart(dateBegin)) / 86400.0) + 1;
		int beginMDay = DateTimeMonthUtils.getMonthDay(begin, DateTime_Impl_.isLeapYear(dateBegin));
		int end = (int) ((endSinceEpoch - DateTime_Impl_.yearStart(dateEnd)) / 86400.0) + 1;
		int endMDay = DateTimeMonthUtils.getMonthDay(end, DateTime_Impl_.isLeapYear(dateEnd));

		// Ties on day are broken by hour, then minute, then second; an equal time keeps the full
		// count.
		if (endMDay < beginMDay)
			return totalMonths - 1;
		else if (beginMDay == endMDay)
		{
			// День начала == дню окончания. Проверяем поминутно, вплоть до минуты начала отчета, чтобы понять в каком положении день начала относительно дня окончания
			int hourBegin = (int) ((dateBegin - Math.floor(dateBegin / 86400.0) * 86400.0) / 3600.0);
			int hourEnd = (int) ((dateEnd - Math.floor(dateEnd / 86400.0) * 86400.0) / 3600.0);
			if (hourEnd < hourBegin)
			{
				return totalMonths -= 1;
			}
			else if (hourEnd == hourBegin)
			{
				// равно
				int minBegin = (int) ((dateBegin - Math.floor(dateBegin / 3600.0) * 3600.0) / 60.0);
				int minEnd = (int) ((dateEnd - Math.floor(dateEnd / 3600.0) * 3600.0) / 60.0);
				if (minEnd < minBegin)
				{
					return totalMonths -= 1;
				}
				else if (minEnd == minBegin)
				{
					// проверяем секунды
					int sBegin = (int) (dateBegin - Math.floor(dateBegin / 60.0) * 60.0);
					int sEnd = (int) (dateEnd - Math.floor(dateEnd / 60.0) * 60.0);
					if (sEnd < sBegin)
					{
						return totalMonths -= 1;
					}
				}
			}
		}

		return totalMonths;
	}

	public static int getLocalWeek(double v)
	{
		// local week must take in count user's timezone
		double epoch = 62135596800.0;

		// Adding and subtracting epoch cancel out, so this is the week of v shifted by the local
		// offset.
		return DateTime_Impl_.getWeek(v - epoch + DateTime_Impl_.getLocalOffset() + epoch);
	}

	protected static void __hx_ctor_formula_IntervalFix(IntervalFix fix) {}
}
