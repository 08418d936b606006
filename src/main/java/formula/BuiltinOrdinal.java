package formula;

/**
 * Appends an English ordinal suffix, e.g. 22 gives "22nd".
 */
public class BuiltinOrdinal extends haxe.lang.Function
{
	
	public static BuiltinOrdinal __hx_current;
	
	public BuiltinOrdinal()
	{
		super(1, 0);
	}
	
	
	public  Object __hx_invoke1_o(double __fn_float1, Object n0)
	{
		int n = ((int) ((n0 == haxe.lang.Runtime.undefined) ? ((int) (__fn_float1)) : haxe.lang.Runtime.toInt(n0)));
		
		switch(n % 10)
		{
			case 1:
				
				// The teens 11, 12 and 13 take "th", and so do 111, 112, 113 and the like.
				if(n % 100 == 11) return n + "th";
				else return n + "st";
			
			case 2:
				
				if(n % 100 == 12) return n + "th";
				else return n + "nd";
			
			case 3:
				
				if(n % 100 == 13) return n + "th";
				else return n + "rd";
			
			default:
				
				return n + "th";
		}
	}
	
}
