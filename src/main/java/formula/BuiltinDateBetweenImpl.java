package formula;

import datetime.DTPeriod;
import datetime._DateTime.DateTime_Impl_;
import datetime._DateTimeInterval.DateTimeInterval_Impl_;
import datetime.cores.DateTimeIntervalCore;

import haxe.lang.Function;
import haxe.root.Date;

/**
 * Gives the signed count of interval units from start to end; the result is negative when end
 * comes before start.
 */
public  class BuiltinDateBetweenImpl extends Function {
	public  static BuiltinDateBetweenImpl __hx_current;
	
	public  BuiltinDateBetweenImpl() {
		super(3, 1);
	}
	
	
	@Override
	public  double __hx_invoke3_f(double __fn_float1, java.lang.Object __fn_dyn1, double start1, java.lang.Object start, double interval1, java.lang.Object interval) {
		String interval2 = null;
		if (( interval == haxe.lang.Runtime.undefined )) {
			interval2 = haxe.lang.Runtime.toString(interval1);
		}
		else {
			interval2 = haxe.lang.Runtime.toString(interval);
		}
		
		Date date1 = null;
		if (( start == haxe.lang.Runtime.undefined )) {
			date1 = (( Date ) (( java.lang.Object ) (( java.lang.Double ) (start1) )) );
		}
		else {
			date1 = (( Date ) (start) );
		}
		
		Date date2 = null;
		if (( __fn_dyn1 == haxe.lang.Runtime.undefined )) {
			date2 = (( Date ) (( java.lang.Object ) (( java.lang.Double ) (__fn_float1) )) );
		}
		else {
			date2 = (( Date ) (__fn_dyn1) );
		}
		
		// 6.21355968E10 is the number of seconds between 0001-01-01 and the Unix epoch
		double diffMs = (date2.date.getTimeInMillis() % 1000.0) - (date1.date.getTimeInMillis() % 1000.0);
		// Both ends are moved to the 0001-01-01 second base that the interval type uses.
		double endSeconds = Math.floor(date2.date.getTimeInMillis() / 1000.0) + 6.21355968E10;
		double startSeconds = Math.floor(date1.date.getTimeInMillis() / 1000.0) + 6.21355968E10;
		// Borrows a second when end's ms part is smaller, e.g. 100 against 900 gives -800, then
		// 200 ms and one second less.
		if (( diffMs < 0 )) {
			diffMs += 1000;
			endSeconds = DateTime_Impl_.add(endSeconds, DTPeriod.Second(-1));
		}
		
		DateTimeIntervalCore dateInterval1 = DateTimeInterval_Impl_.create(startSeconds, endSeconds);
		// The total getters are taken as unsigned, so the sign of the span is put back from
		// negative at the end.
		double mag1 = ((dateInterval1.negative) ? (-1) : (1));
		double ms = 0;
		String unit = null;
		{
			unit = interval2;
			if (unit == null) {
				throw new haxe.Exception(haxe.lang.Runtime.toString(""), null, null);
			}
			
			switch (unit) {
				case "milliseconds":
				{
					// Only the milliseconds unit adds diffMs back; the other units leave the
					// sub-second part out.
					ms = (( ((( dateInterval1.getTotalSeconds() * 1000.0) + ( mag1 * diffMs ))) ));
					break;
				}
				
				
				case "seconds":
				{
					ms = (( dateInterval1.getTotalSeconds() ));
					break;
				}
				
				
				case "minutes":
				{
					ms = (( dateInterval1.getTotalMinutes() ));
					break;
				}
				
				
				case "hours":
				{
					ms = (( dateInterval1.getTotalHours() ));
					break;
				}
				
				
				case "days":
				{
					ms = (( dateInterval1.getTotalDays() ));
					break;
				}
				
				
				case "weeks":
				{
					ms = (( dateInterval1.getTotalWeeks() ));
					break;
				}
				
				
				case "months":
				{
					ms = IntervalFix.getTotalMonthsFix(dateInterval1);
					break;
				}
				
				
				case "quarters":
				{
					// A quarter is read as 3 months, so 7 months gives 2.333.
					ms = IntervalFix.getTotalMonthsFix(dateInterval1) / 3.0;
					break;
				}
				
				
				case "years":
				{
					ms = (( dateInterval1.getYears() ));
					break;
				}
				
				
				default:
				{
					throw new haxe.Exception(haxe.lang.Runtime.toString(""), null, null);
				}
				
			}
			
		}
		
		return mag1 * ms;
	}
	
	
}
