/*
 * Wraps a single resolved ValueType in an object whose field can also be read and written by name.
 * The constructor just stores the type, and the __hx_ methods map the name resolvedType onto that
 * field, handing every other name to the parent class.
 */
package formula;

import haxe.lang.EmptyObject;
import haxe.lang.HxObject;
import haxe.root.Array;

public class TypeExist extends HxObject
{
	/**
	 * Leaves resolvedType null until it is assigned.
	 */
	public TypeExist(EmptyObject empty)
	{
	}
	
	
	public TypeExist(ValueType resolvedType)
	{
		formula.TypeExist.__hx_ctor_formula_TypeExist(this, resolvedType);
	}
	
	
	protected static void __hx_ctor_formula_TypeExist(formula.TypeExist __hx_this, ValueType resolvedType)
	{
		__hx_this.resolvedType = resolvedType;
	}
	
	
	@Override public Object __hx_setField(String field, Object value, boolean handleProperties)
	{
		switch ((field == null) ? 0 : field.hashCode())
		{
			// Matches on the name's hash first, and then on the full string, before the value is
			// cast to ValueType.
			case 421593938:
			{
				if (field.equals("resolvedType"))
				{
					this.resolvedType = ((ValueType) (value) );
					return value;
				}
				
				break;
			}
			
			
			default:
			{
				break;
			}
			
		}
		
		return super.__hx_setField(field, value, handleProperties);
	}
	
	
	@Override public Object __hx_getField(String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		switch ((field == null) ? 0 : field.hashCode())
		{
			case 421593938:
			{
				if (field.equals("resolvedType"))
				{
					return this.resolvedType;
				}
				
				break;
			}
			
			
			default:
			{
				break;
			}
			
		}
		
		return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
	}
	
	
	@Override public void __hx_getFields(Array<String> baseArr)
	{
		baseArr.push("resolvedType");
		super.__hx_getFields(baseArr);
	}
	
	
	public ValueType resolvedType;
	
}
