package formula;

import haxe.lang.Function;
import haxe.lang.Runtime;
import haxe.root.Array;

public class BuiltinLast extends Function {
	
	public static BuiltinLast __hx_current;
	
	public BuiltinLast() {
		
		super(1, 0);
		
	}
	
	@Override
	public Object __hx_invoke1_o(double __fn_fl, Object list) {
		
		// Returns the last element of the list passed as the only argument; the argument must
		// convert via asList.
		return ValueTool.asList((Value) (list == Runtime.undefined ? (Array) (Object) Double.valueOf(__fn_fl) : (Array) list).__get(0)).last();
		
	}
	
}
