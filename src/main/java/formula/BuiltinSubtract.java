package formula;

import haxe.lang.Function;
import haxe.lang.Runtime;
import haxe.root.Array;

public class BuiltinSubtract extends Function {
	
	public static BuiltinSubtract __hx_current;
	
	public BuiltinSubtract() {
		
		super(1, 0);
		
	}
	
	@Override
	public Object __hx_invoke1_o(double __fn_fl, Object params) {
		
		Array args = params == Runtime.undefined ? (Array) (Object) Double.valueOf(__fn_fl) : (Array) params;
		// Subtracts the second argument from the first, so argument order matters: 7 and 2 give 5.
		return Value.VNumber(Runtime.toDouble(ValueTool.asNumber((Value) args.__get(0))) - Runtime.toDouble(ValueTool.asNumber((Value) args.__get(1))));
		
	}
	
}
