package formula;

import haxe.lang.Function;
import haxe.lang.Runtime;
import haxe.root.Array;

public class BuiltinMultiply extends Function {
	
	public static BuiltinMultiply __hx_current;
	
	public BuiltinMultiply() {
		
		super(1, 0);
		
	}
	
	@Override
	public Object __hx_invoke1_o(double __fn_fl, Object params) {
		
		Array args = params == Runtime.undefined ? (Array) (Object) Double.valueOf(__fn_fl) : (Array) params;
		// Multiplies the first two arguments as numbers; any extra arguments are ignored, for
		// example 4 and 2.5 give 10.
		return Value.VNumber(Runtime.toDouble(ValueTool.asNumber((Value) args.__get(0))) * Runtime.toDouble(ValueTool.asNumber((Value) args.__get(1))));
		
	}
	
}
