package formula;

import haxe.lang.Function;
import haxe.lang.Runtime;
import haxe.root.Array;

public class BuiltinDivide extends Function {
	
	public static BuiltinDivide __hx_current;
	
	public BuiltinDivide() {
		
		super(1, 0);
		
	}
	
	@Override
	public Object __hx_invoke1_o(double __fn_fl, Object params) {
		
		Array args = params == Runtime.undefined ? (Array) (Object) Double.valueOf(__fn_fl) : (Array) params;
		// Double division, so a zero divisor gives Infinity or NaN rather than an exception: 1 / 0
		// is Infinity.
		return Value.VNumber(Runtime.toDouble(ValueTool.asNumber((Value) args.__get(0))) / Runtime.toDouble(ValueTool.asNumber((Value) args.__get(1))));
		
	}
	
}
