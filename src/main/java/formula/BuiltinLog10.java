package formula;

import haxe.lang.Function;
import haxe.lang.Runtime;
import haxe.root.Array;

public class BuiltinLog10 extends Function {
	
	public static BuiltinLog10 __hx_current;
	
	public BuiltinLog10() {
		
		super(1, 0);
		
	}
	
	@Override
	public Object __hx_invoke1_o(double __fn_fl, Object x) {
		
		// Base-10 logarithm by change of base, so 1000 gives about 3, possibly with floating-point
		// rounding error.
		return Value.VNumber(Math.log(Runtime.toDouble(ValueTool.asNumber((Value) (x == Runtime.undefined ? (Array) (Object) Double.valueOf(__fn_fl) : (Array) x).__get(0)))) / Math.log(10));
		
	}
	
}
