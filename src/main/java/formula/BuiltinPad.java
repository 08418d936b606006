package formula;

import haxe.root.Std;

/**
 * Left-pads n with zeros to size characters, e.g. n=7, size=2 gives "07".
 */
public class BuiltinPad extends haxe.lang.Function
{
	
	public static BuiltinPad __hx_current;
	
	public BuiltinPad()
	{
		super(2, 0);
	}
	
	
	public  Object __hx_invoke2_o(double __fn_float1, Object n0, double __fn_float2, Object size1)
	{
		int size = ((int) ((size1 == haxe.lang.Runtime.undefined) ? ((int) (__fn_float2)) : haxe.lang.Runtime.toInt(size1)));
		int n = ((int) ((n0 == haxe.lang.Runtime.undefined) ? ((int) (__fn_float1)) : haxe.lang.Runtime.toInt(n0)));
		String n1 = Std.string(n);
		String pad = "0000";
		
		// Only four zeros are available, so size above len(n)+4 makes the start index negative.
		return haxe.lang.StringExt.substring(pad + n1, (pad + n1).length() - size, null);
	}
	
}
