package formula;

import datetime.DTPeriod;
import datetime._DateTime.DateTime_Impl_;

import haxe.lang.Function;
import haxe.root.Date;

import java.util.Calendar;

/**
 * Adds amount units of interval to a date. Units other than milliseconds add to one calendar field
 * and rebuild the date, so overflow such as day 32 rolls on only if Date's constructor normalizes
 * it.
 */
public  class BuiltinDateAddImpl extends Function {
	public  static BuiltinDateAddImpl __hx_current;
	
	public  BuiltinDateAddImpl() {
		super(3, 0);
	}
	
	
	@Override
	public  Object __hx_invoke3_o(double __fn_float1, java.lang.Object __fn_dyn1, double amount1, java.lang.Object amount, double interval1, java.lang.Object interval) {
		String interval2 = null;
		if (( interval == haxe.lang.Runtime.undefined )) {
			interval2 = haxe.lang.Runtime.toString(interval1);
		}
		else {
			interval2 = haxe.lang.Runtime.toString(interval);
		}
		
		int amount2 = ((int) (0) );
		if (( amount == haxe.lang.Runtime.undefined )) {
			amount2 = ((int) (amount1) );
		}
		else {
			amount2 = haxe.lang.Runtime.toInt(amount);
		}
		
		Date date1 = null;
		if (( __fn_dyn1 == haxe.lang.Runtime.undefined )) {
			date1 = (( Date ) (( java.lang.Object ) (( java.lang.Double ) (__fn_float1) )) );
		}
		else {
			date1 = (( Date ) (__fn_dyn1) );
		}
		
		// 6.21355968E10 is the number of seconds between 0001-01-01 and the Unix epoch
		if (( haxe.lang.Runtime.valEq(interval2, "milliseconds") )) {
			// Whole seconds are split off from the ms sum, e.g. 900 ms + 250 gives 1150, that is 1
			// s and 150 ms; a negative amount floors down, so -300 from 100 ms gives -1 s and 800
			// ms.
			double ms1 = (date1.date.getTimeInMillis() % 1000.0) + amount2;
			int sec1 = ((int) (Math.floor((ms1 / 1000.0))) );
			return Date.fromTime(( (DateTime_Impl_.add(Math.floor(date1.date.getTimeInMillis() / 1000.0) + 6.21355968E10, DTPeriod.Second(sec1)) - 6.21355968E10) ) * 1000.0 + (ms1 - ((int) ((sec1 * 1000)) )));
		}
		
		// The rebuild uses only whole fields, so the date's milliseconds are dropped for every
		// other unit; ms is read here but never used.
		int year = date1.date.get(Calendar.YEAR);
		int month = date1.date.get(Calendar.MONTH);
		int day = date1.date.get(Calendar.DAY_OF_MONTH);
		int hour = date1.date.get(Calendar.HOUR_OF_DAY);
		int minute = date1.date.get(Calendar.MINUTE);
		int second = date1.date.get(Calendar.SECOND);
		double ms = ( date1.date.getTimeInMillis() );
		String unit = null;
		{
			unit = interval2;
			if (unit == null) {
				throw new haxe.Exception(haxe.lang.Runtime.toString(""), null, null);
			}
			
			// A week adds 7 days and a quarter adds 3 months; an unknown unit throws with an empty
			// message.
			switch (unit) {
				case "seconds":
				{
					second = ((int) (( second + amount2 )) );
					break;
				}
				
				
				case "minutes":
				{
					minute = ((int) (( minute + amount2 )) );
					break;
				}
				
				
				case "hours":
				{
					hour = ((int) (( hour + amount2 )) );
					break;
				}
				
				
				case "days":
				{
					day = ((int) (( day + amount2 )) );
					break;
				}
				
				
				case "weeks":
				{
					day = ((int) (( day + ( amount2 * 7 ) )) );
					break;
				}
				
				
				case "months":
				{
					month = ((int) (( month + amount2 )) );
					break;
				}
				
				
				case "quarters":
				{
					month = ((int) (( month + ( amount2 * 3 ) )) );
					break;
				}
				
				
				case "years":
				{
					year = ((int) (( year + amount2 )) );
					break;
				}
				
				
				default:
				{
					throw new haxe.Exception(haxe.lang.Runtime.toString(""), null, null);
				}
				
			}
			
		}
		
		// A month, quarter or year step keeps the day inside the month it lands in, so 29 February
		// plus 12 months gives 28 February.
		if (( unit.equals("months") || unit.equals("quarters") || unit.equals("years") )) {
			day = Math.min(day, new java.util.GregorianCalendar(year, month, 1).getActualMaximum(Calendar.DAY_OF_MONTH));
		}
		
		return new Date(year, month, day, hour, minute, second);
	}
	
	
}
