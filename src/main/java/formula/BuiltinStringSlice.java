package formula;

import haxe.lang.Function;
import haxe.lang.StringExt;
import haxe.root.Array;

public class BuiltinStringSlice extends Function
{
	public BuiltinStringSlice()
	{
		super(1, 0);
	}

	public Object __hx_invoke1_o(double floatArg, Object dynArg)
	{
		Array<Object> args = (dynArg == haxe.lang.Runtime.undefined)?((Array<Object>) ((Object) (floatArg))):((Array<Object>) (dynArg));
		String str = ValueTool.asString(((Value) (args.__get(0)) ));
		// Fractions are truncated toward zero by the int cast.
		int startI = ((int) (haxe.lang.Runtime.toDouble(ValueTool.asNumber(((Value) (args.__get(1)) )))) );
		if (startI < 0)
		{
			// Negative indexes count from the end, clamped at 0: length 5 with -2 gives 3, with -9
			// gives 0.
			startI = (int) (Math.max(0.0, (str.length() + startI) ));
		}
		// With only two arguments the slice runs to the end of the string.
		if (args.length == 2)
		{
			return Value.VText(Text.fromString(StringExt.substring(str, startI, str.length()), null));
		}
		int stopI = ((int) (haxe.lang.Runtime.toDouble(ValueTool.asNumber(((Value) (args.__get(2)) )))) );
		if (stopI < 0)
		{
			stopI = (int) (Math.max(0.0, (str.length() + stopI) ));
		}
		// An empty or reversed range yields empty text rather than swapped bounds.
		if (startI >= stopI)
		{
			return Value.VText(Text.fromString("", null));
		}
		return Value.VText(Text.fromString(StringExt.substring(str, startI, stopI), null));
	}

	public static BuiltinStringSlice __hx_current;

}
