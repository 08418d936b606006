package formula;

import haxe.root.Array;

public class BuiltinRepeat extends haxe.lang.Function
{
	
	public static BuiltinRepeat __hx_current;
	
	public BuiltinRepeat()
	{
		super(1, 0);
	}
	
	
	public  Object __hx_invoke1_o(double __fn_float1, Object args0)
	{
		Array args1 = ((args0 == haxe.lang.Runtime.undefined) ? ((Array) ((Object) (__fn_float1))) : ((Array) (args0)));
		String text = ValueTool.asString(((Value) (args1.__get(0))));
		// The count is cut toward zero by the int cast, so 2.9 repeats the text twice.
		double times = haxe.lang.Runtime.toDouble(ValueTool.asNumber(((Value) (args1.__get(1)))));
		
		return Value.VText(Text.fromString(Utils.repeat(text, ((int) (times))), null));
	}
	
}
