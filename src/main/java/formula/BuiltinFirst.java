package formula;

import haxe.lang.Function;
import haxe.lang.Runtime;
import haxe.root.Array;

public class BuiltinFirst extends Function {
	
	public static BuiltinFirst __hx_current;
	
	public BuiltinFirst() {
		
		super(1, 0);
		
	}
	
	@Override
	public Object __hx_invoke1_o(double __fn_fl, Object list) {
		
		// Returns the first element of the list passed as the only argument; the argument must
		// convert via asList.
		return ValueTool.asList((Value) (list == Runtime.undefined ? (Array) (Object) Double.valueOf(__fn_fl) : (Array) list).__get(0)).first();
		
	}
	
}
