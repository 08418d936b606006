package formula;

/**
 * Ascending sort comparator; operands are compared as doubles.
 */
public class BuiltinMedianSortComparator extends haxe.lang.Function
{
	
	public static BuiltinMedianSortComparator __hx_current;
	
	public BuiltinMedianSortComparator()
	{
		super(2, 1);
	}
	
	
	public  double __hx_invoke2_f(double __fn_float1, Object a, double __fn_float2, Object b)
	{
		// Undefined object slots mean the number was passed in the float slot.
		return Double.compare(haxe.lang.Runtime.toDouble((a == haxe.lang.Runtime.undefined) ? Double.valueOf(__fn_float1) : a), haxe.lang.Runtime.toDouble((b == haxe.lang.Runtime.undefined) ? Double.valueOf(__fn_float2) : b));
	}
	
}
