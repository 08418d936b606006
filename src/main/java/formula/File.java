/*
 * A file value with a display name and a second name, ossName. toString shows only the display
 * name. The __hx_ overrides let the Haxe runtime get, set, list and call these members by string,
 * and pass any other name to HxObject.
 */
package formula;

import haxe.lang.Closure;
import haxe.lang.EmptyObject;
import haxe.lang.HxObject;
import haxe.lang.Runtime;
import haxe.root.Array;

public class File
extends HxObject
{
    /**
     * Leaves both names null. They are only filled in later through __hx_setField or direct
     * assignment.
     */
    public File(EmptyObject empty)
    {
    }


    public File(String name, String oss_name)
    {
        formula.File.__hx_ctor_formula_File(this, name, oss_name);
    }


    protected static void __hx_ctor_formula_File(formula.File file, String name, String oss_name)
    {
        file.name = name;
        file.ossName = oss_name;
    }


    public String name;

    public String ossName;

    /**
     * Returns only name, so string concatenation and printing show the display name and never
     * ossName. It returns null if name was never set.
     */
    public String toString()
    {
        return this.name;
    }

    /**
     * Stores Runtime.toString of the incoming value, so a non-string value is kept as its string
     * form. The method still returns the original, unconverted value.
     */
    @Override public Object __hx_setField(String field, Object value, boolean handleProperties)
    {
        {
            int fieldIndex = 0;
            switch ((field == null) ? 0 : field.hashCode())
            {
                // The hashCode switch only narrows the candidates. equals then confirms the exact
                // name, because different strings can share a hash. A null name maps to 0 and
                // reaches the default branch.
                case -1165328838:
                {
                    if (field.equals("ossName"))
                    {
                        fieldIndex = 1;
                    }

                    break;
                }


                case 3373707:
                {
                    if (field.equals("name"))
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
                    this.ossName = Runtime.toString(value);
                    return value;
                }


                case 2:
                {
                    this.name = Runtime.toString(value);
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
     * "toString" returns a Closure bound to this File, while the two name fields return their
     * current strings.
     */
    @Override public Object __hx_getField(String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
    {
        {
            int fieldIndex = 0;
            switch ((field == null) ? 0 : field.hashCode())
            {
                case -1776922004:
                {
                    if (field.equals("toString"))
                    {
                        fieldIndex = 1;
                    }

                    break;
                }


                case -1165328838:
                {
                    if (field.equals("ossName"))
                    {
                        fieldIndex = 2;
                    }

                    break;
                }


                case 3373707:
                {
                    if (field.equals("name"))
                    {
                        fieldIndex = 3;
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
                    return new Closure(this, "toString");
                }


                case 2:
                {
                    return this.ossName;
                }


                case 3:
                {
                    return this.name;
                }


                default:
                {
                    return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
                }

            }

        }

    }


    /**
     * Only "toString" can be invoked, and dynargs is never read, so any arguments passed are
     * ignored.
     */
    @Override public Object __hx_invokeField(String field, Object[] dynargs)
    {
        {
            int fieldIndex = 0;
            switch ((field == null) ? 0 : field.hashCode())
            {
                case -1776922004:
                {
                    if (field.equals("toString"))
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
                    return this.toString();
                }


                default:
                {
                    return super.__hx_invokeField(field, dynargs);
                }

            }

        }

    }


    /**
     * Reports ossName and name but not toString. The superclass then adds its own fields.
     */
    @Override public void __hx_getFields(Array<String> baseArr)
    {
        baseArr.push("ossName");
        baseArr.push("name");
        super.__hx_getFields(baseArr);
    }


}
