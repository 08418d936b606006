/*
 * Turns Error values into source positions and user-facing messages, and ValueType values into
 * display labels. Each method switches on the enum index. It reads params by the slot layout that
 * the Error factories set. getPosition finds where an error occurred. toString builds a message
 * and, for type mismatches, calls reprType on each expected type.
 */
package formula;

import haxe.lang.Closure;
import haxe.lang.EmptyObject;
import haxe.lang.Function;
import haxe.lang.HxObject;
import haxe.lang.Runtime;
import haxe.root.Array;

import hxparse.Position;

public class ErrorTool
extends HxObject
{
    public ErrorTool(EmptyObject empty)
    {
    }
    
    
    public ErrorTool()
    {
        formula.ErrorTool.__hx_ctor_formula_ErrorTool(this);
    }
    
    
    protected static void __hx_ctor_formula_ErrorTool(formula.ErrorTool tool)
    {
    }
    
    
    /**
     * Cases are grouped by where each error stores its Position: slot 0, slot 1 or slot 2.
     * TypeMismatch and UnexpectedToken have no direct slot, so their Position is read dynamically
     * from the "pos" field of the object in slot 0. An unknown index returns null.
     */
    public static Position getPosition(formula.Error error)
    {
        switch (error.index)
        {
            case 0:case 1:case 4:case 5:case 6:case 7:case 15:case 16:case 17:case 18:case 19:case 20:case 21:
            {
                return ((Position) (error.params[0]) );
            }
            
            
            case 2:case 8:case 9:case 10:case 11:
            {
                return ((Position) (error.params[1]) );
            }
            
            
            case 12:
            {
                return ((Position) (Runtime.getField(error.params[0], "pos", true)) );
            }
            
            
            case 13:case 14:
            {
                return ((Position) (error.params[2]) );
            }
            
            
            case 3:
            {
                return ((Position) (Runtime.getField(error.params[0], "pos", true)) );
            }
            
            
            default:
            {
                return null;
            }
            
        }
        
    }
    
    
    /**
     * Returns a fixed label for each type index. A list type, index 4, is labelled recursively
     * from its element type. For example, a list whose element has index 0 gives the index-0 label
     * followed by "列表". A list whose element has index 12 gives the bare "列表" instead. Indices 12
     * and 13 return a fixed marker string, 14 returns "null value", and anything else returns
     * null.
     */
    public static String reprType(formula.ValueType vt)
    {
        switch (vt.index)
        {
            case 0:
            {
                return "数值";
            }
            
            
            case 1:
            {
                return "布尔";
            }
            
            
            case 2:
            {
                return "日期";
            }
            
            
            case 3:
            {
                return "日期范围";
            }
            
            
            case 4:
            {
                formula.ValueType of = ((formula.ValueType) (vt.params[0]) );
                switch (of.index)
                {
                    case 12:
                    {
                        return "列表";
                    }
                    
                    
                    default:
                    {
                        return formula.ErrorTool.reprType(of) + "列表";
                    }
                    
                }
                
            }
            
            
            case 5:
            {
                return "人员";
            }
            
            
            case 6:
            {
                return "关联页面";
            }
            
            
            case 7:
            {
                return "单选";
            }
            
            
            case 8:
            {
                return "文本";
            }
            
            
            case 9:
            {
                return "文件";
            }
            
            
            case 10:
            {
                return "汇总";
            }
            
            
            case 11:
            {
                return "任意值";
            }
            
            
            case 12:case 13:
            {
                return "reprType unreachable";
            }
            
            
            case 14:
            {
                return "null value";
            }
            
            
            default:
            {
                return null;
            }
            
        }
        
    }
    
    
    /**
     * Errors 2, 3 and 7 share one generic message. Errors 8 to 11 quote params[0] in backticks.
     */
    public static String toString(formula.Error error)
    {
        switch (error.index)
        {
            case 0:
            {
                return "缺少成对的引号";
            }
            
            
            case 1:
            {
                return "字符串语法错误";
            }
            
            
            case 2:
            {
                return "语法错误";
            }
            
            
            case 3:
            {
                return "语法错误";
            }
            
            
            case 4:
            {
                return "缺少成对的括号";
            }
            
            
            case 5:
            {
                return "缺少成对的方括号";
            }
            
            
            case 6:
            {
                return "注释不对";
            }
            
            
            case 7:
            {
                return "语法错误";
            }
            
            
            case 8:
            {
                return "找不到常量`" + Runtime.toString(error.params[0]) + "`";
            }
            
            
            case 9:
            {
                return "`" + Runtime.toString(error.params[0]) + "`是一个函数而不是常量";
            }
            
            
            case 10:
            {
                return "找不到函数`" + Runtime.toString(error.params[0]) + "`";
            }
            
            
            case 11:
            {
                return "找不到属性`" + Runtime.toString(error.params[0]) + "`";
            }
            
            
            case 12:
            {
                Array among = ((Array) (error.params[1]) );
                // Wraps the static reprType in a Closure and calls it once for each expected type.
                // __hx_invoke1_o passes the element as its object argument.
                Function repr = new Closure(formula.ErrorTool.class, "reprType");
                Array names = Array.alloc(among.length);
                int length = among.length;
                for (int i = 0; i < length; i++)
                {
                    names.__set(i, Runtime.toString(repr.__hx_invoke1_o(0.0, among.__get(i))));
                }
                // The labels are joined with "或". For example, two expected types A and B produce
                // A或B inside the message. An empty list gives nothing between the fixed prefix and
                // suffix.
                return "类型错误，期望" + names.join("或") + "类型";
            }
            
            
            case 13:
            {
                // Prints params[1] as the expected count before params[0], the passed count. So
                // TooManyArguments(3, 2, pos) reports 2 expected and 3 passed.
                return "参数过多，期望" + Runtime.toInt(error.params[1]) + "个，传入" + Runtime.toInt(error.params[0]) + "个";
            }
            
            
            case 14:
            {
                return "参数过少，期望" + Runtime.toInt(error.params[1]) + "个，传入" + Runtime.toInt(error.params[0]) + "个";
            }
            
            
            case 15:
            {
                return "期望一个变量名称";
            }
            
            
            case 16:
            {
                return "let 调用缺少变量名称";
            }
            
            
            case 17:
            {
                return "let 调用缺少变量赋值";
            }
            
            
            case 18:
            {
                return "let 调用缺少 body 参数";
            }
            
            
            case 19:
            {
                return "ifs 调用缺少 test 参数";
            }
            
            
            case 20:
            {
                return "ifs 调用缺少 then 参数";
            }
            
            
            case 21:
            {
                return "ifs 调用缺少 else 参数";
            }
            
            
            default:
            {
                return null;
            }
            
        }
        
    }
    
    
}
