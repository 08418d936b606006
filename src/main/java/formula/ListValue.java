/*
 * Holds a list of formula values as raw stored elements plus an element type, and turns each
 * element back into a Value when read. get picks the Value constructor from the element type's
 * index, and map, filter, every, some, unique, toArray, first and last all read through get, so
 * its rules apply to each of them. map builds a new list with an element type the caller chooses,
 * from the callback results. filter and unique copy raw elements and keep this list's element
 * type. The __hx_ methods let the dynamic runtime read, write and call the members by name.
 */
package formula;

import haxe.lang.HxObject;

public class ListValue extends HxObject
{
	/**
	 * Stores both arguments as given; get later assumes that every element in the array has the
	 * storage form that elementType's index implies.
	 */
	public ListValue(formula.ValueType elementType, haxe.root.Array elements)
	{
		formula.ListValue.__hx_ctor_formula_ListValue(this, elementType, elements);
	}
	
	
	protected static void __hx_ctor_formula_ListValue(formula.ListValue list, formula.ValueType elementType, haxe.root.Array elements)
	{
		{
			list.elementType = elementType;
			list.elements = elements;
		}
		
	}
	
	
	/**
	 * Leaves elementType and elements null, so get, map and the other readers fail until both
	 * fields are set, for example through __hx_setField.
	 */
	public ListValue(haxe.lang.EmptyObject empty)
	{
		{
		}
		
	}
	
	
	public formula.Value get(int index)
	{
		{
			formula.ValueType type = this.elementType;
			// How an element is stored depends on the constructor index of the element type
			switch (type.index)
			{
				case 0:
				{
					return formula.Value.VNumber(haxe.lang.Runtime.toDouble(this.elements.__get(index)));
				}
				
				
				case 1:
				{
					return formula.Value.VBoolean(haxe.lang.Runtime.toBool((( java.lang.Boolean ) (this.elements.__get(index)) )));
				}
				
				
				case 2:
				{
					return formula.Value.VDate((( haxe.root.Date ) (this.elements.__get(index)) ));
				}
				
				
				case 3:
				{
					return formula.Value.VDateRange((( formula.DateRangeValue ) (this.elements.__get(index)) ));
				}
				
				
				case 5:
				{
					return formula.Value.VUser((( formula.User ) (this.elements.__get(index)) ));
				}
				
				
				case 6:
				{
					return formula.Value.VRelationPage((( formula.Page ) (this.elements.__get(index)) ));
				}
				
				
				case 7:
				{
					return formula.Value.VSelect((( formula.Select ) (this.elements.__get(index)) ));
				}
				
				
				case 8:
				{
					return formula.Value.VText((( formula.Text ) (this.elements.__get(index)) ));
				}
				
				
				case 9:
				{
					return formula.Value.VFile((( formula.File ) (this.elements.__get(index)) ));
				}
				
				
				case 10:
				{
					// Elements under index 10 are already Value objects and are wrapped once more
					// in VRollup rather than converted.
					return formula.Value.VRollup((( formula.Value ) (this.elements.__get(index)) ));
				}
				
				
				case 4:
				{
					// A nested list keeps its inner element type as the first parameter of this
					// element type. The stored element is read dynamically for its elements field,
					// and a fresh ListValue is built around that same array.
					java.lang.Object[] params = type.params;
					return formula.Value.VList(new formula.ListValue(((formula.ValueType) (params)[0]), (( haxe.root.Array ) (haxe.lang.Runtime.getField(this.elements.__get(index), "elements", true)) )));
				}
				
				
				case 13:
				{
					// Element types with index 11, 12 or 13 have no stored form here; reading one
					// throws a haxe.Exception with the message get unreachable.
					throw new haxe.Exception(haxe.lang.Runtime.toString("get unreachable"), null, null);
				}
				
				
				case 12:
				{
					throw new haxe.Exception(haxe.lang.Runtime.toString("get unreachable"), null, null);
				}
				
				
				case 11:
				{
					throw new haxe.Exception(haxe.lang.Runtime.toString("get unreachable"), null, null);
				}
				
				
				default:
				{
					// Any other index casts the stored element straight to Value, so such a list
					// must store Value objects.
					return (( formula.Value ) (this.elements.__get(index)) );
				}
				
			}
			
		}
		
	}
	
	
	/**
	 * Calls fn once per element in order, passing the element as a Value and its position as
	 * VNumber, then turns each result into raw stored form with ValueTool.toDynamic. Results that
	 * convert to null are dropped, so a three-element list whose callback gives null for the
	 * middle element maps to two elements. The elementType argument must describe what toDynamic
	 * produces, because get reads the new list by it.
	 */
	public formula.ListValue map(formula.ValueType elementType, haxe.lang.Function fn)
	{
		haxe.root.Array<java.lang.Object> mapped = new haxe.root.Array<java.lang.Object>(new java.lang.Object[]{});
		{
			int next = 0;
			int length = this.elements.length;
			while (( next < length ))
			{
				int i = next++;
				java.lang.Object val = formula.ValueTool.toDynamic((( formula.Value ) (( ( haxe.lang.Function ) (fn) ).__hx_invoke2_o(( (double) (0) ), this.get(i), ( (double) (0) ), formula.Value.VNumber(( (double) (i) )))) ));
				if (( val != null )) 
				{
					mapped.push(val);
				}
				
			}
			
		}
		
		return new formula.ListValue(elementType, mapped);
	}
	
	
	/**
	 * When ValueTool.asBoolean of fn's result is true, keeps the raw stored element, not the
	 * converted Value, so the result has this list's element type and storage form. An empty list
	 * gives an empty list and never calls fn.
	 */
	public formula.ListValue filter(haxe.lang.Function fn)
	{
		haxe.root.Array<java.lang.Object> filtered = new haxe.root.Array<java.lang.Object>(new java.lang.Object[]{});
		{
			int next = 0;
			int length = this.elements.length;
			while (( next < length ))
			{
				int i = next++;
				if (formula.ValueTool.asBoolean((( formula.Value ) (( ( haxe.lang.Function ) (fn) ).__hx_invoke2_o(( (double) (0) ), this.get(i), ( (double) (0) ), formula.Value.VNumber(( (double) (i) )))) )))
				{
					filtered.push(this.elements.__get(i));
				}
				
			}
			
		}
		
		return new formula.ListValue(this.elementType, filtered);
	}
	
	
	/**
	 * Returns false at the first element whose callback result is not true under
	 * ValueTool.asBoolean, without calling fn for the rest; an empty list returns true.
	 */
	public boolean every(haxe.lang.Function fn)
	{
		{
			int next = 0;
			int length = this.elements.length;
			while (( next < length ))
			{
				int i = next++;
				if (! formula.ValueTool.asBoolean((( formula.Value ) (( ( haxe.lang.Function ) (fn) ).__hx_invoke2_o(( (double) (0) ), this.get(i), ( (double) (0) ), formula.Value.VNumber(( (double) (i) )))) )))
				{
					return false;
				}
				
			}
			
		}
		
		return true;
	}
	
	
	/**
	 * Returns true at the first element whose callback result is true under ValueTool.asBoolean,
	 * without calling fn for the rest; an empty list returns false.
	 */
	public boolean some(haxe.lang.Function fn)
	{
		{
			int next = 0;
			int length = this.elements.length;
			while (( next < length ))
			{
				int i = next++;
				if (formula.ValueTool.asBoolean((( formula.Value ) (( ( haxe.lang.Function ) (fn) ).__hx_invoke2_o(( (double) (0) ), this.get(i), ( (double) (0) ), formula.Value.VNumber(( (double) (i) )))) )))
				{
					return true;
				}
				
			}
			
		}
		
		return false;
	}
	
	
	/**
	 * Treats elements as duplicates when ValueTool.toString gives their converted values the same
	 * string, and keeps the first one in order. For example, elements whose string forms are a, b,
	 * a leave a, b. Raw stored elements are copied, so the element type does not change.
	 */
	public formula.ListValue unique()
	{
		haxe.root.Array<java.lang.Object> filtered = new haxe.root.Array<java.lang.Object>(new java.lang.Object[]{});
		haxe.ds.StringMap<java.lang.Object> seen = new haxe.ds.StringMap<java.lang.Object>();
		{
			int next = 0;
			haxe.root.Array<java.lang.Object> items = this.elements;
			while (( next < items.length ))
			{
				// el is read before next is incremented, so el and i refer to the same position.
				java.lang.Object el = items.__get(next);
				int i = next++;
				java.lang.String key = formula.ValueTool.toString(this.get(i));
				if (( seen.get(key) == null ))
				{
					filtered.push(el);
					seen.set(key, el);
				}
				
			}
			
		}
		
		return new formula.ListValue(this.elementType, filtered);
	}
	
	
	/**
	 * Converts every element through get, so the returned array holds Value objects even when the
	 * list stores plain numbers or booleans.
	 */
	public haxe.root.Array<formula.Value> toArray()
	{
		haxe.root.Array<formula.Value> arr = new haxe.root.Array<formula.Value>(new formula.Value[]{});
		{
			int next = 0;
			int length = this.elements.length;
			while (( next < length ))
			{
				int i = next++;
				arr.push(this.get(i));
			}
			
		}
		
		return arr;
	}
	
	
	public formula.Value first()
	{
		// An empty list returns VNull instead of reading index 0.
		if (( this.elements.length > 0 )) 
		{
			return this.get(0);
		}
		 else 
		{
			return formula.Value.VNull;
		}
		
	}
	
	
	public formula.Value last()
	{
		// For a list of length n this reads index n - 1; an empty list returns VNull.
		if (( this.elements.length > 0 )) 
		{
			return this.get(( this.elements.length - 1 ));
		}
		 else 
		{
			return formula.Value.VNull;
		}
		
	}
	
	
	/**
	 * Its index decides how get reads each stored element; for a nested list its first parameter
	 * is the inner element type.
	 */
	public formula.ValueType elementType;
	
	/**
	 * Raw elements in the storage form that elementType implies; they are Value objects only for
	 * the types get casts straight to Value.
	 */
	public haxe.root.Array elements;
	
	
	/**
	 * Matches a name first by String.hashCode and then by equals, so a different name with the
	 * same hash falls through to the superclass. Values are cast without a check, so a value of
	 * the wrong type throws ClassCastException.
	 */
	public  java.lang.Object __hx_setField(java.lang.String field, java.lang.Object value, boolean handleProperties)
	{
		{
			if (( field != null ))
			{
				int hash = field.hashCode();
				switch (hash)
				{
					case -8339209:
					{
						if (field.equals("elements"))
						{
							this.elements = (( haxe.root.Array ) (value) );
							return value;
						}
						
						break;
					}
					
					
					case 673924182:
					{
						if (field.equals("elementType"))
						{
							this.elementType = (( formula.ValueType ) (value) );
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
	 * Returns the two data fields directly and wraps each method name in a Closure bound to this
	 * list, so a method can be fetched now and called later; unknown names go to the superclass.
	 */
	public  java.lang.Object __hx_getField(java.lang.String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		{
			if (( field != null ))
			{
				int hash = field.hashCode();
				switch (hash)
				{
					case 96891675:
					{
						if (field.equals("every"))
						{
							return new haxe.lang.Closure(this, "every");
						}
						
						break;
					}
					
					
					case 673924182:
					{
						if (field.equals("elementType"))
						{
							return this.elementType;
						}
						
						break;
					}
					
					
					case -1182381922:
					{
						if (field.equals("toArray"))
						{
							return new haxe.lang.Closure(this, "toArray");
						}
						
						break;
					}
					
					
					case -840528943:
					{
						if (field.equals("unique"))
						{
							return new haxe.lang.Closure(this, "unique");
						}
						
						break;
					}
					
					
					case -8339209:
					{
						if (field.equals("elements"))
						{
							return this.elements;
						}
						
						break;
					}
					
					
					case 102230:
					{
						if (field.equals("get"))
						{
							return new haxe.lang.Closure(this, "get");
						}
						
						break;
					}
					
					
					case 107868:
					{
						if (field.equals("map"))
						{
							return new haxe.lang.Closure(this, "map");
						}
						
						break;
					}
					
					
					case 3314326:
					{
						if (field.equals("last"))
						{
							return new haxe.lang.Closure(this, "last");
						}
						
						break;
					}
					
					
					case 3536116:
					{
						if (field.equals("some"))
						{
							return new haxe.lang.Closure(this, "some");
						}
						
						break;
					}
					
					
					case 97440432:
					{
						if (field.equals("first"))
						{
							return new haxe.lang.Closure(this, "first");
						}
						
						break;
					}
					
					
					case -1274492040:
					{
						if (field.equals("filter"))
						{
							return new haxe.lang.Closure(this, "filter");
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
	 * Calls the named method with arguments cast from dynargs in order. The index for get is
	 * converted with Runtime.toInt. Names not matched here go to the superclass.
	 */
	public  java.lang.Object __hx_invokeField(java.lang.String field, java.lang.Object[] dynargs)
	{
		{
			if (( field != null ))
			{
				int hash = field.hashCode();
				switch (hash)
				{
					case 96891675:
					{
						if (field.equals("every"))
						{
							return this.every(( (haxe.lang.Function) (dynargs[0]) ));
						}
						
						break;
					}
					
					
					case -1182381922:
					{
						if (field.equals("toArray"))
						{
							return this.toArray();
						}
						
						break;
					}
					
					
					case -840528943:
					{
						if (field.equals("unique"))
						{
							return this.unique();
						}
						
						break;
					}
					
					
					case 102230:
					{
						if (field.equals("get"))
						{
							return this.get(( (int) (haxe.lang.Runtime.toInt(dynargs[0])) ));
						}
						
						break;
					}
					
					
					case 107868:
					{
						if (field.equals("map"))
						{
							return this.map(( (formula.ValueType) (dynargs[0]) ), ( (haxe.lang.Function) (dynargs[1]) ));
						}
						
						break;
					}
					
					
					case 3314326:
					{
						if (field.equals("last"))
						{
							return this.last();
						}
						
						break;
					}
					
					
					case 3536116:
					{
						if (field.equals("some"))
						{
							return this.some(( (haxe.lang.Function) (dynargs[0]) ));
						}
						
						break;
					}
					
					
					case 97440432:
					{
						if (field.equals("first"))
						{
							return this.first();
						}
						
						break;
					}
					
					
					case -1274492040:
					{
						if (field.equals("filter"))
						{
							return this.filter(( (haxe.lang.Function) (dynargs[0]) ));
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
	 * Adds only the two data fields, not the methods, before the superclass appends its own names.
	 */
	public  void __hx_getFields(haxe.root.Array<java.lang.String> baseArr)
	{
		baseArr.push("elements");
		baseArr.push("elementType");
		{
			super.__hx_getFields(baseArr);
		}
		
	}
	
	
}
