package formula;

import haxe.lang.Function;
import haxe.lang.Runtime;
import haxe.root.Array;

public class BuiltinLog2 extends Function {
	
	public static BuiltinLog2 __hx_current;
	
	public BuiltinLog2() {
		
		super(1, 0);
		
	}
	
	@Override
	public Object __hx_invoke1_o(double __fn_fl, Object x) {
		
		// Base-2 logarithm by change of base, so 8 gives 3 up to floating-point rounding.
		return Value.VNumber(Math.log(Runtime.toDouble(ValueTool.asNumber((Value) (x == Runtime.undefined ? (Array) (Object) Double.valueOf(__fn_fl) : (Array) x).__get(0)))) / Math.log(2));
		
	}
	
}
