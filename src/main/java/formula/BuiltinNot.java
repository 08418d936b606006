package formula;

import haxe.lang.Function;
import haxe.lang.Runtime;
import haxe.root.Array;

public class BuiltinNot extends Function {
	
	public static BuiltinNot __hx_current;
	
	public BuiltinNot() {
		
		super(1, 0);
		
	}
	
	@Override
	public Object __hx_invoke1_o(double __fn_fl, Object params) {
		
		// Logical NOT of the single argument, which must convert via asBoolean.
		return Value.VBoolean(!ValueTool.asBoolean((Value) (params == Runtime.undefined ? (Array) (Object) Double.valueOf(__fn_fl) : (Array) params).__get(0)));
		
	}
	
}
