package formula;

import haxe.lang.Function;
import haxe.lang.Runtime;
import haxe.root.Array;

public class Builtins___hx_ctor_formula_Builtins_152__Fun extends Function {
	
	public static Builtins___hx_ctor_formula_Builtins_152__Fun __hx_current;
	
	public Builtins___hx_ctor_formula_Builtins_152__Fun() {
		
		super(1, 0);
		
	}
	
	@Override
	public Object __hx_invoke1_o(double __fn_fl, Object x) {
		
		// Unary plus: returns the first argument unchanged, with no numeric conversion or check.
		return (x == Runtime.undefined ? (Array) (Object) Double.valueOf(__fn_fl) : (Array) x).__get(0);
		
	}
	
}
