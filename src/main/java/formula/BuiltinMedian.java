package formula;

import haxe.root.Array;

public class BuiltinMedian extends haxe.lang.Function
{
	
	public Builtins _gthis;
	
	
	public BuiltinMedian(Builtins builtins)
	{
		super(1, 0);
		this._gthis = builtins;
	}
	
	
	public  Object __hx_invoke1_o(double __fn_float1, Object args0)
	{
		Array args1 = ((args0 == haxe.lang.Runtime.undefined) ? ((Array) ((Object) (__fn_float1))) : ((Array) (args0)));
		Array raw_values = _gthis.parseValues(args1);
		Array values = Array.alloc(raw_values.length);
		
		for(int i = 0; i < raw_values.length; i++)
			values.__set(i, ValueTool.asNumber((Value) raw_values.__get(i)));
		
		values.sort(BuiltinMedianSortComparator.__hx_current != null ? BuiltinMedianSortComparator.__hx_current : (BuiltinMedianSortComparator.__hx_current = new BuiltinMedianSortComparator()));
		// With an even count the median is the mean of the two middle values, e.g. for [1,2,3,4]
		// it is (2+3)/2 = 2.5.
		if(values.length % 2 == 0)
		{
			int i = (int) (values.length / 2.0);
			
			return Value.VNumber((haxe.lang.Runtime.toDouble(values.__get(i)) + haxe.lang.Runtime.toDouble(values.__get(i - 1))) / 2.0);
		} else
			return Value.VNumber(haxe.lang.Runtime.toDouble(values.__get((int) ((values.length - 1) / 2.0))));
	}
	
}
