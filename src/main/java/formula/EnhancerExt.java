/*
 * Holds a link, text and background colours and five style flags, and exposes them by name to the
 * Haxe dynamic runtime. __hx_setField and __hx_getField map each of the eight names to its Java
 * field and pass any other name, or a null name, to HxObject. __hx_getFields adds the eight names
 * ahead of the superclass's own.
 */
package formula;

import haxe.root.Array;

public class EnhancerExt extends haxe.lang.HxObject
{
	/**
	 * Skips the init hook; the no-arg constructor runs it, and the hook has no body.
	 */
	public EnhancerExt(haxe.lang.EmptyObject empty)
	{
	}
	
	public EnhancerExt()
	{
		formula.EnhancerExt.__hx_ctor_formula_EnhancerExt(this);
	}	
	
	public String link;
	public String textColor;
	public String backgroundColor;
	
	public boolean bold;
	public boolean code;
	public boolean italic;
	public boolean lineThrough;
	public boolean underline;
	
	/**
	 * For the flag names, value is cast to java.lang.Boolean, so a value of another type throws
	 * ClassCastException. The method returns the argument as given, not the converted field.
	 */
	@Override public java.lang.Object __hx_setField(java.lang.String field, java.lang.Object value, boolean handleProperties)
	{
		if (field != null)
		{
			switch (field)
			{
				case "link":
				this.link = haxe.lang.Runtime.toString(value);
				return value;
				case "underline":
				this.underline = haxe.lang.Runtime.toBool(((java.lang.Boolean) (value) ));
				return value;
				case "code":
				this.code = haxe.lang.Runtime.toBool(((java.lang.Boolean) (value) ));
				return value;
				case "textColor":
				this.textColor = haxe.lang.Runtime.toString(value);
				return value;
				case "lineThrough":
				this.lineThrough = haxe.lang.Runtime.toBool(((java.lang.Boolean) (value) ));
				return value;
				case "italic":
				this.italic = haxe.lang.Runtime.toBool(((java.lang.Boolean) (value) ));
				return value;
				case "bold":
				this.bold = haxe.lang.Runtime.toBool(((java.lang.Boolean) (value) ));
				return value;
				case "backgroundColor":
				this.backgroundColor = haxe.lang.Runtime.toString(value);
				return value;
				default:
				{
					return super.__hx_setField(field, value, handleProperties);
				}
				
			}
		}
		
		return super.__hx_setField(field, value, handleProperties);
	}
	
	/**
	 * Flag fields come back boxed as java.lang.Boolean.
	 */
	@Override public java.lang.Object __hx_getField(java.lang.String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		if (field != null)
		{
			switch (field)
			{
				case "link":
				return this.link;
				case "underline":
				return this.underline;
				case "code":
				return this.code;
				case "textColor":
				return this.textColor;
				case "lineThrough":
				return this.lineThrough;
				case "italic":
				return this.italic;
				case "bold":
				return this.bold;
				case "backgroundColor":
				return this.backgroundColor;
				default:
				{
					return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
				}
				
			}
		}
		
		return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
	}
	
	/**
	 * The names are pushed before super is called, so they precede the inherited names in baseArr.
	 */
	@Override public void __hx_getFields(Array<java.lang.String> baseArr)
	{
		baseArr.push("link");
		baseArr.push("underline");
		baseArr.push("code");
		baseArr.push("textColor");
		baseArr.push("lineThrough");
		baseArr.push("italic");
		baseArr.push("backgroundColor");
		baseArr.push("bold");
		
		super.__hx_getFields(baseArr);
	}
	
	
	protected static void __hx_ctor_formula_EnhancerExt(formula.EnhancerExt me)
	{
	}
}
