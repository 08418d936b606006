package formula;

import haxe.lang.Function;
import haxe.lang.Runtime;
import haxe.root.Array;

public class BuiltinCbrt extends Function {
	
	public static BuiltinCbrt __hx_current;
	
	public BuiltinCbrt() {
		
		super(1, 0);
		
	}
	
	@Override
	public Object __hx_invoke1_o(double __fn_fl, Object x) {
		
		Object n = ValueTool.asNumber((Value) (x == Runtime.undefined ? (Array) (Object) Double.valueOf(__fn_fl) : (Array) x).__get(0));
		// Negative inputs are handled separately since pow() of a negative base with a fractional exponent is NaN
		if (Runtime.toDouble(n) < 0) {
			// Odd symmetry keeps the sign: -8 gives -2.
			return Value.VNumber(-Math.pow(-Runtime.toDouble(n), 1 / 3.0));
		} else {
			return Value.VNumber(Math.pow(Runtime.toDouble(n), 1 / 3.0));
		}
		
	}
	
}
