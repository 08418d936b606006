/*
 * Holds one selectable option as a name and a color, both plain strings. The __hx_ methods let the
 * runtime read and write the two fields by name; the class has no methods of its own to expose.
 */
package formula;

import haxe.lang.HxObject;

public class Select extends HxObject
{
	/**
	 * Leaves name and color null.
	 */
	public Select(haxe.lang.EmptyObject empty)
	{
		{
		}
		
	}
	
	
	/**
	 * Stores both strings as given, with no check for null or format.
	 */
	public Select(java.lang.String name, java.lang.String color)
	{
		formula.Select.__hx_ctor_formula_Select(this, name, color);
	}
	
	
	protected static void __hx_ctor_formula_Select(formula.Select select, java.lang.String name, java.lang.String color)
	{
		{
			select.name = name;
			select.color = color;
		}
		
	}
	
	
	public java.lang.String name;
	
	public java.lang.String color;
	
	
	/**
	 * Values are converted through Runtime.toString before they are stored, but the unconverted
	 * value is what the method returns.
	 */
	public  java.lang.Object __hx_setField(java.lang.String field, java.lang.Object value, boolean handleProperties)
	{
		{
			if (( field != null ))
			{
				int hash = field.hashCode();
				switch (hash)
				{
					case 94842723:
					{
						if (field.equals("color"))
						{
							this.color = haxe.lang.Runtime.toString(value);
							return value;
						}
						
						break;
					}
					
					
					case 3373707:
					{
						if (field.equals("name"))
						{
							this.name = haxe.lang.Runtime.toString(value);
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
	 * Returns the stored strings; any other name, including a method name, is answered by the
	 * superclass.
	 */
	public  java.lang.Object __hx_getField(java.lang.String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		{
			if (( field != null ))
			{
				int hash = field.hashCode();
				switch (hash)
				{
					case 94842723:
					{
						if (field.equals("color"))
						{
							return this.color;
						}
						
						break;
					}
					
					
					case 3373707:
					{
						if (field.equals("name"))
						{
							return this.name;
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
	 * Lists name before color, then the superclass's names.
	 */
	public  void __hx_getFields(haxe.root.Array<java.lang.String> baseArr)
	{
		baseArr.push("name");
		baseArr.push("color");
		{
			super.__hx_getFields(baseArr);
		}
		
	}
	
	
}
