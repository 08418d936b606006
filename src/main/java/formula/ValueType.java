/*
 * Describes the type of a formula value. Types without parameters are shared instances built once,
 * while TList, TVar and TExist build a new object on each call, with their argument in params.
 * ValueTool tests the index field rather than identity, so two TList calls with the same element
 * type give distinct objects with equal index.
 */
package formula;

import haxe.lang.ParamEnum;

public class ValueType extends ParamEnum {
	
	public  ValueType(int index, java.lang.Object[] params) {
		super(index, params);
	}
	
	
	/**
	 * getTag reads this array by index, so its order must follow the indices given below, up to
	 * TNull at 14.
	 */
	public static final java.lang.String[] __hx_constructs = new java.lang.String[]{"TNumber", "TBoolean", "TDate", "TDateRange", "TList", "TUser", "TRelationPage", "TSelect", "TText", "TFile", "TRollup", "TAny", "TVar", "TExist", "TNull"};
	public static final ValueType TNumber = new ValueType(0, null);
	public static final ValueType TBoolean = new ValueType(1, null);
	public static final ValueType TDate = new ValueType(2, null);
	public static final ValueType TDateRange = new ValueType(3, null);
	public static   ValueType TList(formula.ValueType elementType) {
		return new formula.ValueType(4, new java.lang.Object[]{elementType});
	}
	
	
	public static final ValueType TUser = new ValueType(5, null);
	public static final ValueType TRelationPage = new ValueType(6, null);
	public static final ValueType TSelect = new ValueType(7, null);
	public static final ValueType TText = new ValueType(8, null);
	
	/**
	 * The text type under the name the table and board cells match on; the same instance as TText.
	 */
	public static final ValueType TString = TText;
	public static final ValueType TFile = new ValueType(9, null);
	public static final ValueType TRollup = new ValueType(10, null);
	public static final ValueType TAny = new ValueType(11, null);
	public static   ValueType TVar(int i) {
		return new formula.ValueType(12, new java.lang.Object[]{i});
	}
	
	
	public static   ValueType TExist(formula.TypeExist exist) {
		return new formula.ValueType(13, new java.lang.Object[]{exist});
	}
	
	
	public static final ValueType TNull = new ValueType(14, null);
	
	@Override public   java.lang.String getTag() {
		return formula.ValueType.__hx_constructs[index];
	}
	
	
}
