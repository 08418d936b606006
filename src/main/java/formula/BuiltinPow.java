package formula;

import haxe.lang.Function;
import haxe.lang.Runtime;
import haxe.root.Array;

public class BuiltinPow extends Function {
	
	public static BuiltinPow __hx_current;
	
	public BuiltinPow() {
		
		super(1, 0);
		
	}
	
	@Override
	public Object __hx_invoke1_o(double __fn_fl, Object params) {
		
		Array args = params == Runtime.undefined ? (Array) (Object) Double.valueOf(__fn_fl) : (Array) params;
		// First argument raised to the second: 2 and 10 give 1024, and a negative base with a
		// fractional exponent gives NaN.
		return Value.VNumber(Math.pow(Runtime.toDouble(ValueTool.asNumber((Value) args.__get(0))), Runtime.toDouble(ValueTool.asNumber((Value) args.__get(1)))));
		
	}
	
}
