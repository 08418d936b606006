/*
 * Static helpers for formulas: repeating a string, rounding a number to a fixed count of decimals,
 * counting the week of the year for a date, and renaming functions such as slice by the type they
 * are applied to.
 */
package formula;

import haxe.lang.HxObject;

import java.util.Calendar;

public class Utils extends HxObject {
	public    Utils(haxe.lang.EmptyObject empty) {
	}
	
	
	public    Utils() {
		formula.Utils.__hx_ctor_formula_Utils(this);
	}
	
	
	protected static   void __hx_ctor_formula_Utils(formula.Utils utils) {
	}
	
	
	/**
	 * Appends s once per step, so a times of zero or less returns the empty string.
	 */
	public static   java.lang.String repeat(java.lang.String s, int times) {
		java.lang.String result = "";
		{
			int count = 0;
			while (( count < times )) {
				{
					count++;
					result = ( result + s );
				}
				
			}
			
		}
		
		return result;
	}
	
	
	/**
	 * Rounds to x decimals: formatFloat(3.14159, 2) scales to 314.159, rounds to 314, divides back
	 * to 3.14, and parses the string form back to the double 3.14.
	 */
	public static   double formatFloat(double number, int x) {
		double powX = Math.pow(10.0, x);
		return haxe.root.Std.parseFloat(haxe.root.StringTools.lpad(haxe.root.Std.string(( ((int) (Math.round(( number * powX ))) ) / powX )), "0", x));
	}
	
	
	public static   int week(haxe.root.Date date) {
		int y = date.date.get(Calendar.YEAR);
		haxe.root.Date firstDay = new haxe.root.Date(y, 0, 1, 0, 0, 0);
		long target = date.date.getTimeInMillis();
		// Day number within the year, starting at 1 on 1 January
		int fullDays = ((int) (Math.ceil(( ( (double) target - firstDay.date.getTimeInMillis() ) / 86400000.0 ))) ) + 1;
		// Weekday of 1 January, with Sunday counted as 7
		int weekDay = firstDay.date.get(Calendar.DAY_OF_WEEK) - 1;
		// Weeks start on Monday. With 1 January a Monday, 1 January gives ceil(1/7) = 1 and 8
		// January gives ceil(8/7) = 2. With 1 January a Sunday (7), 2 January already gives
		// ceil(8/7) = 2.
		int week = ((int) (Math.ceil(( ( ( fullDays + ( weekDay == 0 ? 7 : weekDay ) ) - 1 ) / 7.0 ))) );
		// A zero count falls back to a count based on the previous year's 1 January.
		if (( week == 0 )) {
			y--;
			haxe.root.Date firstDay1 = new haxe.root.Date(y, 0, 1, 0, 0, 0);
			int fullDays1 = ((int) (Math.ceil(( ( (double) firstDay1.date.getTimeInMillis() - new haxe.root.Date(y, 11, 31, 0, 0, 0).date.getTimeInMillis() ) / 86400000.0 ))) ) + 1;
			int weekDay1 = firstDay1.date.get(Calendar.DAY_OF_WEEK) - 1;
			week = ((int) (Math.ceil(( ( ( fullDays1 + ( weekDay1 != 0 ? weekDay1 : 7 ) ) - 1 ) / 7.0 ))) );
		}
		
		return week;
	}
	
	
	public static  haxe.root.Array<java.lang.String> splitFuns = new haxe.root.Array<java.lang.String>(new java.lang.String[]{"slice"});
	
	/**
	 * Only names listed in splitFuns are renamed, chosen by ValueType index: 4 is TList and 8 is
	 * TText. So slice on a list becomes list_slice and slice on text becomes string_slice, while
	 * other names and other types pass through unchanged.
	 */
	public static   java.lang.String splitFun(java.lang.String s, formula.ValueType baseType) {
		if (formula.Utils.splitFuns.contains(s)) {
			switch (baseType.index) {
				case 4:
				{
					s = ( "list_" + s );
					break;
				}
				
				
				case 8:
				{
					s = ( "string_" + s );
					break;
				}
				
				
				default:
				{
					break;
				}
				
			}
			
		}
		
		return s;
	}
	
	
}
