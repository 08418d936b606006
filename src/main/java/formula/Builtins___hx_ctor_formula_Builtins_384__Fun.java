package formula;

import haxe.lang.Function;
import haxe.root.Array;

public class Builtins___hx_ctor_formula_Builtins_384__Fun extends Function
{
	public Builtins___hx_ctor_formula_Builtins_384__Fun(Function subString)
	{
		super(1, 0);
		this.subString = subString;
	}

	
	public Object __hx_invoke1_o(double floatArg, Object dynArg)
	{
		Array<Object> args = (dynArg == haxe.lang.Runtime.undefined)?((Array<Object>) ((Object) (floatArg))):((Array<Object>) (dynArg));
		double unusedFloat = 0.0;
		Function f = this.subString;
		double v0 = ((double) (unusedFloat) );
		// Forwards the whole argument array unchanged, so the delegate sees the same count and
		// order.
		return (Value) (f.__hx_invoke1_o(v0, args ));
	}

	public Function subString;

}
