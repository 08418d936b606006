/*
 * Describes the shape of a formula expression node as a Haxe-style enum: an index plus a params
 * array. Child expressions are held as untyped Object. ExprTool reads them back through the node's
 * "desc" field. getTag maps the index to a name through __hx_constructs.
 */
package formula;

import haxe.lang.ParamEnum;
import haxe.root.Array;

import hxparse.Position;

public class ExprDesc
extends ParamEnum
{
    @Override public String getTag()
    {
        return __hx_constructs[index];
    }


    public ExprDesc(int index, Object[] params)
    {
        super(index, params);

    }


    public static ExprDesc ENumber(double f)
    {
        return new ExprDesc(0, new Object[]{f});
    }


    public static ExprDesc EString(String s)
    {
        return new ExprDesc(1, new Object[]{s});
    }


    public static ExprDesc EConst(String c)
    {
        return new ExprDesc(2, new Object[]{c});
    }


    public static ExprDesc EList(Array<Object> values)
    {
        return new ExprDesc(3, new Object[]{values});
    }


    public static ExprDesc ECall(String name, Position pos, Array<Object> args)
    {
        return new ExprDesc(4, new Object[]{name, pos, args});
    }


    public static ExprDesc EParen(Object inner)
    {
        return new ExprDesc(5, new Object[]{inner});
    }


    public static ExprDesc EUnary(UnOp op, Position op_Pos, Object next)
    {
        return new ExprDesc(6, new Object[]{op, op_Pos, next});
    }


    /**
     * Stores the params in the order op, op position, next, prev, so the array is read by slot in
     * that order.
     */
    public static ExprDesc EBinary(BinOp op, Position op_Pos, Object next, Object prev)
    {
        return new ExprDesc(7, new Object[]{op, op_Pos, next, prev});
    }


    public static ExprDesc ETernary(Object cond, Object then, Object other)
    {
        return new ExprDesc(8, new Object[]{cond, then, other});
    }


    /**
     * A single shared instance with null params, because a comment has no payload.
     */
    public static final ExprDesc EComment = new ExprDesc(9, null);

    /**
     * The order must match the indices 0 to 9 used by the factories above.
     */
    public static final String[] __hx_constructs = new String[]{"ENumber", "EString", "EConst", "EList", "ECall", "EParen", "EUnary", "EBinary", "ETernary", "EComment"};

}
