package formula;

import haxe.root.Array;

/**
 * Builtin that uppercases the text using the JVM default locale and drops any styling the input
 * had.
 */
public class BuiltinUpper extends haxe.lang.Function
{
	
	public static BuiltinUpper __hx_current;
	
	public BuiltinUpper()
	{
		super(1, 0);
	}
	
	
	public  Object __hx_invoke1_o(double __fn_float1, Object args0)
	{
		Array args1 = ((args0 == haxe.lang.Runtime.undefined) ? ((Array) ((Object) (__fn_float1))) : ((Array) (args0)));
		String text = ValueTool.asString(((Value) (args1.__get(0))));
		
		return Value.VText(Text.fromString(text.toUpperCase(), null));
	}
	
}
