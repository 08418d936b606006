package formula;

import haxe.lang.Function;
import haxe.lang.Runtime;
import haxe.root.Array;

public class BuiltinUnaryPlus extends Function {
	
	public static BuiltinUnaryPlus __hx_current;
	
	public BuiltinUnaryPlus() {
		
		super(1, 0);
		
	}
	
	@Override
	public Object __hx_invoke1_o(double __fn_fl, Object x) {
		
		// Unary plus: returns the first argument unchanged, with no numeric conversion or check.
		return (x == Runtime.undefined ? (Array) (Object) Double.valueOf(__fn_fl) : (Array) x).__get(0);
		
	}
	
}
