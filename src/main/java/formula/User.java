/*
 * Holds one user's uuid, name and email, and lets the haxe runtime read, write and list those
 * three fields by name. The three-argument constructor passes its arguments to a static
 * initializer that stores them, while the EmptyObject constructor leaves every field null. Writes
 * by name coerce the value to a string with Runtime.toString, reads return the stored string, and
 * any other name is handed on to HxObject.
 */
package formula;

import haxe.lang.HxObject;

public class User extends HxObject {
	public    User(haxe.lang.EmptyObject empty) {
	}
	
	
	public    User(java.lang.String uuid, java.lang.String name, java.lang.String email) {
		formula.User.__hx_ctor_formula_User(this, uuid, name, email);
	}
	
	
	/**
	 * Stores the three strings exactly as given; no null check is made, so a null uuid, name or
	 * email is kept as null.
	 */
	protected static   void __hx_ctor_formula_User(formula.User user, java.lang.String uuid, java.lang.String name, java.lang.String email) {
		user.uuid = uuid;
		user.name = name;
		user.email = email;
	}
	
	
	public  java.lang.String uuid;
	
	public  java.lang.String email;
	
	public  java.lang.String name;
	
	
	@Override public   java.lang.Object __hx_setField(java.lang.String field, java.lang.Object value, boolean handleProperties) {
		if (field != null) {
			// The hash only picks a branch; equals then confirms the name, so a different name
			// with the same hash breaks out of the switch and reaches the superclass call below.
			switch (field.hashCode()) {
				case 3601339:
				{
					if (field.equals("uuid")) {
						this.uuid = haxe.lang.Runtime.toString(value);
						return value;
					}
					break;
				}
				
				
				case 96619420:
				{
					if (field.equals("email")) {
						this.email = haxe.lang.Runtime.toString(value);
						return value;
					}
					break;
				}
				
				
				case 3373707:
				{
					if (field.equals("name")) {
						this.name = haxe.lang.Runtime.toString(value);
						return value;
					}
					break;
				}
				
				
				default:
				{
					break;
				}
				
			}
		}
		
		return super.__hx_setField(field, value, handleProperties);
	}
	
	
	@Override public   java.lang.Object __hx_getField(java.lang.String field, boolean throwErrors, boolean isCheck, boolean handleProperties) {
		if (field != null) {
			switch (field.hashCode()) {
				case 3601339:
				{
					if (field.equals("uuid")) {
						return this.uuid;
					}
					break;
				}
				
				
				case 96619420:
				{
					if (field.equals("email")) {
						return this.email;
					}
					break;
				}
				
				
				case 3373707:
				{
					if (field.equals("name")) {
						return this.name;
					}
					break;
				}
				
				
				default:
				{
					break;
				}
				
			}
		}
		
		return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
	}
	
	
	/**
	 * Pushes the three own field names before anything the superclass adds, so they come first in
	 * the array.
	 */
	@Override public   void __hx_getFields(haxe.root.Array<java.lang.String> baseArr) {
		baseArr.push("uuid");
		baseArr.push("email");
		baseArr.push("name");
		{
			super.__hx_getFields(baseArr);
		}
		
	}
	
	
}
