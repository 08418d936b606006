package formula;

import haxe.lang.Function;
import haxe.lang.Runtime;
import haxe.root.Array;

public class BuiltinAbs extends Function {
	
	public static BuiltinAbs __hx_current;
	
	public BuiltinAbs() {
		
		super(1, 0);
		
	}
	
	@Override
	public Object __hx_invoke1_o(double __fn_fl, Object x) {
		
		// Absolute value of the single numeric argument, so -2.5 becomes 2.5; NaN passes through
		// as NaN.
		return Value.VNumber(Math.abs(Runtime.toDouble(ValueTool.asNumber((Value) (x == Runtime.undefined ? (Array) (Object) Double.valueOf(__fn_fl) : (Array) x).__get(0)))));
		
	}
	
}
