package formula;

import haxe.lang.Function;

/**
 * Formats a minute offset as a signed hour and minute string, e.g. -330 with a colon gives
 * "-05:30".
 */
public class BuiltinTimeZoneOffset extends haxe.lang.Function
{
	
	public Function pad;
	
	
	public BuiltinTimeZoneOffset(Function pad)
	{
		super(2, 0);
		this.pad = pad;
	}
	
	
	public  Object __hx_invoke2_o(double __fn_float1, Object delta0, double __fn_float2, Object includeColon1)
	{
		boolean includeColon = ((includeColon1 == haxe.lang.Runtime.undefined) ? haxe.lang.Runtime.toBool((Boolean) (Object) Double.valueOf(__fn_float2)) : haxe.lang.Runtime.toBool((Boolean) includeColon1));
		int delta = ((int) ((delta0 == haxe.lang.Runtime.undefined) ? ((int) (__fn_float1)) : haxe.lang.Runtime.toInt(delta0)));
		
		// The sign is taken from delta while both parts use its absolute value, so hours and
		// minutes are never negative.
		return "" + ((delta < (0) ? "-" : "+")) + haxe.lang.Runtime.toString(pad.__hx_invoke2_o(((int) (Math.floor(Math.abs((double) delta) / 60.0))), haxe.lang.Runtime.undefined, ((double) (2)), haxe.lang.Runtime.undefined)) + ((includeColon ? ":" : "")) + haxe.lang.Runtime.toString(pad.__hx_invoke2_o(((int) (Math.abs((double) delta) % 60.0)), haxe.lang.Runtime.undefined, ((double) (2)), haxe.lang.Runtime.undefined)) + "";
	}
	
}
