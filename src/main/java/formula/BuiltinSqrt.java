package formula;

import haxe.lang.Function;
import haxe.lang.Runtime;
import haxe.root.Array;

public class BuiltinSqrt extends Function {
	
	public static BuiltinSqrt __hx_current;
	
	public BuiltinSqrt() {
		
		super(1, 0);
		
	}
	
	@Override
	public Object __hx_invoke1_o(double __fn_fl, Object x) {
		
		// Square root of the single numeric argument; negative input gives NaN, and 9 gives 3.
		return Value.VNumber(Math.sqrt(Runtime.toDouble(ValueTool.asNumber((Value) (x == Runtime.undefined ? (Array) (Object) Double.valueOf(__fn_fl) : (Array) x).__get(0)))));
		
	}
	
}
