package formula;

import haxe.lang.Function;
import haxe.root.Array;

public class BuiltinListSlice extends Function
{
	public BuiltinListSlice()
	{
		super(1, 0);
	}

	public Object __hx_invoke1_o(double floatArg, Object dynArg)
	{
		Array<Object> args = (dynArg == haxe.lang.Runtime.undefined)?((Array<Object>) ((Object) (floatArg))):((Array<Object>) (dynArg));
		ListValue list = ValueTool.asList(((Value) (args.__get(0)) ));
		int startI = ((int) (haxe.lang.Runtime.toDouble(ValueTool.asNumber(((Value) (args.__get(1)) )))) );
		// Two arguments slice to the end of the list.
		if (args.length == 2)
		{
			// Negative indexes are passed through, so the array slice decides how they count from
			// the end.
			return Value.VList(new ListValue(list.elementType,list.elements.slice(startI, null)));
		}
		int stopI = ((int) (haxe.lang.Runtime.toDouble(ValueTool.asNumber(((Value) (args.__get(2)) )))) );
		// The new list keeps the source element type.
		return Value.VList(new ListValue(list.elementType,list.elements.slice(startI, stopI)));
	}

	public static BuiltinListSlice __hx_current;

}
