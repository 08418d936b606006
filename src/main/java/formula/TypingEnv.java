/*
 * Keeps a chain of scopes, each mapping names to ValueType and linking to an enclosing scope.
 * lookup searches the nearest scope first and then walks outward, so an inner binding hides an
 * outer one with the same name. top is a shared root scope with no parent, and the __hx_ methods
 * expose bindings, parent and lookup by name.
 */
package formula;

import haxe.ds.StringMap;
import haxe.lang.Closure;
import haxe.lang.EmptyObject;
import haxe.lang.HxObject;
import haxe.root.Array;

public class TypingEnv extends HxObject
{
	public TypingEnv(EmptyObject empty)
	{
	}
	
	
	public TypingEnv(TypingEnv parent)
	{
		formula.TypingEnv.__hx_ctor_formula_TypingEnv(this, parent);
	}
	
	
	protected static void __hx_ctor_formula_TypingEnv(formula.TypingEnv __hx_this, TypingEnv parent)
	{
		// Each scope gets its own empty map, so bindings added here stay out of the parent scope.
		__hx_this.bindings = new StringMap<ValueType>();
		__hx_this.parent = parent;
	}
	
	
	/**
	 * finds a variable
	 **/
	public ValueType lookup(String name)
	{
		// The exists check decides, so a name bound here to null returns null without consulting
		// the parent.
		if (this.bindings.exists(name)){
			return this.bindings.get(name);
		}
		
		// Recurses once per enclosing scope; a name bound nowhere in the chain gives null.
		if (( this.parent != null )){
			return this.parent.lookup(name);
		}
		
		return null;
	}
	
	
	@Override public Object __hx_setField(String field, Object value, boolean handleProperties)
	{
		switch ((field == null) ? 0 : field.hashCode())
		{
			case 940122766:
			{
				if (field.equals("bindings"))
				{
					this.bindings = ((StringMap<ValueType>) (value) );
					return value;
				}
				
				break;
			}
			
			
			case -995424086:
			{
				if (field.equals("parent"))
				{
					this.parent = ((TypingEnv) (value) );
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
			case -1097094790:
			{
				if (field.equals("lookup"))
				{
					return new Closure(this, "lookup");
				}
				
				break;
			}
			
			
			case 940122766:
			{
				if (field.equals("bindings"))
				{
					return this.bindings;
				}
				
				break;
			}
			
			
			case -995424086:
			{
				if (field.equals("parent"))
				{
					return this.parent;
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
	
	
	@Override public Object __hx_invokeField(String field, Object[] dynargs)
	{
		switch ((field == null) ? 0 : field.hashCode())
		{
			case -1097094790:
			{
				if (field.equals("lookup"))
				{
					return this.lookup(haxe.lang.Runtime.toString(dynargs[0]));
				}
				
				break;
			}
			
			
			default:
			{
				break;
			}
			
		}
		
		return super.__hx_invokeField(field, dynargs);
	}
	
	
	@Override public void __hx_getFields(Array<String> baseArr)
	{
		baseArr.push("bindings");
		baseArr.push("parent");
		super.__hx_getFields(baseArr);
	}
	
	
	/**
	 * A single static root scope with no parent, shared by every user of this class.
	 */
	public static TypingEnv top = new TypingEnv(((TypingEnv) (null) ));
	
	public TypingEnv parent;
	
	public StringMap<ValueType> bindings;
	
}
