package formula;

import haxe.lang.Function;
import haxe.lang.Runtime;
import haxe.root.Array;

public class BuiltinExp extends Function {
	
	public static BuiltinExp __hx_current;
	
	public BuiltinExp() {
		
		super(1, 0);
		
	}
	
	@Override
	public Object __hx_invoke1_o(double __fn_fl, Object x) {
		
		// Natural exponential of the argument, so 0 gives 1 and 1 gives about 2.718.
		return Value.VNumber(Math.exp(Runtime.toDouble(ValueTool.asNumber((Value) (x == Runtime.undefined ? (Array) (Object) Double.valueOf(__fn_fl) : (Array) x).__get(0)))));
		
	}
	
}
