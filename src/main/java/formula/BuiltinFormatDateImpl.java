package formula;

import haxe.lang.Function;
import haxe.root.Date;
import haxe.root.EReg;

/**
 * Replaces formatting tokens in the format string with parts of the date, using the captured
 * helpers.
 */
public class BuiltinFormatDateImpl extends haxe.lang.Function
{

	public Function tz;
	public Function pad;
	public Function ord;

	public BuiltinFormatDateImpl(Function tz, Function pad, Function ord)
	{
		super(2, 0);
		this.tz = tz;
		this.pad = pad;
		this.ord = ord;
	}


	public  Object __hx_invoke2_o(double __fn_float1, Object date0, double __fn_float2, Object format1)
	{
		String format = ((format1 == haxe.lang.Runtime.undefined) ? haxe.lang.Runtime.toString(Double.valueOf(__fn_float2)) : haxe.lang.Runtime.toString(format1));
		Date date = ((Date) ((date0 == haxe.lang.Runtime.undefined) ? ((Date) ((Object) (__fn_float1))) : ((Date) (date0))));
		
		// Longer tokens come before their prefixes in the alternation, so "YYYY" is never consumed
		// as two "YY" tokens.
		return new EReg("YYYY|YY|Qo|Q|MMMM|MMM|MM|Mo|M|ww|wo|w|DDDD|DDDo|DDD|DD|Do|D|dddd|ddd|dd|do|d|HH|H|hh|h|mm|m|ss|s|A|a|ZZ|Z|SSS|SS|S|X|x", "g").map(format, new BuiltinFormatDateToken(tz, pad, ord, date));
	}


}
