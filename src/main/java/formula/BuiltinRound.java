package formula;

import haxe.lang.Function;
import haxe.lang.Runtime;
import haxe.root.Array;

public class BuiltinRound extends Function {
	
	public static BuiltinRound __hx_current;
	
	public BuiltinRound() {
		
		super(1, 0);
		
	}
	
	@Override
	public Object __hx_invoke1_o(double __fn_fl, Object x) {
		
		// Rounds halves upward: 2.5 becomes 3 and -2.5 becomes -2, which is not symmetric around
		// zero.
		return Value.VNumber(Math.floor(Runtime.toDouble(ValueTool.asNumber((Value) (x == Runtime.undefined ? (Array) (Object) Double.valueOf(__fn_fl) : (Array) x).__get(0))) + 0.5));
		
	}
	
}
