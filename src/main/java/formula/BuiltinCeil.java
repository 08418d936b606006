package formula;

import haxe.lang.Function;
import haxe.lang.Runtime;
import haxe.root.Array;

public class BuiltinCeil extends Function {
	
	public static BuiltinCeil __hx_current;
	
	public BuiltinCeil() {
		
		super(1, 0);
		
	}
	
	@Override
	public Object __hx_invoke1_o(double __fn_fl, Object x) {
		
		// Rounds toward positive infinity, so -1.5 becomes -1 and 1.2 becomes 2.
		return Value.VNumber(Math.ceil(Runtime.toDouble(ValueTool.asNumber((Value) (x == Runtime.undefined ? (Array) (Object) Double.valueOf(__fn_fl) : (Array) x).__get(0)))));
		
	}
	
}
