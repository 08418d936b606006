/*
 * Holds a start and an end Date as a plain pair, with no check on their order. The overrides
 * expose both fields by name to the Haxe runtime's dynamic field access. Reads and writes of
 * "start" or "end" go straight to the fields, and any other name falls through to HxObject.
 */
package formula;

import haxe.lang.EmptyObject;
import haxe.lang.HxObject;
import haxe.root.Array;
import haxe.root.Date;

public class DateRangeValue extends HxObject {
	/**
	 * Skips __hx_ctor_formula_DateRangeValue, so both dates stay null.
	 */
	public    DateRangeValue(EmptyObject empty) {
	}
	
	
	public    DateRangeValue(Date start, Date end) {
		formula.DateRangeValue.__hx_ctor_formula_DateRangeValue(this, start, end);
	}
	
	
	protected static void __hx_ctor_formula_DateRangeValue(formula.DateRangeValue __hx_this, Date start, Date end) {
		__hx_this.start = start;
		__hx_this.end = end;
	}
	
	
	@Override public   Object __hx_setField(String field, Object value, boolean handleProperties) {
		// A null field name is mapped to the empty string so the string switch does not throw, and
		// the call then falls through to the superclass.
		switch ((field == null) ? "" : field) {
			case "end":
			{
				this.end = ((Date) (value) );
				return value;
			}
			
			
			case "start":
			{
				this.start = ((Date) (value) );
				return value;
			}
			
			
			default:
			{
				return super.__hx_setField(field, value, handleProperties);
			}
			
		}
		
	}
	
	
	@Override public   Object __hx_getField(String field, boolean throwErrors, boolean isCheck, boolean handleProperties) {
		switch ((field == null) ? "" : field) {
			case "end":
			{
				return this.end;
			}
			
			
			case "start":
			{
				return this.start;
			}
			
			
			default:
			{
				return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
			}
			
		}
		
	}
	
	
	@Override public   void __hx_getFields(Array<String> baseArr) {
		// Adds this class's field names before the superclass appends its own.
		baseArr.push("end");
		baseArr.push("start");
		super.__hx_getFields(baseArr);
	}
	
	
	public Date start;
	
	public Date end;
	
}
