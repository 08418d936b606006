package formula;

import haxe.lang.Function;
import haxe.lang.Runtime;
import haxe.root.Array;

public class BuiltinMod extends Function {
	
	public static BuiltinMod __hx_current;
	
	public BuiltinMod() {
		
		super(1, 0);
		
	}
	
	@Override
	public Object __hx_invoke1_o(double __fn_fl, Object params) {
		
		Array args = params == Runtime.undefined ? (Array) (Object) Double.valueOf(__fn_fl) : (Array) params;
		// Java remainder keeps the sign of the dividend: -7 % 3 is -1, and x % 0 is NaN.
		return Value.VNumber(Runtime.toDouble(ValueTool.asNumber((Value) args.__get(0))) % Runtime.toDouble(ValueTool.asNumber((Value) args.__get(1))));
		
	}
	
}
