/*
 * Abstract base for how the evaluator reads property values from pages. A host subclass implements
 * the two readers. One finds the property by page and property ids, the other by page and property
 * names, and each is given the expected ValueType. The __hx_ overrides expose both readers to
 * dynamic, name-based callers. Virtual dispatch means those callers still reach the subclass
 * implementation.
 */
package formula;

import haxe.lang.Closure;
import haxe.lang.EmptyObject;
import haxe.lang.HxObject;
import haxe.lang.Runtime;

abstract public class EvalContext extends HxObject
{

    public EvalContext(EmptyObject empty)
    {
    }


    public EvalContext()
    {
        formula.EvalContext.__hx_ctor_formula_EvalContext(this);
    }


    protected static void __hx_ctor_formula_EvalContext(formula.EvalContext context)
    {
    }


    abstract public Value readProp(String pageId, String propId, ValueType type);


    abstract public Value readPropFromName(String pageName, String propName, ValueType type);


    /**
     * Returns a Closure bound to this object, so a dynamic caller receives the subclass's reader,
     * not a value.
     */
    @Override public Object __hx_getField(String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
    {
        {
            int fieldIndex = 0;
            switch ((field == null) ? 0 : field.hashCode())
            {
                case -867650023:
                {
                    if (field.equals("readProp"))
                    {
                        fieldIndex = 1;
                    }

                    break;
                }


                case -544664946:
                {
                    if (field.equals("readPropFromName"))
                    {
                        fieldIndex = 2;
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
                    return new Closure(this, "readProp");
                }


                case 2:
                {
                    return new Closure(this, "readPropFromName");
                }


                default:
                {
                    return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
                }

            }

        }

    }


    /**
     * Converts the first two arguments with Runtime.toString and casts the third to ValueType.
     * Fewer than three arguments throws ArrayIndexOutOfBoundsException, and a third argument of
     * another class throws ClassCastException.
     */
    @Override public Object __hx_invokeField(String field, Object[] dynargs)
    {
        {
            int fieldIndex = 0;
            switch ((field == null) ? 0 : field.hashCode())
            {
                case -867650023:
                {
                    if (field.equals("readProp"))
                    {
                        fieldIndex = 1;
                    }

                    break;
                }


                case -544664946:
                {
                    if (field.equals("readPropFromName"))
                    {
                        fieldIndex = 2;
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
                    return this.readProp(Runtime.toString(dynargs[0]), Runtime.toString(dynargs[1]), ((ValueType) (dynargs[2]) ));
                }


                case 2:
                {
                    return this.readPropFromName(Runtime.toString(dynargs[0]), Runtime.toString(dynargs[1]), ((ValueType) (dynargs[2]) ));
                }


                default:
                {
                    return super.__hx_invokeField(field, dynargs);
                }

            }

        }

    }

}
