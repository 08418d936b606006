/*
 * Two-case result type: Ok carries one value of any type at index 0, Error carries one
 * formula.Error at index 1, and getTag names the case from that index.
 */
package formula;

public class Result extends haxe.lang.ParamEnum
{
	public Result(int index, java.lang.Object[] params)
	{
		super(index, params);
	}
	
	
	public static formula.Result Ok(java.lang.Object value)
	{
		return new formula.Result(0, new java.lang.Object[]{value});
	}
	
	
	public static formula.Result Error(formula.Error error)
	{
		return new formula.Result(1, new java.lang.Object[]{error});
	}
	
	
	public static final java.lang.String[] __hx_constructs = new java.lang.String[]{"Ok", "Error"};
	
	
	@Override public java.lang.String getTag()
	{
		return formula.Result.__hx_constructs[this.index];
	}
	
	
}
