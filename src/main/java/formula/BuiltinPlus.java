package formula;

import haxe.lang.Function;
import haxe.root.Array;

public class BuiltinPlus extends Function
{
	public BuiltinPlus(Function plus)
	{
		super(1, 0);
		this.plus = plus;
	}

	
	public Object __hx_invoke1_o(double floatArg, Object dynArg)
	{
		Array<Object> args = (dynArg == haxe.lang.Runtime.undefined)?((Array<Object>) ((Object) (floatArg))):((Array<Object>) (dynArg));
		double unusedFloat = 0.0;
		Function f = this.plus;
		double v0 = ((double) (unusedFloat) );
		// Forwards the whole argument array unchanged to the wrapped plus function.
		return (Value) (f.__hx_invoke1_o(v0, args ));
	}

	public Function plus;

}
