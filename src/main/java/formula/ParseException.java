/*
 * Wraps a formula.Error in a haxe.Exception. The message is the error's text from
 * ErrorTool.toString, and the Error itself is kept so a handler can inspect its details.
 */
package formula;

public class ParseException extends haxe.Exception
{
	public ParseException(haxe.lang.EmptyObject empty)
	{
		// Passes the empty marker to the superclass and leaves error null.
		super(haxe.lang.EmptyObject.EMPTY);
	}
	
	
	public ParseException(formula.Error error)
	{
		// The message is built from the argument before error is stored, because Java requires the
		// superclass call to come first in a constructor.
		super(haxe.lang.Runtime.toString(formula.ErrorTool.toString(error)), null, null);
		{
			this.error = error;
		}
		
	}
	
	
	public formula.Error error;
	
	
	public  java.lang.Object __hx_setField(java.lang.String field, java.lang.Object value, boolean handleProperties)
	{
		{
			if (( field != null ))
			{
				int hash = field.hashCode();
				switch (hash)
				{
					case 96784904:
					{
						if (field.equals("error"))
						{
							this.error = (( formula.Error ) (value) );
							return value;
						}
						
						break;
					}
					
					
					default:
					{
						return super.__hx_setField(field, value, handleProperties);
					}
					
				}
				
			}
			
		}
		
		return super.__hx_setField(field, value, handleProperties);
	}
	
	
	public  java.lang.Object __hx_getField(java.lang.String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		{
			if (( field != null ))
			{
				int hash = field.hashCode();
				switch (hash)
				{
					case 96784904:
					{
						if (field.equals("error"))
						{
							return this.error;
						}
						
						break;
					}
					
					
					default:
					{
						return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
					}
					
				}
				
			}
			
		}
		
		return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
	}
	
	
	public  void __hx_getFields(haxe.root.Array<java.lang.String> baseArr)
	{
		baseArr.push("error");
		{
			super.__hx_getFields(baseArr);
		}
		
	}
	
	
}
