package formula;

import haxe.lang.Function;
import haxe.lang.Runtime;
import haxe.root.Array;

public class BuiltinFloor extends Function {
	
	public static BuiltinFloor __hx_current;
	
	public BuiltinFloor() {
		
		super(1, 0);
		
	}
	
	@Override
	public Object __hx_invoke1_o(double __fn_fl, Object x) {
		
		// Rounds toward negative infinity, so -1.5 becomes -2 and 1.5 becomes 1.
		return Value.VNumber(Math.floor(Runtime.toDouble(ValueTool.asNumber((Value) (x == Runtime.undefined ? (Array) (Object) Double.valueOf(__fn_fl) : (Array) x).__get(0)))));
		
	}
	
}
