package formula;

import haxe.lang.Function;
import haxe.root.Array;

public class BuiltinDateBetween extends Function {
	public BuiltinDateBetween(Function dateBetween) {
		super((1), 0);
		this.dateBetween = dateBetween;
	}


	/**
	 * Takes the argument list as one array: the first three entries are two dates and a string,
	 * and the numeric result of dateBetween is wrapped as a number value.
	 */
	public Object __hx_invoke1_o(double floatArg, Object dynArg) {
		Array arguments;
		if (dynArg == haxe.lang.Runtime.undefined) {
			arguments = ((Array) (Object) (floatArg) );
		}
		 else {
			arguments = ((Array) (dynArg) );
		}
		
		return Value.VNumber(this.dateBetween.__hx_invoke3_f(0, ValueTool.asDate((Value) arguments.__get(0)), 0, ValueTool.asDate((Value) arguments.__get(1)), 0, ValueTool.asString((Value) arguments.__get(2))));
	}
	
	
	public Function dateBetween;
}
