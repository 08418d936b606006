package formula;

import haxe.lang.Function;
import haxe.lang.Runtime;
import haxe.root.Array;

public class Builtins___hx_ctor_formula_Builtins_241__Fun extends Function {
	
	public static Builtins___hx_ctor_formula_Builtins_241__Fun __hx_current;
	
	public Builtins___hx_ctor_formula_Builtins_241__Fun() {
		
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
