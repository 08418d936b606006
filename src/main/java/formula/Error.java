/*
 * Defines the error values for parsing and evaluating formulas as a Haxe-style enum. Each value
 * has an index and a params array. Each static factory fixes an index and the order of its params.
 * ErrorTool reads the params by position, so the order of the array slots is part of the contract.
 * getTag maps the index back to a constructor name through __hx_constructs.
 */
package formula;

import haxe.lang.ParamEnum;
import haxe.root.Array;

import hxparse.Position;

public class Error
extends ParamEnum
{
    /**
     * Uses index as a position in __hx_constructs. An index outside 0..21 throws
     * ArrayIndexOutOfBoundsException.
     */
    @Override public String getTag()
    {
        return __hx_constructs[index];
    }
    
    
    public Error(int index, Object[] params)
    {
        super(index, params);
        
    }
    
    
    /**
     * For factories whose only param is a Position, it sits in slot 0, where ErrorTool.getPosition
     * looks for it.
     */
    public static Error UnclosedStringLiteral(Position pos)
    {
        return new Error(0, new Object[]{pos});
    }
    
    
    public static Error InvalidStringLiteral(Position pos)
    {
        return new Error(1, new Object[]{pos});
    }
    
    
    /**
     * The character comes first and the Position second, in slot 1. The four name-carrying errors
     * below use the same layout.
     */
    public static Error UnexpectedChar(String _char, Position pos)
    {
        return new Error(2, new Object[]{_char, pos});
    }
    
    
    /**
     * Stores no Position of its own. getPosition reads the "pos" field of the token in slot 0.
     */
    public static Error UnexpectedToken(Object token, ExpectedKind expct)
    {
        return new Error(3, new Object[]{token, expct});
    }
    
    
    public static Error UnbalancedParen(Position pos)
    {
        return new Error(4, new Object[]{pos});
    }
    
    
    public static Error UnbalancedBracket(Position pos)
    {
        return new Error(5, new Object[]{pos});
    }
    
    
    public static Error UnbalancedCommant(Position pos)
    {
        return new Error(6, new Object[]{pos});
    }
    
    
    public static Error UnknownError(Position pos)
    {
        return new Error(7, new Object[]{pos});
    }
    
    
    public static Error UndefinedConstant(String name, Position pos)
    {
        return new Error(8, new Object[]{name, pos});
    }
    
    
    public static Error FunctionAsConstant(String func, Position pos)
    {
        return new Error(9, new Object[]{func, pos});
    }
    
    
    public static Error UndefinedFunction(String name, Position pos)
    {
        return new Error(10, new Object[]{name, pos});
    }
    
    
    public static Error UndefinedProp(String name, Position pos)
    {
        return new Error(11, new Object[]{name, pos});
    }
    
    
    /**
     * Also has no direct Position. The position comes from the expression's "pos" field, and slot
     * 1 holds the list of acceptable types that ErrorTool.toString prints.
     */
    public static Error TypeMismatch(Object expr, Array<formula.ValueType> among)
    {
        return new Error(12, new Object[]{expr, among});
    }
    
    
    /**
     * The counts are boxed into the array as passed first and expected second, with the Position
     * in slot 2. TooFewArguments uses the same layout.
     */
    public static Error TooManyArguments(int passed, int expected, Position pos)
    {
        return new Error(13, new Object[]{passed, expected, pos});
    }
    
    
    public static Error TooFewArguments(int passed, int expected, Position pos)
    {
        return new Error(14, new Object[]{passed, expected, pos});
    }
    
    
    public static Error ExpectIdentifier(Position pos)
    {
        return new Error(15, new Object[]{pos});
    }
    
    
    public static Error LetCallMissingNameArg(Position pos)
    {
        return new Error(16, new Object[]{pos});
    }
    
    
    public static Error LetCallMissingValueArg(Position pos)
    {
        return new Error(17, new Object[]{pos});
    }
    
    
    public static Error LetCallMissingBodyArg(Position pos)
    {
        return new Error(18, new Object[]{pos});
    }
    
    
    public static Error IfsCallMissingTestArg(Position pos)
    {
        return new Error(19, new Object[]{pos});
    }
    
    
    public static Error IfsCallMissingThenArg(Position pos)
    {
        return new Error(20, new Object[]{pos});
    }
    
    
    public static Error IfsCallMissingElseArg(Position pos)
    {
        return new Error(21, new Object[]{pos});
    }
    
    
    /**
     * Must list the names in factory index order, 0 through 21, because getTag uses index to
     * select from this array.
     */
    public static final String[] __hx_constructs = new String[]{"UnclosedStringLiteral", "InvalidStringLiteral", "UnexpectedChar", "UnexpectedToken", "UnbalancedParen", "UnbalancedBracket", "UnbalancedCommant", "UnknownError", "UndefinedConstant", "FunctionAsConstant", "UndefinedFunction", "UndefinedProp", "TypeMismatch", "TooManyArguments", "TooFewArguments", "ExpectIdentifier", "LetCallMissingNameArg", "LetCallMissingValueArg", "LetCallMissingBodyArg", "IfsCallMissingTestArg", "IfsCallMissingThenArg", "IfsCallMissingElseArg"};
    
}
