package formula;

import haxe.lang.Function;
import haxe.lang.StringExt;
import haxe.root.Array;

public class BuiltinContains extends Function
{
	public BuiltinContains()
	{
		super(1, 0);
	}

	public Object __hx_invoke1_o(double floatArg, Object dynArg)
	{
		Array<Object> args = (dynArg == haxe.lang.Runtime.undefined)?((Array<Object>) ((Object) (floatArg))):((Array<Object>) (dynArg));
		String haystack = ValueTool.asString(((Value) (args.__get(0)) ));
		String needle = ValueTool.asString(((Value) (args.__get(1)) ));
		// An empty haystack is false even for an empty needle.
		return Value.VBoolean(((boolean) ( (((haystack.length() > 0)) && ((StringExt.indexOf(haystack, needle, null) >= 0))) )));
	}

	public static BuiltinContains __hx_current;

}
