package formula;

import haxe.lang.Function;
import haxe.root.Array;

public class BuiltinAt extends Function {
	public BuiltinAt() {
		super((1), 0);
	}
	
	
	/**
	 * Returns the list element at the given position; a fractional index is truncated toward zero
	 * by the int cast, so 2.7 reads element 2.
	 */
	public Object __hx_invoke1_o(double floatArg, Object dynArg) {
		Array arguments;
		if (dynArg == haxe.lang.Runtime.undefined) {
			arguments = ((Array) (Object) (floatArg) );
		}
		 else {
			arguments = ((Array) (dynArg) );
		}
		
		return ValueTool.asList((Value) arguments.__get(0)).get(((int) (haxe.lang.Runtime.toDouble(ValueTool.asNumber((Value) arguments.__get(1)))) ));
	}
	
	
	public static BuiltinAt __hx_current;
}
