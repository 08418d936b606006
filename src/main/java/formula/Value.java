/*
 * Tagged union of formula values. Each factory stores its constructor index and a one-element
 * params array holding the payload, and getTag looks the index up in __hx_constructs. VRollup
 * wraps another Value, and VNull is one shared instance with null params. These indices differ
 * from those of ValueType (4 is VUser here but TList there), so code that switches on index must
 * use the right table.
 */
package formula;

import haxe.lang.ParamEnum;

public class Value extends ParamEnum {
	
	public  Value(int index, java.lang.Object[] params) {
		super(index, params);
	}
	
	
	/**
	 * The order must match the indices the factories pass, since getTag reads this array at index.
	 */
	public static final java.lang.String[] __hx_constructs = new java.lang.String[]{"VNumber", "VBoolean", "VDate", "VDateRange", "VUser", "VRelationPage", "VSelect", "VFile", "VRollup", "VList", "VNull", "VText"};
	public static   Value VNumber(double value) {
		return new formula.Value(0, new java.lang.Object[]{value});
	}
	
	public static   Value VBoolean(boolean value) {
		return new formula.Value(1, new java.lang.Object[]{value});
	}
	
	public static   Value VDate(haxe.root.Date value) {
		return new formula.Value(2, new java.lang.Object[]{value});
	}
	
	public static   Value VDateRange(formula.DateRangeValue value) {
		return new formula.Value(3, new java.lang.Object[]{value});
	}
	
	public static   Value VUser(formula.User value) {
		return new formula.Value(4, new java.lang.Object[]{value});
	}
	
	public static   Value VRelationPage(formula.Page value) {
		return new formula.Value(5, new java.lang.Object[]{value});
	}
	
	public static   Value VSelect(formula.Select value) {
		return new formula.Value(6, new java.lang.Object[]{value});
	}
	
	public static   Value VFile(formula.File value) {
		return new formula.Value(7, new java.lang.Object[]{value});
	}
	
	public static   Value VRollup(formula.Value value) {
		return new formula.Value(8, new java.lang.Object[]{value});
	}
	
	public static   Value VList(formula.ListValue value) {
		return new formula.Value(9, new java.lang.Object[]{value});
	}
	
	public static final Value VNull = new Value(10, null);
	public static   Value VText(formula.Text text) {
		return new formula.Value(11, new java.lang.Object[]{text});
	}
	
	
	@Override public   java.lang.String getTag() {
		return formula.Value.__hx_constructs[index];
	}
	
	
}
