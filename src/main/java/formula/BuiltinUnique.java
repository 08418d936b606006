package formula;

import haxe.lang.Function;
import haxe.root.Array;

public class BuiltinUnique extends Function {
	public BuiltinUnique() {
		super((1), 0);
	}
	
	
	/**
	 * Returns a new list value holding the result of unique() on the first argument's list.
	 */
	public Object __hx_invoke1_o(double floatArg, Object dynArg) {
		Array arguments;
		if (dynArg == haxe.lang.Runtime.undefined) {
			arguments = ((Array) (Object) (floatArg) );
		}
		 else {
			arguments = ((Array) (dynArg) );
		}
		
		return Value.VList(ValueTool.asList((Value) arguments.__get(0)).unique());
	}
	
	
	public static BuiltinUnique __hx_current;
}
