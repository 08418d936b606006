package formula;

import haxe.lang.Function;
import haxe.root.Array;

public class BuiltinDateStart extends Function {
	public BuiltinDateStart() {
		super((1), 0);
	}
	
	
	/**
	 * Expects a date range as the first argument and returns its start as a plain date value.
	 */
	public Object __hx_invoke1_o(double floatArg, Object dynArg) {
		Array arguments;
		if (dynArg == haxe.lang.Runtime.undefined) {
			arguments = ((Array) (Object) (floatArg) );
		}
		 else {
			arguments = ((Array) (dynArg) );
		}
		
		return Value.VDate(ValueTool.asDateRange((Value) arguments.__get(0)).start);
	}
	
	
	public static BuiltinDateStart __hx_current;
}
