package formula;

import haxe.lang.Function;
import haxe.lang.Runtime;
import haxe.root.Array;

public class BuiltinSign extends Function {
	
	public static BuiltinSign __hx_current;
	
	public BuiltinSign() {
		
		super(1, 0);
		
	}
	
	@Override
	public Object __hx_invoke1_o(double __fn_fl, Object value) {
		
		Object n = ValueTool.asNumber((Value) (value == Runtime.undefined ? (Array) (Object) Double.valueOf(__fn_fl) : (Array) value).__get(0));
		// Sign of the number: 1 for positive, -1 for negative, and 0 for zero or NaN, since both
		// comparisons fail.
		return Value.VNumber(Runtime.toDouble(n) > 0 ? 1 : (Runtime.toDouble(n) < 0 ? -1 : 0));
		
	}
	
}
