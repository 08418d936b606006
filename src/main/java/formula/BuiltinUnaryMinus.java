package formula;

import haxe.lang.Function;
import haxe.lang.Runtime;
import haxe.root.Array;

public class BuiltinUnaryMinus extends Function {
	
	public static BuiltinUnaryMinus __hx_current;
	
	public BuiltinUnaryMinus() {
		
		super(1, 0);
		
	}
	
	@Override
	public Object __hx_invoke1_o(double __fn_fl, Object x) {
		
		// Unary minus: negates the single numeric argument, so 3 becomes -3 and 0 becomes -0.0.
		return Value.VNumber(-Runtime.toDouble(ValueTool.asNumber((Value) (x == Runtime.undefined ? (Array) (Object) Double.valueOf(__fn_fl) : (Array) x).__get(0))));
		
	}
	
}
