package formula;

import haxe.ds.IntMap;
import haxe.lang.Function;

public class TypeCheckerTypeVarSubstitution extends Function
{
	public TypeCheckerTypeVarSubstitution(IntMap<formula.ValueType> tvarToInstantiatedType, Function[] map)
	{
		super(1, 0);
		this.tvarToInstantiatedType = tvarToInstantiatedType;
		this.map = map;
	}
	
	
	/**
	 * Replaces each type variable that has an entry in the map with its instantiated type, going
	 * inside list element types through map[0]. Everything else is returned unchanged, including
	 * unmapped variables.
	 */
	@Override public Object __hx_invoke1_o(double __fn_float1, Object type)
	{
		ValueType type1 = (((type == haxe.lang.Runtime.undefined)) ? (((ValueType) (((Object) (__fn_float1) )) )) : (((ValueType) (type) )));
		{
			int index_ = type1.index;
			switch (index_)
			{
				case 4:
				{
					ValueType elementType = ((ValueType) (type1.params[0]) );
					// map[0] is read when called, not when built, so it may point back to this
					// same function to recurse.
					ValueType mappedElementType = (ValueType) map[0].__hx_invoke1_o(((double) (0) ), elementType);
					return ValueType.TList(mappedElementType);
				}
				
				
				case 12:
				{
					int tvarIndex = ((int) (haxe.lang.Runtime.toInt(type1.params[0])) );
					if (this.tvarToInstantiatedType.exists(tvarIndex)){
						return tvarToInstantiatedType.get(tvarIndex);
					}
					
					break;
				}
				
				
				default:
				{
					break;
				}
				
			}
			
		}
		
		return type1;
	}
	
	
	public IntMap<formula.ValueType> tvarToInstantiatedType;
	
	public Function[] map;
	
}
