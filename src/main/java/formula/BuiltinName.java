package formula;

import haxe.lang.Function;
import haxe.lang.Runtime;
import haxe.root.Array;

public class BuiltinName extends Function {
	
	public static BuiltinName __hx_current;
	
	public BuiltinName() {
		
		super(1, 0);
		
	}
	
	@Override
	public Object __hx_invoke1_o(double __fn_fl, Object user) {
		
		// Wraps the name of the user argument as a text value; the argument must convert via
		// asUser.
		return Value.VText(Text.fromString(ValueTool.asUser((Value) (user == Runtime.undefined ? (Array) (Object) Double.valueOf(__fn_fl) : (Array) user).__get(0)).name, null));
		
	}
	
}
