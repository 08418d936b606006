/*
 * Refers to a record by a display name, a collection id and a record id, and prints as its name.
 * The __hx_ methods expose the three fields and toString to the runtime's by-name access.
 */
package formula;

import haxe.lang.HxObject;

public class Page extends HxObject
{
	/**
	 * Leaves all three fields null, so toString returns null until name is set.
	 */
	public Page(haxe.lang.EmptyObject empty)
	{
		{
		}
		
	}
	
	
	/**
	 * Stores the three strings as given, with no check for null or empty values.
	 */
	public Page(java.lang.String name, java.lang.String collectionId, java.lang.String recordId)
	{
		formula.Page.__hx_ctor_formula_Page(this, name, collectionId, recordId);
	}
	
	
	protected static void __hx_ctor_formula_Page(formula.Page page, java.lang.String name, java.lang.String collectionId, java.lang.String recordId)
	{
		{
			page.name = name;
			page.collectionId = collectionId;
			page.recordId = recordId;
		}
		
	}
	
	
	/**
	 * Uses only name, so two pages from different records that share a name print the same.
	 */
	public java.lang.String toString()
	{
		return this.name;
	}
	
	
	public java.lang.String recordId;
	
	public java.lang.String collectionId;
	
	public java.lang.String name;
	
	
	/**
	 * Each field is stored through Runtime.toString, so a non-string value is kept in its string
	 * form, while the method returns the original, unconverted value.
	 */
	public  java.lang.Object __hx_setField(java.lang.String field, java.lang.Object value, boolean handleProperties)
	{
		{
			if (( field != null ))
			{
				int hash = field.hashCode();
				switch (hash)
				{
					case 3373707:
					{
						if (field.equals("name"))
						{
							this.name = haxe.lang.Runtime.toString(value);
							return value;
						}
						
						break;
					}
					
					
					case -799234740:
					{
						if (field.equals("recordId"))
						{
							this.recordId = haxe.lang.Runtime.toString(value);
							return value;
						}
						
						break;
					}
					
					
					case 1636075609:
					{
						if (field.equals("collectionId"))
						{
							this.collectionId = haxe.lang.Runtime.toString(value);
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
					case 3373707:
					{
						if (field.equals("name"))
						{
							// Field names return their stored strings, and toString returns a
							// Closure bound to this page; anything else goes to the superclass.
							return this.name;
						}
						
						break;
					}
					
					
					case -1776922004:
					{
						if (field.equals("toString"))
						{
							return new haxe.lang.Closure(this, "toString");
						}
						
						break;
					}
					
					
					case -799234740:
					{
						if (field.equals("recordId"))
						{
							return this.recordId;
						}
						
						break;
					}
					
					
					case 1636075609:
					{
						if (field.equals("collectionId"))
						{
							return this.collectionId;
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
	
	
	public  java.lang.Object __hx_invokeField(java.lang.String field, java.lang.Object[] dynargs)
	{
		{
			if (( field != null ))
			{
				int hash = field.hashCode();
				switch (hash)
				{
					case -1776922004:
					{
						if (field.equals("toString"))
						{
							return this.toString();
						}
						
						break;
					}
					
					
					default:
					{
						return super.__hx_invokeField(field, dynargs);
					}
					
				}
				
			}
			
		}
		
		return super.__hx_invokeField(field, dynargs);
	}
	
	
	/**
	 * Lists the three data fields ahead of the superclass's names; toString can be invoked by name
	 * but is not listed.
	 */
	public  void __hx_getFields(haxe.root.Array<java.lang.String> baseArr)
	{
		baseArr.push("recordId");
		baseArr.push("collectionId");
		baseArr.push("name");
		{
			super.__hx_getFields(baseArr);
		}
		
	}
	
	
}
