package formula;

import haxe.lang.Closure;
import haxe.lang.Function;
import haxe.lang.Runtime;
import haxe.root.Array;
import haxe.root.Lambda;

public class BuiltinMax extends Function {
	
	public Builtins _gthis;
	
	public BuiltinMax(Builtins builtins) {
		
		super(1, 0);
		_gthis = builtins;
		
	}
	
	@Override
	public Object __hx_invoke1_o(double __fn_fl, Object arr) {
		
		Array args = arr == Runtime.undefined ? (Array) (Object) Double.valueOf(__fn_fl) : (Array) arr;
		// Arguments are expanded through parseValues before conversion, so the number of values
		// can differ from the raw argument count.
		Array values = _gthis.parseValues(args);
		Array numbers = Array.alloc(values.length);
		int length = values.length;
		for (int i = 0; i < length; i++) {
			numbers.__set(i, ValueTool.asNumber((Value) values.__get(i)));
		}
		// Folds max over the rest, seeded with the first value; e.g. 3, 9, 4 gives 9. An empty
		// list has no seed element.
		return Value.VNumber(Runtime.toDouble(Lambda.fold(numbers.slice(1, null), new Closure(Math.class, "max"), numbers.__get(0))));
		
	}
	
}
