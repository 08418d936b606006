package formula;

import haxe.lang.Function;
import haxe.root.Array;

public class BuiltinFormat extends Function
{
	public BuiltinFormat()
	{
		super(1, 0);
	}

	public Object __hx_invoke1_o(double floatArg, Object dynArg)
	{
		Array<Object> args = (dynArg == haxe.lang.Runtime.undefined)?((Array<Object>) ((Object) (floatArg))):((Array<Object>) (dynArg));
		// Any value type is accepted; its string form is wrapped as text.
		return Value.VText(Text.fromString(ValueTool.toString(((Value) (args.__get(0)) )), null));
	}

	public static BuiltinFormat __hx_current;

}
