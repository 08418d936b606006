/*
 * Keeps property definitions indexed two ways, by id and by name, so a property can be looked up
 * from either key. defineProp builds one definition object and stores that same object in both
 * maps. findPropDefById and findPropDefByName each read one map and return the definition, or null
 * when the key is absent. The no-argument constructor must run to create both maps before any
 * define or lookup.
 */
package formula;

import haxe.lang.HxObject;

public class Schema extends HxObject
{
	public Schema(haxe.lang.EmptyObject empty)
	{
		// Creates no maps, so defineProp and both lookups fail until byNameMap and byIdMap are
		// set.
		super();
		{
		}
		
	}
	
	
	public Schema()
	{
		formula.Schema.__hx_ctor_formula_Schema(this);
	}
	
	
	protected static void __hx_ctor_formula_Schema(formula.Schema schema)
	{
		{
			schema.byNameMap = new haxe.ds.StringMap<java.lang.Object>();
			schema.byIdMap = new haxe.ds.StringMap<java.lang.Object>();
		}
		
	}
	
	
	// The definition is an anonymous object with the fields id, name and type
	public  void defineProp(java.lang.String id, java.lang.String name, formula.ValueType type)
	{
		// Both maps get the same object, so a later change to one of its fields shows through
		// either lookup. A repeated id or name replaces only that map's entry. For example,
		// defining id a as Price and then id b as Price leaves a findable by id, while the name
		// Price now finds b.
		haxe.lang.DynamicObject def = new haxe.lang.DynamicObject(new java.lang.String[]{"id", "name", "type"}, new java.lang.Object[]{id, name, type}, new java.lang.String[]{}, new double[]{});
		((haxe.ds.StringMap<java.lang.Object>) (this.byIdMap) ).set(id, def);
		((haxe.ds.StringMap<java.lang.Object>) (this.byNameMap) ).set(name, def);
	}
	
	
	public  java.lang.Object findPropDefById(java.lang.String id)
	{
		// An id that was never defined returns null, since StringMap.get gives null for a missing
		// key.
		return ((haxe.ds.StringMap<java.lang.Object>) (this.byIdMap) ).get(id);
	}
	
	
	public  java.lang.Object findPropDefByName(java.lang.String name)
	{
		// The name must match exactly, because StringMap compares whole strings.
		return ((haxe.ds.StringMap<java.lang.Object>) (this.byNameMap) ).get(name);
	}
	
	
	/**
	 * Maps each name to its definition; its values are shared with byIdMap.
	 */
	public haxe.ds.StringMap<java.lang.Object> byNameMap;
	
	public haxe.ds.StringMap<java.lang.Object> byIdMap;
	
	
	/**
	 * Replacing one map here leaves the other as it was, so the two no longer hold the pairs that
	 * defineProp keeps in step.
	 */
	public  java.lang.Object __hx_setField(java.lang.String field, java.lang.Object value, boolean handleProperties)
	{
		{
			if (( field != null ))
			{
				int hash = field.hashCode();
				switch (hash)
				{
					case 315648042:
					{
						if (field.equals("byIdMap"))
						{
							this.byIdMap = (( haxe.ds.StringMap ) (value) );
							return value;
						}
						
						break;
					}
					
					
					case -1518604678:
					{
						if (field.equals("byNameMap"))
						{
							this.byNameMap = (( haxe.ds.StringMap ) (value) );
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
					case -1019176002:
					{
						if (field.equals("defineProp"))
						{
							return new haxe.lang.Closure(this, "defineProp");
						}
						
						break;
					}
					
					
					case 315648042:
					{
						if (field.equals("byIdMap"))
						{
							return this.byIdMap;
						}
						
						break;
					}
					
					
					case -839697781:
					{
						if (field.equals("findPropDefByName"))
						{
							return new haxe.lang.Closure(this, "findPropDefByName");
						}
						
						break;
					}
					
					
					case -1518604678:
					{
						if (field.equals("byNameMap"))
						{
							return this.byNameMap;
						}
						
						break;
					}
					
					
					case -1162883813:
					{
						if (field.equals("findPropDefById"))
						{
							return new haxe.lang.Closure(this, "findPropDefById");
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
					case -1019176002:
					{
						if (field.equals("defineProp"))
						{
							this.defineProp(haxe.lang.Runtime.toString(dynargs[0]), haxe.lang.Runtime.toString(dynargs[1]), (( formula.ValueType ) (dynargs[2]) ));
							// defineProp returns nothing, so a dynamic call to it returns null.
							return null;
						}
						
						break;
					}
					
					
					case -839697781:
					{
						if (field.equals("findPropDefByName"))
						{
							return this.findPropDefByName(haxe.lang.Runtime.toString(dynargs[0]));
						}
						
						break;
					}
					
					
					case -1162883813:
					{
						if (field.equals("findPropDefById"))
						{
							return this.findPropDefById(haxe.lang.Runtime.toString(dynargs[0]));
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
	
	
	public  void __hx_getFields(haxe.root.Array<java.lang.String> baseArr)
	{
		baseArr.push("byIdMap");
		baseArr.push("byNameMap");
		{
			super.__hx_getFields(baseArr);
		}
		
	}
	
	
}
