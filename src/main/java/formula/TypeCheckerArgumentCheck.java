package formula;

import haxe.lang.Function;
import haxe.root.Array;

public class TypeCheckerArgumentCheck extends Function
{
	public TypeCheckerArgumentCheck(formula.TypeChecker _gthis)
	{
		super(2, 0);
		this._gthis = _gthis;
	}
	
	
	/**
	 * Fails only when the argument's type is not a subtype of expected and expected has index 13.
	 * It then reports the type unwrapped from TypeExist. In every other case the mismatch is
	 * ignored and null is returned.
	 */
	@Override public Object __hx_invoke2_o(double __fn_float1, Object argument, double __fn_float2, Object expectedType)
	{
		// An undefined object argument means the value arrived in the double slot instead.
		ValueType expected = (((expectedType == haxe.lang.Runtime.undefined)) ? (((ValueType) (((Object) (__fn_float2) )) )) : (((ValueType) (expectedType) )));
		Object arg = (((argument == haxe.lang.Runtime.undefined)) ? (((Object) (__fn_float1) )) : (argument));
		if (( ! (this._gthis.subtype(((ValueType) (haxe.lang.Runtime.getField(arg, ((String) ("type") ), true)) ), expected)) )){
			if (( expected.index == 13 )){
				throw new formula.ParseException(formula.Error.TypeMismatch(arg, new Array<formula.ValueType>(new formula.ValueType[]{((TypeExist) (expected.params[0]) ).resolvedType})));
			}
			
		}
		
		return null;
	}
	
	
	public formula.TypeChecker _gthis;
	
}
