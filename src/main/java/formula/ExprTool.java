/*
 * Static helpers that read an untyped expression node through its dynamic "type" and "desc"
 * fields. They let callers inspect nodes without a compile-time type.
 */
package formula;

import haxe.lang.EmptyObject;
import haxe.lang.HxObject;
import haxe.lang.Runtime;

public class ExprTool
extends HxObject
{
    public ExprTool(EmptyObject empty)
    {
    }


    public ExprTool()
    {
        formula.ExprTool.__hx_ctor_formula_ExprTool(this);
    }


    protected static void __hx_ctor_formula_ExprTool(formula.ExprTool tool)
    {
    }


    public static ValueType typeOf(Object e)
    {
        return ((ValueType) (Runtime.getField(e, "type", true)) );
    }


    /**
     * Only an EString node, index 1, yields its text. Every other shape returns null, so a null
     * result means the node is not a string literal.
     */
    public static String getStringValue(Object e)
    {
        {
            ExprDesc desc = ((ExprDesc) (Runtime.getField(e, "desc", true)) );
            switch (desc.index)
            {
                case 1:
                {
                    return Runtime.toString(desc.params[0]);
                }


                default:
                {
                    return null;
                }

            }

        }

    }


}
