package formula;

import haxe.lang.Function;
import haxe.root.Array;
import haxe.root.EReg;

public class BuiltinReplaceAll extends Function
{
	public BuiltinReplaceAll()
	{
		super(1, 0);
	}

	public Object __hx_invoke1_o(double floatArg, Object dynArg)
	{
		Array<Object> args = (dynArg == haxe.lang.Runtime.undefined)?((Array<Object>) ((Object) (floatArg))):((Array<Object>) (dynArg));
		// The g flag replaces every match of the pattern, not just the first.
		return Value.VText(Text.fromString (new EReg(haxe.lang.Runtime.toString(ValueTool.asString(((Value) (args.__get(1)) ))), haxe.lang.Runtime.toString("g"))
			.replace(
				ValueTool.asString(((Value) (args.__get(0)) ))
			,

			ValueTool.asString(((Value) (args.__get(2)) ))), null));
	}

	public static BuiltinReplaceAll __hx_current;

}
