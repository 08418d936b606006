package formula;

import haxe.lang.Function;
import haxe.root.Array;
import haxe.root.EReg;

public class BuiltinReplace extends Function
{
	public BuiltinReplace()
	{
		super(1, 0);
	}

	public Object __hx_invoke1_o(double floatArg, Object dynArg)
	{
		Array<Object> args = (dynArg == haxe.lang.Runtime.undefined)?((Array<Object>) ((Object) (floatArg))):((Array<Object>) (dynArg));
		// No flags, so only the first match of the pattern in args[1] is replaced in args[0] by
		// args[2].
		return Value.VText(Text.fromString (new EReg(haxe.lang.Runtime.toString(ValueTool.asString(((Value) (args.__get(1)) ))), haxe.lang.Runtime.toString(""))
			.replace(
				ValueTool.asString(((Value) (args.__get(0)) )),
				ValueTool.asString(((Value) (args.__get(2)) ))
			), null));
	}

	public static BuiltinReplace __hx_current;

}
