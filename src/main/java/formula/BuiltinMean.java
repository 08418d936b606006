package formula;

import haxe.root.Array;

public class BuiltinMean extends haxe.lang.Function
{
	
	public Builtins _gthis;
	
	
	public BuiltinMean(Builtins builtins)
	{
		super(1, 0);
		this._gthis = builtins;
	}
	
	
	public  Object __hx_invoke1_o(double __fn_float1, Object args0)
	{
		Array args1 = ((args0 == haxe.lang.Runtime.undefined) ? ((Array) ((Object) (__fn_float1))) : ((Array) (args0)));
		Array values = _gthis.parseValues(args1);
		double sum = 0;
		
		for(int i = 0; i < values.length; i++)
			sum = haxe.lang.Runtime.toDouble(haxe.lang.Runtime.plus(sum, ValueTool.asNumber((Value) values.__get(i))));
		
		// The mean is rounded to two decimals; with no values the division is 0/0.
		return Value.VNumber(Utils.formatFloat(((double) (sum / values.length)), ((int) (2))));
	}
	
}
