package formula;

import haxe.lang.Function;
import haxe.lang.Runtime;
import haxe.root.Array;

public class BuiltinAdd extends Function {
	
	public static BuiltinAdd __hx_current;
	
	public BuiltinAdd() {
		
		super(1, 0);
		
	}
	
	@Override
	public Object __hx_invoke1_o(double __fn_fl, Object params) {
		
		Array args = params == Runtime.undefined ? (Array) (Object) Double.valueOf(__fn_fl) : (Array) params;
		// Adds the first two arguments as numbers; any extra arguments are ignored, for example 2
		// and 3 give 5.
		return Value.VNumber(Runtime.toDouble(ValueTool.asNumber((Value) args.__get(0))) + Runtime.toDouble(ValueTool.asNumber((Value) args.__get(1))));
		
	}
	
}
