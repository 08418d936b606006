/*
 * Bridges formula Values and the rest of the program. typeOf maps a Value to its ValueType, the
 * factory methods wrap plain Java data in the matching Value constructor, and fromDynamic and
 * toDynamic convert between Values and untyped objects. The as* accessors unwrap one expected
 * constructor and throw a haxe.Exception with an empty message on any other; a few of them accept
 * null. toString and toText render any Value for display, unwrapping rollups and joining list
 * elements with commas.
 */
package formula;

import haxe.lang.HxObject;

public class ValueTool extends HxObject {
	public    ValueTool(haxe.lang.EmptyObject empty) {
	}
	
	
	public    ValueTool() {
		formula.ValueTool.__hx_ctor_formula_ValueTool(this);
	}
	
	
	protected static   void __hx_ctor_formula_ValueTool(formula.ValueTool tool) {
	}
	
	
	/**
	 * Maps each Value index to its ValueType. Only VList carries a parameter, the element type
	 * read from its ListValue, and a rollup maps to TRollup without looking at the wrapped value.
	 */
	public static   formula.ValueType typeOf(formula.Value v) {
		{
			switch (v.index) {
				case 0:
				{
					return formula.ValueType.TNumber;
				}
				
				
				case 1:
				{
					return formula.ValueType.TBoolean;
				}
				
				
				case 2:
				{
					return formula.ValueType.TDate;
				}
				
				
				case 3:
				{
					return formula.ValueType.TDateRange;
				}
				
				
				case 4:
				{
					return formula.ValueType.TUser;
				}
				
				
				case 5:
				{
					return formula.ValueType.TRelationPage;
				}
				
				
				case 6:
				{
					return formula.ValueType.TSelect;
				}
				
				
				case 7:
				{
					return formula.ValueType.TFile;
				}
				
				
				case 8:
				{
					return formula.ValueType.TRollup;
				}
				
				
				case 9:
				{
					return formula.ValueType.TList(( (( (formula.ListValue) (v.params[0]) )).elementType ));
				}
				
				
				case 10:
				{
					return formula.ValueType.TNull;
				}
				
				
				case 11:
				{
					return formula.ValueType.TText;
				}
				
				
				default:
				{
					return null;
				}
				
			}
			
		}
		
	}
	
	
	/**
	 * Shorthand type constants. Each refers to the same shared instance in ValueType, and
	 * stringType and textType are both TText.
	 */
	public  static   formula.ValueType numberType = formula.ValueType.TNumber;
	
	public  static   formula.ValueType booleanType = formula.ValueType.TBoolean;
	
	public  static   formula.ValueType dateType = formula.ValueType.TDate;
	
	public  static   formula.ValueType dateRangeType = formula.ValueType.TDateRange;
	
	public  static   formula.ValueType userType = formula.ValueType.TUser;
	
	public  static   formula.ValueType stringType = formula.ValueType.TText;
	
	public  static   formula.ValueType selectType = formula.ValueType.TSelect;
	
	public  static   formula.ValueType fileType = formula.ValueType.TFile;
	
	public  static   formula.ValueType rollup = formula.ValueType.TRollup;
	
	public  static   formula.ValueType anyType = formula.ValueType.TAny;
	
	/**
	 * A function value wrapping ValueType.TList, so it must be invoked with an element type to
	 * yield a list type rather than used as a type itself.
	 */
	public  static  haxe.lang.Function listType = new haxe.lang.Closure(formula.ValueType.class, "TList");
	
	public  static   formula.ValueType textType = formula.ValueType.TText;
	
	public  static   formula.ValueType relationPage = formula.ValueType.TRelationPage;
	
	/**
	 * Index 4 is TList in ValueType, not VUser as in Value.
	 */
	public static   boolean isListType(formula.ValueType type) {
		return  ( type.index == 4 ) ;
	}
	
	
	/**
	 * Returns the element type stored in a TList; any other type throws a haxe.Exception with an
	 * empty message.
	 */
	public static   formula.ValueType getListElementType(formula.ValueType type) {
		if (( type.index == 4 )) {
			return ( (formula.ValueType) (type.params[0]) );
		}
		else {
			throw new haxe.Exception("", null, null);
		}
		
	}
	
	
	public static   formula.Value number(double i) {
		return formula.Value.VNumber(i);
	}
	
	
	/**
	 * Builds text without an annotation; the text method below passes one through.
	 */
	public static   formula.Value string(java.lang.String s) {
		return formula.Value.VText(formula.Text.fromString(s, null));
	}
	
	
	public static   formula.Value _boolean(boolean b) {
		return formula.Value.VBoolean(b);
	}
	
	
	public static   formula.Value date(haxe.root.Date d) {
		return formula.Value.VDate(d);
	}
	
	
	public static   formula.Value dateRange(haxe.root.Date fst, haxe.root.Date snd) {
		return formula.Value.VDateRange(new formula.DateRangeValue(fst, snd));
	}
	
	
	/**
	 * Each string passes through Runtime.toString before reaching User. The element* methods below
	 * do the same for bare elements that are not wrapped in a Value.
	 */
	public static   formula.Value user(java.lang.String uuid, java.lang.String n, java.lang.String e) {
		return formula.Value.VUser(new formula.User(haxe.lang.Runtime.toString(uuid), haxe.lang.Runtime.toString(n), haxe.lang.Runtime.toString(e)));
	}
	
	
	public static   formula.Value select(java.lang.String uuid, java.lang.String n) {
		return formula.Value.VSelect(new formula.Select(haxe.lang.Runtime.toString(uuid), haxe.lang.Runtime.toString(n)));
	}
	
	
	public static   formula.Value file(java.lang.String uuid, java.lang.String n) {
		return formula.Value.VFile(new formula.File(haxe.lang.Runtime.toString(uuid), haxe.lang.Runtime.toString(n)));
	}
	
	
	/**
	 * The element array is handed to ListValue together with the declared type; no element is
	 * checked against that type here.
	 */
	public static   formula.Value list(formula.ValueType type, haxe.root.Array<java.lang.Object> es) {
		return formula.Value.VList(new formula.ListValue(type, es));
	}
	
	
	public static   formula.Value text(java.lang.String s, java.lang.Object annotation) {
		return formula.Value.VText(formula.Text.fromString(s, annotation));
	}
	
	
	public static   formula.User elementUser(java.lang.String uuid, java.lang.String n, java.lang.String e) {
		return new formula.User(haxe.lang.Runtime.toString(uuid), haxe.lang.Runtime.toString(n), haxe.lang.Runtime.toString(e));
	}
	
	
	public static   formula.Select elementSelect(java.lang.String uuid, java.lang.String n) {
		return new formula.Select(haxe.lang.Runtime.toString(uuid), haxe.lang.Runtime.toString(n));
	}
	
	
	public static   formula.File elementFile(java.lang.String uuid, java.lang.String n) {
		return new formula.File(haxe.lang.Runtime.toString(uuid), haxe.lang.Runtime.toString(n));
	}
	
	
	public static   formula.Page elementRecord(java.lang.String dbUUID, java.lang.String rUUID, java.lang.String n) {
		return new formula.Page(haxe.lang.Runtime.toString(dbUUID), haxe.lang.Runtime.toString(rUUID), haxe.lang.Runtime.toString(n));
	}
	
	
	public static   formula.Text elementText(java.lang.String s) {
		return formula.Text.fromString(s, null);
	}
	
	
	public static   formula.Value fromDynamic(java.lang.Object v) {
		if (v instanceof haxe.root.Date) {
			return formula.Value.VDate(( (haxe.root.Date) (v) ));
		}
		
		if (v instanceof formula.DateRangeValue) {
			return formula.Value.VDateRange(( (formula.DateRangeValue) (v) ));
		}
		
		if (v instanceof java.lang.String) {
			return formula.Value.VText(formula.Text.fromString(haxe.lang.Runtime.toString(v), null));
		}
		
		if (v instanceof java.lang.Boolean) {
			return formula.Value.VBoolean(haxe.lang.Runtime.toBool(( (java.lang.Boolean) (v) )));
		}
		
		if (v instanceof formula.User) {
			return formula.Value.VUser(( (formula.User) (v) ));
		}
		
		if (v instanceof formula.Select) {
			return formula.Value.VSelect(( (formula.Select) (v) ));
		}
		
		if (v instanceof formula.File) {
			return formula.Value.VFile(( (formula.File) (v) ));
		}
		
		if (v instanceof formula.Page) {
			return formula.Value.VRelationPage(( (formula.Page) (v) ));
		}
		
		if (v instanceof formula.Text) {
			return formula.Value.VText(( (formula.Text) (v) ));
		}
		
		if (v instanceof formula.ListValue) {
			return formula.Value.VList(( (formula.ListValue) (v) ));
		}
		else {
			return formula.Value.VNumber(haxe.lang.Runtime.toDouble(v));
		}
		
	}
	
	
	/**
	 * Inverse of fromDynamic for most constructors: numbers come back as Double, and for the
	 * others the payload object itself is returned. VRollup and VNull have no case and fall to the
	 * default, so both give null, as does a null argument.
	 */
	public static   java.lang.Object toDynamic(formula.Value v) {
		if (( v == null )) {
			return null;
		}
		else {
			switch (v.index) {
				case 0:
				{
					return haxe.lang.Runtime.toDouble(v.params[0]);
				}
				
				
				case 1:
				{
					return haxe.lang.Runtime.toBool(( (java.lang.Boolean) (v.params[0]) ));
				}
				
				
				case 2:
				{
					return ( (haxe.root.Date) (v.params[0]) );
				}
				
				
				case 3:
				{
					return ( (formula.DateRangeValue) (v.params[0]) );
				}
				
				
				case 4:
				{
					return ( (formula.User) (v.params[0]) );
				}
				
				
				case 5:
				{
					return ( (formula.Page) (v.params[0]) );
				}
				
				
				case 6:
				{
					return ( (formula.Select) (v.params[0]) );
				}
				
				
				case 7:
				{
					return ( (formula.File) (v.params[0]) );
				}
				
				
				case 9:
				{
					return ( (formula.ListValue) (v.params[0]) );
				}
				
				
				case 11:
				{
					return ( (formula.Text) (v.params[0]) );
				}
				
				
				default:
				{
					return null;
				}
				
			}
			
		}
		
	}
	
	
	/**
	 * Returns a Double or null rather than a primitive. A number passes through, and text is
	 * parsed, with text that does not parse giving null. For example, text ' "3.5" ' trims to
	 * "3.5", loses its quotes and parses to 3.5. Every other constructor throws.
	 */
	public static   java.lang.Object asNumber(formula.Value v) {
		switch (v.index) {
			case 0:
			{
				return haxe.lang.Runtime.toDouble(v.params[0]);
			}
			
			
			case 11:
			{
				formula.Text t = ( (formula.Text) (v.params[0]) );
				java.lang.String trim = t.plainText().trim();
				// A number written in double quotes is parsed without the quotes
				java.lang.String trimmed = ( ( trim.startsWith("\"") && trim.endsWith("\"") ) ? haxe.lang.StringExt.substring(trim, 1, trim.length() - 1) : trim );
				double res = haxe.root.Std.parseFloat(trimmed);
				// parseFloat signals failure with NaN, which is turned into null so callers can
				// tell it apart from a number.
				if (java.lang.Double.isNaN(res)) {
					return null;
				}
				else {
					return res;
				}
				
			}
			
			
			default:
			{
				throw new haxe.Exception("", null, null);
			}
			
		}
		
	}
	
	
	/**
	 * A null Value reads as the empty string. Otherwise only text is accepted, and plainText drops
	 * its annotation.
	 */
	public static   java.lang.String asString(formula.Value v) {
		if (( v == null )) {
			return "";
		}
		else {
			if (( v.index == 11 )) {
				return ( (formula.Text) (v.params[0]) ).plainText();
			}
			else {
				throw new haxe.Exception("", null, null);
			}
			
		}
		
	}
	
	
	/**
	 * Only a Java null, false, and text whose empty() is true count as false. Every other
	 * constructor counts as true, VNull and the number zero included.
	 */
	public static   boolean asBoolean(formula.Value v) {
		if (( v == null )) {
			return false;
		}
		else {
			switch (v.index) {
				case 1:
				{
					return haxe.lang.Runtime.toBool(( (java.lang.Boolean) (v.params[0]) ));
				}
				
				
				case 11:
				{
					return ( ! (( ( (formula.Text) (v.params[0]) ).empty() )) );
				}
				
				
				default:
				{
					return true;
				}
				
			}
			
		}
		
	}
	
	
	/**
	 * Unlike toText, this accepts only text and returns it as it is, annotation included; a null
	 * Value gives a fresh empty Text.
	 */
	public static   formula.Text asText(formula.Value v) {
		if (( v == null )) {
			return formula.Text.fromString("", null);
		}
		else {
			if (( v.index == 11 )) {
				return ( (formula.Text) (v.params[0]) );
			}
			else {
				throw new haxe.Exception("", null, null);
			}
			
		}
		
	}
	
	
	/**
	 * A date range reads as its start date, so its end is lost; any other constructor throws.
	 */
	public static   haxe.root.Date asDate(formula.Value v) {
		switch (v.index) {
			case 2:
			{
				return ( (haxe.root.Date) (v.params[0]) );
			}
			
			
			case 3:
			{
				return ( (formula.DateRangeValue) (v.params[0]) ).start;
			}
			
			
			default:
			{
				throw new haxe.Exception("", null, null);
			}
			
		}
		
	}
	
	
	public static   formula.Page asPage(formula.Value v) {
		if (( v.index == 5 )) {
			return ( (formula.Page) (v.params[0]) );
		}
		else {
			throw new haxe.Exception("", null, null);
		}
		
	}
	
	
	public static   formula.User asUser(formula.Value v) {
		if (( v.index == 4 )) {
			return ( (formula.User) (v.params[0]) );
		}
		else {
			throw new haxe.Exception("", null, null);
		}
		
	}
	
	
	public static   formula.Select asSelect(formula.Value v) {
		if (( v.index == 6 )) {
			return ( (formula.Select) (v.params[0]) );
		}
		else {
			throw new haxe.Exception("", null, null);
		}
		
	}
	
	
	public static   formula.File asFile(formula.Value v) {
		if (( v.index == 7 )) {
			return ( (formula.File) (v.params[0]) );
		}
		else {
			throw new haxe.Exception("", null, null);
		}
		
	}
	
	
	/**
	 * The reverse widening: a single date becomes a range whose start and end are the same Date
	 * object.
	 */
	public static   formula.DateRangeValue asDateRange(formula.Value v) {
		switch (v.index) {
			case 2:
			{
				formula.DateRangeValue range = null;
				{
					haxe.root.Date date = ( (haxe.root.Date) (v.params[0]) );
					range = new formula.DateRangeValue(date, date);
				}
				
				return range;
			}
			
			
			case 3:
			{
				return ( (formula.DateRangeValue) (v.params[0]) );
			}
			
			
			default:
			{
				throw new haxe.Exception("", null, null);
			}
			
		}
		
	}
	
	
	/**
	 * Unlike the other accessors, a null Value yields null here, so callers must check the result.
	 */
	public static   formula.ListValue asList(formula.Value v) {
		if (( v == null )) {
			return null;
		}
		else {
			if (( v.index == 9 )) {
				return ( (formula.ListValue) (v.params[0]) );
			}
			else {
				throw new haxe.Exception("", null, null);
			}
			
		}
		
	}
	
	
	/**
	 * Turns a double into a short string. Std.string gives the full form. e is the position of the
	 * last dot (-1 when there is none), and d - 1 is the count of digits after it.
	 */
	public static   java.lang.String formatFloat(double value) {
		java.lang.String str = haxe.root.Std.string(value);
		int e = haxe.lang.StringExt.lastIndexOf(str, ".", null);
		int d = ( str.length() - e );
		// Many decimal digits: try a shorter rounding first
		if ( ( e >= 0 ) && ( ( d - 1 ) >= 10 ) ) {
			double tmp = ((double) (10) );
			// Rounds at 10^max(10, d - 7). A value shown as 0.30000000000000004 has 17 decimals,
			// so d = 18 and it rounds at 10^11. That gives 30000000000 after flooring and 0.3
			// after dividing back.
			tmp = Math.pow(tmp, Math.max(10.0, ( d - 7 )));
			double tmp1 = ( value * tmp );
			tmp1 = ( tmp1 + 0.5 );
			double tmp2 = Math.floor(tmp1);
			tmp2 = ( tmp2 / tmp );
			java.lang.String v = haxe.root.Std.string(tmp2);
			int l = ( str.length() - v.length() );
			// The shorter string is kept only when it drops at least 4 characters and at least d -
			// 13. For 0.3 it drops 16 of 19 characters, so it is kept.
			if (( ( l >= ( d - 13 ) ) && ( ( str.length() - v.length() ) >= 4 ) )) {
				return v;
			}
			
		}
		
		// Otherwise the value is rounded half up at 12 decimals, which leaves short values such as
		// 2.5 unchanged.
		double tmp3 = ((double) (value) );
		tmp3 = ( tmp3 * 1E12 );
		tmp3 = ( tmp3 + 0.5 );
		double tmp4 = Math.floor(tmp3);
		tmp4 = ( tmp4 / 1E12 );
		return haxe.root.Std.string(tmp4);
	}
	
	
	/**
	 * Renders a Value as plain display text. The loop lets a rollup be replaced by its inner value
	 * and rendered again without recursion, and a null Value at any point ends in the empty
	 * string.
	 */
	public static   java.lang.String toString(formula.Value v) {
		{
			while (v != null) {
				switch (v.index) {
					case 0:
					{
						{
							double i = haxe.lang.Runtime.toDouble(v.params[0]);
							// A NaN number renders as the empty string rather than as NaN.
							if (java.lang.Double.isNaN(i)) {
								return "";
							}
							else {
								return formula.ValueTool.formatFloat(i);
							}
							
						}
						
					}
					
					
					case 1:
					{
						boolean b = haxe.lang.Runtime.toBool(( (java.lang.Boolean) (v.params[0]) ));
						if (b) {
							return "true";
						}
						else {
							return "false";
						}
						
					}
					
					
					case 2:
					{
						return ( (haxe.root.Date) (v.params[0]) ).toString();
					}
					
					
					case 3:
					{
						{
							formula.DateRangeValue range = ( (formula.DateRangeValue) (v.params[0]) );
							// A range is shown as the start, an arrow and the end, each in
							// Date.toString form.
							return ( ( range.start.toString() + " \u2192 " ) + range.end.toString() );
						}
						
					}
					
					
					case 4:
					{
						return ( (formula.User) (v.params[0]) ).name;
					}
					
					
					case 5:
					{
						return ( (formula.Page) (v.params[0]) ).name;
					}
					
					
					case 6:
					{
						return ( (formula.Select) (v.params[0]) ).name;
					}
					
					
					case 7:
					{
						return ( (formula.File) (v.params[0]) ).name;
					}
					
					
					case 8:
					{
						// A rollup is shown as its inner value
						v = ( (formula.Value) (v.params[0]) );
						continue;
					}
					
					
					case 9:
					{
						{
							// Each element is rendered by calling this method through a closure,
							// so nested lists and rollups render too. The parts are joined with
							// commas and no spaces: texts a and b give a,b.
							haxe.root.Array<formula.Value> arr = ( (formula.ListValue) (v.params[0]) ).toArray();
							haxe.lang.Function f = new haxe.lang.Closure(formula.ValueTool.class, "toString");
							haxe.root.Array<java.lang.String> parts = new haxe.root.Array<java.lang.String>();
							{
								int index = 0;
								int length = arr.length;
								while (( index < length )) {
									int i = index++;
									parts.push(haxe.lang.Runtime.toString(f.__hx_invoke1_o(0.0, arr.__get(i))));
								}
								
							}
							
							return parts.join(",");
						}
						
					}
					
					
					case 10:
					{
						return "";
					}
					
					
					case 11:
					{
						// plainText drops any annotation the text carries.
						java.lang.Object annotated = v.params[0];
						return ( (formula.Text) (annotated) ).plainText();
					}
					
					
					default:
					{
						continue;
					}
					
				}
				
			}
			
			return "";
		}
		
	}
	
	
	/**
	 * Same cases and rendering as toString, wrapped in Text. The only difference is that a text
	 * Value is returned as the same Text object, with its annotation kept.
	 */
	public static   formula.Text toText(formula.Value v) {
		{
			while (v != null) {
				switch (v.index) {
					case 0:
					{
						{
							double i = haxe.lang.Runtime.toDouble(v.params[0]);
							if (java.lang.Double.isNaN(i)) {
								return formula.Text.fromString("", null);
							}
							else {
								return formula.Text.fromString(formula.ValueTool.formatFloat(i), null);
							}
							
						}
						
					}
					
					
					case 1:
					{
						boolean b = haxe.lang.Runtime.toBool(( (java.lang.Boolean) (v.params[0]) ));
						if (b) {
							return formula.Text.fromString("true", null);
						}
						else {
							return formula.Text.fromString("false", null);
						}
						
					}
					
					
					case 2:
					{
						return formula.Text.fromString(( (haxe.root.Date) (v.params[0]) ).toString(), null);
					}
					
					
					case 3:
					{
						{
							formula.DateRangeValue range = ( (formula.DateRangeValue) (v.params[0]) );
							return formula.Text.fromString(( ( range.start.toString() + " \u2192 " ) + range.end.toString() ), null);
						}
						
					}
					
					
					case 4:
					{
						return formula.Text.fromString(( (formula.User) (v.params[0]) ).name, null);
					}
					
					
					case 5:
					{
						return formula.Text.fromString(( (formula.Page) (v.params[0]) ).name, null);
					}
					
					
					case 6:
					{
						return formula.Text.fromString(( (formula.Select) (v.params[0]) ).name, null);
					}
					
					
					case 7:
					{
						return formula.Text.fromString(( (formula.File) (v.params[0]) ).name, null);
					}
					
					
					case 8:
					{
						// A rollup is shown as its inner value
						v = ( (formula.Value) (v.params[0]) );
						continue;
					}
					
					
					case 9:
					{
						{
							// List elements still go through toString, so any annotation on
							// element texts is lost and only the joined string is wrapped.
							haxe.root.Array<formula.Value> arr = ( (formula.ListValue) (v.params[0]) ).toArray();
							haxe.lang.Function f = new haxe.lang.Closure(formula.ValueTool.class, "toString");
							haxe.root.Array<java.lang.String> parts = new haxe.root.Array<java.lang.String>();
							{
								int index = 0;
								int length = arr.length;
								while (( index < length )) {
									int i = index++;
									parts.push(haxe.lang.Runtime.toString(f.__hx_invoke1_o(0.0, arr.__get(i))));
								}
								
							}
							
							return formula.Text.fromString(parts.join(","), null);
						}
						
					}
					
					
					case 10:
					{
						return formula.Text.fromString("", null);
					}
					
					
					case 11:
					{
						java.lang.Object annotated = v.params[0];
						return ( (formula.Text) (annotated) );
					}
					
					
					default:
					{
						continue;
					}
					
				}
				
			}
			
			return formula.Text.fromString("", null);
		}
		
	}
	
	
	/**
	 * Names each ValueType by its index. TText is named string, and TVar and TExist throw rather
	 * than return a name.
	 */
	public static   java.lang.String nameOfType(formula.ValueType ty) {
		{
			switch (ty.index) {
				case 0:
				{
					return "number";
				}
				
				
				case 1:
				{
					return "boolean";
				}
				
				
				case 2:
				{
					return "date";
				}
				
				
				case 3:
				{
					return "dateRange";
				}
				
				
				case 4:
				{
					return "list";
				}
				
				
				case 5:
				{
					return "user";
				}
				
				
				case 6:
				{
					return "relationPage";
				}
				
				
				case 7:
				{
					return "select";
				}
				
				
				case 8:
				{
					return "string";
				}
				
				
				case 9:
				{
					return "file";
				}
				
				
				case 10:
				{
					return "rollup";
				}
				
				
				case 11:
				{
					return "any";
				}
				
				
				case 12:
				{
					throw new haxe.Exception("nameOfType unreachable", null, null);
				}
				
				
				case 13:
				{
					throw new haxe.Exception("nameOfType unreachable", null, null);
				}
				
				
				case 14:
				{
					return "null";
				}
				
				
				default:
				{
					return null;
				}
				
			}
			
		}
		
	}
	
	
}
