/*
 * Keeps a chain of name-to-value scopes for formula evaluation. Each Env holds its own bindings
 * map and an optional parent. lookup searches the nearest scope first and then each ancestor in
 * turn. The static top scope has no parent and is built once when the class loads. The three __hx_
 * overrides let the Haxe runtime read, write and call members by string name, and hand any name
 * they don't handle to HxObject.
 */
package formula;

import haxe.lang.Closure;
import haxe.lang.EmptyObject;
import haxe.lang.HxObject;
import haxe.lang.Runtime;
import haxe.root.Array;
import haxe.ds.StringMap;

public class Env
extends HxObject
{
    /**
     * Skips all setup, so bindings and parent stay null until something assigns them, for example
     * through __hx_setField. Calling lookup before bindings is set throws a NullPointerException.
     */
    public Env(EmptyObject empty)
    {
    }
    
    
    public Env(Env parent)
    {
        formula.Env.__hx_ctor_formula_Env(this, parent);
    }
    
    
    /**
     * Each scope gets its own new, empty map, so bindings made in a child never show up in its
     * parent or its siblings.
     */
    protected static void __hx_ctor_formula_Env(formula.Env env, formula.Env parent)
    {
        env.parent = parent;
        env.bindings = new StringMap<formula.Value>();
    }
    
    
    /**
     * Root scope. Its null parent is what ends the upward walk in lookup.
     */
    public static formula.Env top;
    
    static
    {
        formula.Env.top = new formula.Env(((formula.Env) (null) ));
    }
    
    
    public StringMap<formula.Value> bindings;
    
    public formula.Env parent;
    
    // Looks the name up in this scope first, then walks up the parent chain.
    public Value lookup(String name)
    {
        // The test is exists, not a null check on get. So a name bound to null in this scope still
        // hides the same name in any parent and returns null. For example, if a child binds x to
        // null and its parent binds x to 5, lookup("x") on the child returns null. A name bound in
        // no scope also returns null rather than throwing.
        if (this.bindings.exists(name))
        {
            return this.bindings.get(name);
        }
        
        if (this.parent != null)
        {
            return this.parent.lookup(name);
        }
        
        return null;
    }
    
    
    /**
     * Assigns a field named at runtime. The switch on hashCode narrows the candidates, and equals
     * confirms the name, because two strings can share a hash. Names other than "bindings" and
     * "parent" go to HxObject. A value of the wrong class throws ClassCastException at the cast.
     */
    @Override public Object __hx_setField(String field, Object value, boolean handleProperties)
    {
        {
            int fieldIndex = 0;
            // A null name is mapped to 0 so that hashCode is never called on null. 0 matches no
            // case, so the call falls through to the superclass.
            switch ((field == null) ? 0 : field.hashCode())
            {
                case 940122766:
                {
                    if (field.equals("bindings"))
                    {
                        fieldIndex = 2;
                    }
                    
                    break;
                }
                
                
                case -995424086:
                {
                    if (field.equals("parent"))
                    {
                        fieldIndex = 1;
                    }
                    
                    break;
                }
                
                
                default:
                {
                    fieldIndex = -1;
                    break;
                }
                
            }
            
            // These index numbers only mean something inside this method. __hx_getField numbers
            // the same fields differently.
            switch (fieldIndex)
            {
                case 2:
                {
                    this.bindings = ((StringMap<formula.Value>) (value) );
                    return value;
                }
                
                
                case 1:
                {
                    this.parent = ((formula.Env) (value) );
                    return value;
                }
                
                
                default:
                {
                    return super.__hx_setField(field, value, handleProperties);
                }
                
            }
            
        }
        
    }
    
    
    /**
     * "lookup" returns a Closure bound to this Env, not the result of a lookup, so dynamic code
     * gets something it can call later.
     */
    @Override public Object __hx_getField(String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
    {
        {
            int fieldIndex = 0;
            switch ((field == null) ? 0 : field.hashCode())
            {
                case 940122766:
                {
                    if (field.equals("bindings"))
                    {
                        fieldIndex = 3;
                    }
                    
                    break;
                }
                
                
                case -995424086:
                {
                    if (field.equals("parent"))
                    {
                        fieldIndex = 2;
                    }
                    
                    break;
                }
                
                
                case -1097094790:
                {
                    if (field.equals("lookup"))
                    {
                        fieldIndex = 1;
                    }
                    
                    break;
                }
                
                
                default:
                {
                    fieldIndex = -1;
                    break;
                }
                
            }
            
            switch (fieldIndex)
            {
                case 3:
                {
                    return this.bindings;
                }
                
                
                case 2:
                {
                    return this.parent;
                }
                
                
                case 1:
                {
                    return new Closure(this, "lookup");
                }
                
                
                default:
                {
                    return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
                }
                
            }
            
        }
        
    }
    
    
    /**
     * Only "lookup" is handled. Its single argument is converted with Runtime.toString. If dynargs
     * is empty, the call throws ArrayIndexOutOfBoundsException.
     */
    @Override public Object __hx_invokeField(String field, Object[] dynargs)
    {
        {
            int fieldIndex = 0;
            switch ((field == null) ? 0 : field.hashCode())
            {
                case -1097094790:
                {
                    if (field.equals("lookup"))
                    {
                        fieldIndex = 1;
                    }
                    
                    break;
                }
                
                
                default:
                {
                    fieldIndex = -1;
                    break;
                }
                
            }
            
            switch (fieldIndex)
            {
                case 1:
                {
                    return this.lookup(Runtime.toString(dynargs[0]));
                }
                
                
                default:
                {
                    return super.__hx_invokeField(field, dynargs);
                }
                
            }
            
        }
        
    }
    
    
    /**
     * Lists the two data fields but not the lookup method. The superclass then adds its own fields
     * to the same array.
     */
    @Override public void __hx_getFields(Array<String> baseArr)
    {
        baseArr.push("bindings");
        baseArr.push("parent");
        super.__hx_getFields(baseArr);
    }
    
    
}
