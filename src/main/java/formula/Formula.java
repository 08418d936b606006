/*
 * Public entry point for formulas. toServer and fromServer rewrite prop("…") references between
 * names and ids. Each works in two passes: first, one pass per linked page with the dotted
 * pattern, then one pass over the page's own schema with the plain pattern. parse tokenizes the
 * text and returns a Result holding either the tree or an Error. eval runs a new FormulaEvaluator
 * over that tree against a host EvalContext.
 */
package formula;

import haxe.Exception;
import haxe.java.Init;
import haxe.lang.DynamicObject;
import haxe.lang.EmptyObject;
import haxe.lang.HxObject;
import haxe.lang.Runtime;
import haxe.root.Array;
import haxe.root.EReg;

import hxparse.NoMatch;
import hxparse.ParserError;
import hxparse.Position;
import hxparse.Unexpected;
import hxparse.UnexpectedChar;

public class Formula
extends HxObject
{
    public static void main(String[] args)
    {
        // Runtime setup must run before the application's own main.
        Init.init();
        main();
    }


    public Formula(EmptyObject empty)
    {
    }


    public Formula()
    {
        formula.Formula.__hx_ctor_formula_Formula(this);
    }


    protected static void __hx_ctor_formula_Formula(formula.Formula formula)
    {
    }


    /**
     * Every rewriter writes into the same refProps object. It starts empty and is returned
     * together with the rewritten text.
     */
    public static Object toServer(String text, Schema schema, Array<Schema> linkedPages)
    {
        DynamicObject refProps = new DynamicObject(new String[]{}, new Object[]{}, new String[]{}, new double[]{});
        if (linkedPages != null)
        {
            {
                int i = 0;
                while (i < linkedPages.length)
                {
                    final Schema page = linkedPages.__get(i);
                    ++i;
                    // \b also holds between a dot and "p", so the plain pattern would match page
                    // references too. The page passes run first so that they see those references
                    // in their original form.
                    text = formula.Formula.pagePropRegex.map(text, new formula.FormulaPagePropNameToId(refProps, page));
                }

            }

        }
        text = formula.Formula.regex.map(text, new formula.FormulaPropNameToId(schema, refProps));
        return new DynamicObject(new String[]{"refProps", "text"}, new Object[]{refProps, text}, new String[]{}, new double[]{});
    }


    public static String fromServer(Object raw, Schema schema, Array<Schema> linkedPages)
    {
        // If the text field is null, the page passes are skipped, but the plain pass still runs on
        // an empty string.
        String text = Runtime.toString(Runtime.getField(raw, "text", true));
        if (text != null)
        {
            if (linkedPages != null)
            {
                {
                    int i = 0;
                    while (i < linkedPages.length)
                    {
                        final Schema page = linkedPages.__get(i);
                        ++i;
                        text = formula.Formula.pagePropRegex.map(text, new formula.FormulaPagePropIdToName(page));
                    }

                }

            }

        }

        text = (( (text == null) ) ? ("") : (text));
        text = formula.Formula.regex.map(text, new formula.FormulaPropIdToName(schema, raw));
        return text;
    }


    /**
     * A ParseException already carries a formula Error. Other failures are unwrapped and sorted by
     * type: NoMatch and Unexpected both become UnexpectedToken with EkUnknown, UnexpectedChar
     * keeps its character and position, and any other ParserError becomes UnknownError at its
     * position. Anything else becomes UnknownError with a fixed position at offsets 0 and 0.
     */
    public static formula.Result parse(String text, Schema schema, Array<Schema> linkedPages)
    {
        FormulaTokenSource src = new FormulaTokenSource(text, null);
        FormulaParser parser = new FormulaParser(src, schema, linkedPages);
        try
        {
            Object ast = parser.parse();
            return formula.Result.Ok(ast);
        }
        catch (formula.ParseException ex)
        {
            return formula.Result.Error(ex.error);
        }
        catch (Throwable caught)
        {
            Object thrown = Exception.caught(caught).unwrap();
            if (thrown instanceof NoMatch)
            {
                NoMatch ex = ((NoMatch) (thrown) );
                return formula.Result.Error(Error.UnexpectedToken(ex.token, ExpectedKind.EkUnknown));
            }
            else
            {
                if (thrown instanceof Unexpected)
                {
                    Unexpected ex = ((Unexpected) (thrown) );
                    return formula.Result.Error(Error.UnexpectedToken(ex.token, ExpectedKind.EkUnknown));
                }
                else
                {
                    if (thrown instanceof UnexpectedChar)
                    {
                        UnexpectedChar ex = ((UnexpectedChar) (thrown) );
                        return formula.Result.Error(Error.UnexpectedChar(ex._char, ex.pos));
                    }
                    else
                    {
                        if (thrown instanceof ParserError)
                        {
                            ParserError ex = ((ParserError) (thrown) );
                            return formula.Result.Error(Error.UnknownError(ex.pos));
                        }
                        else
                        {
                            return formula.Result.Error(Error.UnknownError(new Position("unknow", 0, 0)));
                        }

                    }

                }

            }

        }

    }


    public static Value eval(Object expr, EvalContext ctx, String page_id)
    {
        // Each call builds a fresh evaluator, so no evaluator state carries over between calls.
        FormulaEvaluator eval = new FormulaEvaluator(ctx);
        return eval.eval(expr, page_id);
    }


    public static void main()
    {
    }


    public static EReg regex;

    static
    {
        // Group 1 captures the whole quoted argument, quotes included, and allows backslash
        // escapes and spaces around the parentheses. For example, prop( "A\"B" ) captures "A\"B".
        // The "g" flag makes map rewrite every match.
        formula.Formula.regex = new EReg("\\bprop\\s*\\(\\s*(\"(?:[^\\\\\"]|\\\\.)*\")\\s*\\)", "g");
    }


    public static EReg pagePropRegex;

    static
    {
        // Same as the plain pattern, except that it needs ".prop" immediately before the
        // parenthesis, which matches a property read on a linked page.
        formula.Formula.pagePropRegex = new EReg("\\b\\.prop\\s*\\(\\s*(\"(?:[^\\\\\"]|\\\\.)*\")\\s*\\)", "g");
    }


}
