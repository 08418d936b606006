package formula;

import haxe.lang.Function;
import haxe.root.Array;

public class BuiltinEqual extends Function
{
	/**
	 * The compare function is expected to return negative, zero or positive, like a comparator.
	 */
	public BuiltinEqual(Function compare)
	{
		super(1, 0);
		this.compare = compare;
	}

	
	public Object __hx_invoke1_o(double floatArg, Object dynArg)
	{
		Array<Object> args = (dynArg == haxe.lang.Runtime.undefined)?((Array<Object>) ((Object) (floatArg))):((Array<Object>) (dynArg));
		double unusedFloat = 0.0;
		double v0 = ((double) (unusedFloat) );
		// True only when compare returns exactly 0 for the first two arguments.
		return Value.VBoolean(((boolean) ( (((int) ((this.compare).__hx_invoke2_f(v0, args.__get(0), v0, args.__get(1)) )) == 0) )));
	}

	public Function compare;

}
