package formula;

import datetime._DateTime.DateTime_Impl_;

import haxe.lang.Function;
import haxe.lang.StringExt;
import haxe.root.Date;
import haxe.root.DateTools;
import haxe.root.EReg;
import haxe.root.Std;

import java.util.Calendar;

/**
 * Maps one matched format token to its text for the captured date; built per formatDate call so it
 * sees that call's tz, pad and ord helpers.
 */
public  class BuiltinFormatDateToken extends Function {
	public  BuiltinFormatDateToken(Function tz,Function pad,Function ord,Date date) {
		super(1, 0);
		this.tz = tz;
		this.pad = pad;
		this.ord = ord;
		this.date = date;
	}
	
	
	// 6.21355968E10 is the number of seconds between 0001-01-01 and the Unix epoch
	@Override
	public  Object __hx_invoke1_o(double __fn_float1, java.lang.Object __fn_dyn1) {
		// Group 0 of the match is the whole token, which selects the case below; the switch cannot
		// take null, so null throws first.
		String token = (( EReg ) (( (__fn_dyn1 == haxe.lang.Runtime.undefined) ? (( java.lang.Object ) Double.valueOf(__fn_float1)) : __fn_dyn1 )) ).matched(0);
		if (token == null) {
			throw new haxe.Exception(haxe.lang.Runtime.toString(""), null, null);
		}
		
		switch (token) {
			case "A":
			{
				// Hours 0 to 11 give AM and 12 to 23 give PM; the lowercase "a" case below uses
				// the same split.
				if (this.date.date.get(Calendar.HOUR_OF_DAY) < 12) {
					return "AM";
				}
				else {
					return "PM";
				}
			}
			
			
			case "DD":
			{
				return haxe.lang.Runtime.toString(this.pad.__hx_invoke2_o(this.date.date.get(Calendar.DAY_OF_MONTH), haxe.lang.Runtime.undefined, 2.0, haxe.lang.Runtime.undefined));
			}
			
			
			case "D":
			{
				return Std.string(this.date.date.get(Calendar.DAY_OF_MONTH));
			}
			
			
			case "Do":
			{
				return haxe.lang.Runtime.toString(this.ord.__hx_invoke1_o(this.date.date.get(Calendar.DAY_OF_MONTH), haxe.lang.Runtime.undefined));
			}
			
			
			case "H":
			{
				return Std.string(this.date.date.get(Calendar.HOUR_OF_DAY));
			}
			
			
			case "HH":
			{
				return haxe.lang.Runtime.toString(this.pad.__hx_invoke2_o(this.date.date.get(Calendar.HOUR_OF_DAY), haxe.lang.Runtime.undefined, 2.0, haxe.lang.Runtime.undefined));
			}
			
			
			case "M":
			{
				// Calendar months count from 0, so January gives 1.
				return Std.string(( (this.date.date.get(Calendar.MONTH) + 1) ));
			}
			
			
			case "MM":
			{
				return haxe.lang.Runtime.toString(this.pad.__hx_invoke2_o(( (this.date.date.get(Calendar.MONTH) + 1) ), haxe.lang.Runtime.undefined, 2.0, haxe.lang.Runtime.undefined));
			}
			
			
			case "Mo":
			{
				return haxe.lang.Runtime.toString(this.ord.__hx_invoke1_o(( (this.date.date.get(Calendar.MONTH) + 1) ), haxe.lang.Runtime.undefined));
			}
			
			
			case "Q":
			{
				// Months 0-2 give quarter 1 and months 9-11 give quarter 4, e.g. May (4) gives 4/3
				// floored to 1, plus 1, so 2.
				return Std.string(( (int) Math.floor(this.date.date.get(Calendar.MONTH) / 3.0) + 1 ));
			}
			
			
			case "Qo":
			{
				return haxe.lang.Runtime.toString(this.ord.__hx_invoke1_o(( (int) Math.floor(this.date.date.get(Calendar.MONTH) / 3.0) + 1 ), haxe.lang.Runtime.undefined));
			}
			
			
			case "S":
			{
				// The ms part is taken from epoch millis, e.g. 1234 ms gives 234, then 2 for "S"
				// and 23 for "SS".
				return Std.string(( (int) Math.floor(this.date.date.getTimeInMillis() % 1000.0 / 100.0) ));
			}
			
			
			case "SS":
			{
				return Std.string(( (int) Math.floor(this.date.date.getTimeInMillis() % 1000.0 / 10.0) ));
			}
			
			
			case "SSS":
			{
				return Std.string(this.date.date.getTimeInMillis() % 1000.0);
			}
			
			
			case "X":
			{
				return Std.string(( (int) Math.floor(this.date.date.getTimeInMillis() / 1000.0) ));
			}
			
			
			case "x":
			{
				return Std.string(( double ) this.date.date.getTimeInMillis());
			}
			
			
			case "YY":
			{
				return haxe.lang.Runtime.toString(this.pad.__hx_invoke2_o(this.date.date.get(Calendar.YEAR), haxe.lang.Runtime.undefined, 2.0, haxe.lang.Runtime.undefined));
			}
			
			
			case "YYYY":
			{
				return haxe.lang.Runtime.toString(this.pad.__hx_invoke2_o(this.date.date.get(Calendar.YEAR), haxe.lang.Runtime.undefined, 4.0, haxe.lang.Runtime.undefined));
			}
			
			
			case "Z":
			{
				// The zone offset in ms becomes minutes, e.g. 3600000 gives 60; the double
				// negation leaves the sign as it is. DST_OFFSET is added to ZONE_OFFSET, so daylight
				// saving is included.
				return haxe.lang.Runtime.toString(this.tz.__hx_invoke2_o(-( -(int) ((this.date.date.get(Calendar.ZONE_OFFSET) + this.date.date.get(Calendar.DST_OFFSET)) / 60000.0) ), haxe.lang.Runtime.undefined, 0.0, true));
			}
			
			
			case "ZZ":
			{
				return haxe.lang.Runtime.toString(this.tz.__hx_invoke2_o(-( -(int) ((this.date.date.get(Calendar.ZONE_OFFSET) + this.date.date.get(Calendar.DST_OFFSET)) / 60000.0) ), haxe.lang.Runtime.undefined, 0.0, false));
			}
			
			
			case "a":
			{
				if (this.date.date.get(Calendar.HOUR_OF_DAY) < 12) {
					return "am";
				}
				else {
					return "pm";
				}
			}
			
			
			case "d":
			{
				// DAY_OF_WEEK runs from 1 (Sunday) to 7, so this gives 0 for Sunday up to 6 for
				// Saturday.
				return Std.string(( (this.date.date.get(Calendar.DAY_OF_WEEK) - 1) ));
			}
			
			
			case "dd":
			{
				return StringExt.substr(DateTools.format(this.date, "%a"), 0, 2);
			}
			
			
			case "ddd":
			{
				return DateTools.format(this.date, "%a");
			}
			
			
			case "dddd":
			{
				return DateTools.format(this.date, "%A");
			}
			
			
			case "do":
			{
				return haxe.lang.Runtime.toString(this.ord.__hx_invoke1_o(( (this.date.date.get(Calendar.DAY_OF_WEEK) - 1) ), haxe.lang.Runtime.undefined));
			}
			
			
			case "h":
			{
				// Noon and midnight both give 12, not 0.
				return Std.string(( ((this.date.date.get(Calendar.HOUR_OF_DAY) + 11) % 12 + 1) ));
			}
			
			
			case "hh":
			{
				return haxe.lang.Runtime.toString(this.pad.__hx_invoke2_o(( ((this.date.date.get(Calendar.HOUR_OF_DAY) + 11) % 12 + 1) ), haxe.lang.Runtime.undefined, 2.0, haxe.lang.Runtime.undefined));
			}
			
			
			case "m":
			{
				return Std.string(this.date.date.get(Calendar.MINUTE));
			}
			
			
			case "mm":
			{
				return haxe.lang.Runtime.toString(this.pad.__hx_invoke2_o(this.date.date.get(Calendar.MINUTE), haxe.lang.Runtime.undefined, 2.0, haxe.lang.Runtime.undefined));
			}
			
			
			case "s":
			{
				return Std.string(this.date.date.get(Calendar.SECOND));
			}
			
			
			case "ss":
			{
				return haxe.lang.Runtime.toString(this.pad.__hx_invoke2_o(this.date.date.get(Calendar.SECOND), haxe.lang.Runtime.undefined, 2.0, haxe.lang.Runtime.undefined));
			}
			
			
			case "w":
			{
				// Epoch seconds are moved onto the 0001-01-01 base that IntervalFix.getLocalWeek
				// takes.
				return Std.string(IntervalFix.getLocalWeek(Math.floor(this.date.date.getTimeInMillis() / 1000.0) + 6.21355968E10));
			}
			
			
			case "wo":
			{
				return haxe.lang.Runtime.toString(this.ord.__hx_invoke1_o(IntervalFix.getLocalWeek(Math.floor(this.date.date.getTimeInMillis() / 1000.0) + 6.21355968E10), haxe.lang.Runtime.undefined));
			}
			
			
			case "ww":
			{
				return haxe.lang.Runtime.toString(this.pad.__hx_invoke2_o(IntervalFix.getLocalWeek(Math.floor(this.date.date.getTimeInMillis() / 1000.0) + 6.21355968E10), haxe.lang.Runtime.undefined, 2.0, haxe.lang.Runtime.undefined));
			}
			
			
			case "DDD":
			{
				// The shift to the 0001 base is undone before the year start is subtracted, so day
				// one of the year gives 0 whole days, plus 1, so 1.
				double seconds = Math.floor(this.date.date.getTimeInMillis() / 1000.0) + 6.21355968E10;
				return Std.string(( (int) ((seconds - 6.21355968E10 - DateTime_Impl_.yearStart(seconds)) / 86400.0) + 1 ));
			}
			
			
			case "DDDD":
			{
				double seconds = Math.floor(this.date.date.getTimeInMillis() / 1000.0) + 6.21355968E10;
				return haxe.lang.Runtime.toString(this.pad.__hx_invoke2_o(( (int) ((seconds - 6.21355968E10 - DateTime_Impl_.yearStart(seconds)) / 86400.0) + 1 ), haxe.lang.Runtime.undefined, 3.0, haxe.lang.Runtime.undefined));
			}
			
			
			case "DDDo":
			{
				double seconds = Math.floor(this.date.date.getTimeInMillis() / 1000.0) + 6.21355968E10;
				return haxe.lang.Runtime.toString(this.ord.__hx_invoke1_o(( (int) ((seconds - 6.21355968E10 - DateTime_Impl_.yearStart(seconds)) / 86400.0) + 1 ), haxe.lang.Runtime.undefined));
			}
			
			
			case "MMM":
			{
				return DateTools.format(this.date, "%b");
			}
			
			
			case "MMMM":
			{
				return DateTools.format(this.date, "%B");
			}
			
			
			// Any token with no case here throws an exception with an empty message.
			default:
			{
				throw new haxe.Exception(haxe.lang.Runtime.toString(""), null, null);
			}
			
		}
		
	}
	
	
	public  Function tz;
	
	public  Function pad;
	
	public  Function ord;
	
	public  Date date;
	
}
