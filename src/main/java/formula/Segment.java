/*
 * Holds a piece of text and an enhancer. Neither constructor sets either field, so both start null
 * and are filled afterward, directly or through __hx_setField. The __hx_ methods expose the two
 * fields to by-name access.
 */
package formula;

import haxe.lang.HxObject;

public class Segment extends HxObject
{
	public Segment(haxe.lang.EmptyObject empty)
	{
		{
		}
		
	}
	
	
	public Segment()
	{
		// Runs an empty initializer, so callers must assign text and enhancer themselves.
		formula.Segment.__hx_ctor_formula_Segment(this);
	}
	
	
	protected static void __hx_ctor_formula_Segment(formula.Segment segment)
	{
		{
		}
		
	}
	
	
	public java.lang.String text;
	
	public formula.EnhancerExt enhancer;
	
	
	/**
	 * text is converted through Runtime.toString, while enhancer is cast without conversion, so an
	 * enhancer of the wrong type throws ClassCastException.
	 */
	public  java.lang.Object __hx_setField(java.lang.String field, java.lang.Object value, boolean handleProperties)
	{
		{
			if (( field != null ))
			{
				int hash = field.hashCode();
				switch (hash)
				{
					case 3556653:
					{
						if (field.equals("text"))
						{
							this.text = haxe.lang.Runtime.toString(value);
							return value;
						}
						
						break;
					}
					
					
					case 1841730436:
					{
						if (field.equals("enhancer"))
						{
							this.enhancer = (( formula.EnhancerExt ) (value) );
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
	
	
	/**
	 * Returns the stored fields, still null if never set; any other name goes to the superclass.
	 */
	public  java.lang.Object __hx_getField(java.lang.String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		{
			if (( field != null ))
			{
				int hash = field.hashCode();
				switch (hash)
				{
					case 3556653:
					{
						if (field.equals("text"))
						{
							return this.text;
						}
						
						break;
					}
					
					
					case 1841730436:
					{
						if (field.equals("enhancer"))
						{
							return this.enhancer;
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
	
	
	/**
	 * Lists enhancer before text, then the superclass's names.
	 */
	public  void __hx_getFields(haxe.root.Array<java.lang.String> baseArr)
	{
		baseArr.push("enhancer");
		baseArr.push("text");
		{
			super.__hx_getFields(baseArr);
		}
		
	}
	
	
}
