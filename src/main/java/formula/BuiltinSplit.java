package formula;

import haxe.root.Array;

/**
 * Builtin that splits the first argument by the second and returns the pieces as a list of text
 * values typed by textTy.
 */
public class BuiltinSplit extends haxe.lang.Function
{
	
	public ValueType textTy;
	
	
	public BuiltinSplit(ValueType textTy)
	{
		super(1, 0);
		this.textTy = textTy;
	}
	
	
	public  Object __hx_invoke1_o(double __fn_float1, Object args0)
	{
		// When the argument array arrives in the float slot it is recovered by casting that slot
		// back to an Array.
		Array args1 = ((args0 == haxe.lang.Runtime.undefined) ? ((Array) ((Object) (__fn_float1))) : ((Array) (args0)));
		String text = ValueTool.asString(((Value) (args1.__get(0))));
		String sep = ValueTool.asString(((Value) (args1.__get(1))));
		Array result = haxe.lang.StringExt.split(text, sep);
		Array texts = Array.alloc(result.length);
		
		for(int i = 0; i < result.length; i++)
			texts.__set(i, Text.fromString((String) result.__get(i), null));
		
		return Value.VList(new ListValue(textTy, texts));
	}
	
}
