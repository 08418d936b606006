package formula;

import haxe.lang.Function;
import haxe.root.Array;

public class BuiltinSubStringImpl extends Function
{
	public BuiltinSubStringImpl()
	{
		super(1, 0);
	}

	public Object __hx_invoke1_o(double floatArg, Object dynArg)
	{
		Array<Object> args = (dynArg == haxe.lang.Runtime.undefined)?((Array<Object>) ((Object) (floatArg))):((Array<Object>) (dynArg));
		Text text = ValueTool.asText(((Value) (args.__get(0)) ));
		int startI = ((int) (haxe.lang.Runtime.toDouble(ValueTool.asNumber(((Value) (args.__get(1)) )))) );
		// Negative start counts from the end, clamped at 0: length 5 with -2 gives 3.
		if (startI < 0)
		{
			startI = (int) (Math.max(0.0, (text.length() + startI) ));
		}
		// Two arguments take the rest of the text from startI.
		if (args.length == 2)
		{
			return Value.VText(text.substring(startI, text.length()));
		}
		int stopI = ((int) (haxe.lang.Runtime.toDouble(ValueTool.asNumber(((Value) (args.__get(2)) )))) );
		if (stopI < 0)
		{
			// Negative stop counts from the end the same way.
			stopI = (int) (Math.max(0.0, (text.length() + stopI) ));
		}
		// An empty or reversed range gives empty text.
		if (startI >= stopI)
		{
			return Value.VText(Text.fromString("", null));
		}
		return Value.VText(text.substring(startI, stopI));
	}

	public static BuiltinSubStringImpl __hx_current;

}
