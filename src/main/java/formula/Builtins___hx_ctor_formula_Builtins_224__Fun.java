package formula;

import haxe.lang.Function;
import haxe.lang.Runtime;
import haxe.root.Array;

public class Builtins___hx_ctor_formula_Builtins_224__Fun extends Function {
	
	public static Builtins___hx_ctor_formula_Builtins_224__Fun __hx_current;
	
	public Builtins___hx_ctor_formula_Builtins_224__Fun() {
		
		super(1, 0);
		
	}
	
	@Override
	public Object __hx_invoke1_o(double __fn_fl, Object x) {
		
		// Natural logarithm: zero gives -Infinity and negative input gives NaN.
		return Value.VNumber(Math.log(Runtime.toDouble(ValueTool.asNumber((Value) (x == Runtime.undefined ? (Array) (Object) Double.valueOf(__fn_fl) : (Array) x).__get(0)))));
		
	}
	
}
