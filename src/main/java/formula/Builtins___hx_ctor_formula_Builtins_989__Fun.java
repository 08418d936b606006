package formula;

import haxe.lang.Function;
import haxe.root.Array;

public class Builtins___hx_ctor_formula_Builtins_989__Fun extends Function {
	public Builtins___hx_ctor_formula_Builtins_989__Fun() {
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
	
	
	public static Builtins___hx_ctor_formula_Builtins_989__Fun __hx_current;
}
