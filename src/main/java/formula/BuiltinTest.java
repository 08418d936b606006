package formula;

import haxe.lang.Function;
import haxe.root.Array;
import haxe.root.EReg;

public class BuiltinTest extends Function
{
	public BuiltinTest()
	{
		super(1, 0);
	}

	public Object __hx_invoke1_o(double floatArg, Object dynArg)
	{
		Array<Object> args = (dynArg == haxe.lang.Runtime.undefined)?((Array<Object>) ((Object) (floatArg))):((Array<Object>) (dynArg));
		// True when the pattern in the second argument matches anywhere in the first; it need not
		// match the whole text.
		return Value.VBoolean(((boolean) ( (new EReg(haxe.lang.Runtime.toString(ValueTool.asString(((Value) (args.__get(1)) ))), haxe.lang.Runtime.toString("")))
			.match(
			ValueTool.asString(((Value) (args.__get(0)) )))

		) ));
	}

	public static BuiltinTest __hx_current;

}
