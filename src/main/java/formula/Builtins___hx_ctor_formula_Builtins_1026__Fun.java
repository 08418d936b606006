package formula;

import haxe.lang.Function;
import haxe.lang.Runtime;
import haxe.root.Array;

public class Builtins___hx_ctor_formula_Builtins_1026__Fun extends Function {
	
	public static Builtins___hx_ctor_formula_Builtins_1026__Fun __hx_current;
	
	public Builtins___hx_ctor_formula_Builtins_1026__Fun() {
		
		super(1, 0);
		
	}
	
	@Override
	public Object __hx_invoke1_o(double __fn_fl, Object user) {
		
		// Wraps the name of the user argument as a text value; the argument must convert via
		// asUser.
		return Value.VText(Text.fromString(ValueTool.asUser((Value) (user == Runtime.undefined ? (Array) (Object) Double.valueOf(__fn_fl) : (Array) user).__get(0)).name, null));
		
	}
	
}
