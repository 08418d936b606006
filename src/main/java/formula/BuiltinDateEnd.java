package formula;

import haxe.lang.Function;
import haxe.root.Array;

public class BuiltinDateEnd extends Function {
	public BuiltinDateEnd() {
		super((1), 0);
	}
	
	
	/**
	 * Expects a date range as the first argument and returns its end as a plain date value.
	 */
	public Object __hx_invoke1_o(double floatArg, Object dynArg) {
		Array arguments;
		if (dynArg == haxe.lang.Runtime.undefined) {
			arguments = ((Array) (Object) (floatArg) );
		}
		 else {
			arguments = ((Array) (dynArg) );
		}
		
		return Value.VDate(ValueTool.asDateRange((Value) arguments.__get(0)).end);
	}
	
	
	public static BuiltinDateEnd __hx_current;
}
