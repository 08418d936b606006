package formula;

import haxe.lang.Function;
import haxe.lang.Runtime;
import haxe.root.Array;

public class Builtins___hx_ctor_formula_Builtins_1016__Fun extends Function {
	
	public static Builtins___hx_ctor_formula_Builtins_1016__Fun __hx_current;
	
	public Builtins___hx_ctor_formula_Builtins_1016__Fun() {
		
		super(1, 0);
		
	}
	
	@Override
	public Object __hx_invoke1_o(double __fn_fl, Object list) {
		
		// Returns the last element of the list passed as the only argument; the argument must
		// convert via asList.
		return ValueTool.asList((Value) (list == Runtime.undefined ? (Array) (Object) Double.valueOf(__fn_fl) : (Array) list).__get(0)).last();
		
	}
	
}
