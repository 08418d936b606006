/*
 * Static helpers that test and unwrap a Result by its constructor index, throwing when asked for
 * the payload of the other case.
 */
package formula;

import haxe.lang.HxObject;

public class ResultTool extends HxObject
{
	public ResultTool(haxe.lang.EmptyObject empty)
	{
		{
		}
		
	}
	
	
	public ResultTool()
	{
		formula.ResultTool.__hx_ctor_formula_ResultTool(this);
	}
	
	
	protected static void __hx_ctor_formula_ResultTool(formula.ResultTool tool)
	{
		{
		}
		
	}
	
	
	public static boolean isOk(formula.Result res)
	{
		return ( res.index == 0 );
	}
	
	
	public static boolean isError(formula.Result res)
	{
		return ( res.index == 1 );
	}
	
	
	/**
	 * Returns the Ok payload, which may itself be null. An Error result throws a haxe.Exception
	 * with the message Invalid argument.
	 */
	public static java.lang.Object getOk(formula.Result res)
	{
		boolean tmp = false;
		java.lang.Object value = null;
		{
			int index = res.index;
			switch (index)
			{
				case 0:
				{
					java.lang.Object[] values = res.params;
					tmp = true;
					value = ((java.lang.Object) (values[0]) );
					break;
				}
				
				
				case 1:
				{
					throw new haxe.Exception(haxe.lang.Runtime.toString("Invalid argument"), null, null);
				}
				
				
			}
			
		}
		
		// This null branch is reached only when index is neither 0 nor 1.
		if (tmp) 
		{
			return value;
		}
		 else 
		{
			return null;
		}
		
	}
	
	
	/**
	 * Mirror of getOk: returns the Error payload and throws Invalid argument for an Ok result.
	 */
	public static formula.Error getError(formula.Result res)
	{
		boolean tmp = false;
		formula.Error error = null;
		{
			int index = res.index;
			switch (index)
			{
				case 0:
				{
					throw new haxe.Exception(haxe.lang.Runtime.toString("Invalid argument"), null, null);
				}
				
				
				case 1:
				{
					java.lang.Object[] errors = res.params;
					tmp = true;
					error = (( formula.Error ) (errors[0]) );
					break;
				}
				
				
			}
			
		}
		
		if (tmp) 
		{
			return error;
		}
		 else 
		{
			return null;
		}
		
	}
	
	
}
