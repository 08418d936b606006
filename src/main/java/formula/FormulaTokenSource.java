package formula;

import haxe.format.JsonParser;
import haxe.lang.Closure;
import haxe.lang.EmptyObject;
import haxe.lang.Function;
import haxe.lang.HxObject;
import haxe.lang.StringExt;
import haxe.root.Array;
import haxe.root.EReg;
import haxe.root.Std;

import hxparse.Position;

/**
 * Tokenizer over a formula string; cursor is the offset of the next unread character in input and
 * only moves forward.
 */
public class FormulaTokenSource extends HxObject {
	public int cursor;
	public String input;
	public String source;

	public FormulaTokenSource(EmptyObject object) {}

	public FormulaTokenSource(String input, String source)
	{
		__hx_ctor_formula_FormulaTokenSource(this, input, source);
	}

	protected static void __hx_ctor_formula_FormulaTokenSource(FormulaTokenSource tokenSource, String input, String source)
	{
		tokenSource.cursor = 0;
		// A null source is replaced so every Position built later carries a non-null source label.
		if (source == null) source = "(none)";

		tokenSource.input = input;
		tokenSource.source = source;
	}

	/**
	 * Returns an object with "tok" and "pos"; pos runs from the first non-space character to the
	 * cursor after the token.
	 */
	public Object token()
	{
		// Leading whitespace is skipped first so the token's start position excludes it.
		skip(new EReg(Re.SPACES, ""));

		int mark = cursor;
		// wraps a token description together with its position
		Function result = new FormulaTokenSourceTokenMaker(mark, this);

		// Reaching the end after whitespace yields TkEof with an empty span, for example pos 7 to
		// 7 on a 7-character input.
		if (cursor == input.length())
			return result.__hx_invoke1_o(0.0, TokenDesc.TkEof);

		// The pattern is anchored with ^, so it only matches at the cursor and never skips ahead.
		EReg tokenRe = new EReg(Re.TOKEN, "");
		if (!tokenRe.match(StringExt.substring(input, cursor, null)))
			throw new ParseException(Error.UnexpectedChar(StringExt.charAt(input, cursor), new Position(source, cursor, cursor + 1)));

		String token = tokenRe.matched(0);
		// The cursor advances before the switch, so every position built below sees the end of the
		// matched token.
		cursor += (int) haxe.lang.Runtime.getField_f(tokenRe.matchedPos(), "len", true);

		if (token != null)
		{
			switch (token)
			{
				case "(": return result.__hx_invoke1_o(0.0, TokenDesc.TkLparen);
				case ")": return result.__hx_invoke1_o(0.0, TokenDesc.TkRparen);
				case "[": return result.__hx_invoke1_o(0.0, TokenDesc.TkLbracket);
				case "]": return result.__hx_invoke1_o(0.0, TokenDesc.TkRbracket);
				case ".": return result.__hx_invoke1_o(0.0, TokenDesc.TkDot);
				case ",": return result.__hx_invoke1_o(0.0, TokenDesc.TkComma);
				case "+": return result.__hx_invoke1_o(0.0, TokenDesc.TkBinOp(BinOp.OpAdd));
				case "-": return result.__hx_invoke1_o(0.0, TokenDesc.TkBinOp(BinOp.OpSub));
				case "*": return result.__hx_invoke1_o(0.0, TokenDesc.TkBinOp(BinOp.OpMul));
				case "%": return result.__hx_invoke1_o(0.0, TokenDesc.TkBinOp(BinOp.OpMod));
				case "/": return result.__hx_invoke1_o(0.0, TokenDesc.TkBinOp(BinOp.OpDiv));
				case "^": return result.__hx_invoke1_o(0.0, TokenDesc.TkBinOp(BinOp.OpPow));
				case "==": return result.__hx_invoke1_o(0.0, TokenDesc.TkBinOp(BinOp.OpEq));
				case "!=": return result.__hx_invoke1_o(0.0, TokenDesc.TkBinOp(BinOp.OpNeq));
				case "<": return result.__hx_invoke1_o(0.0, TokenDesc.TkBinOp(BinOp.OpLt));
				case ">": return result.__hx_invoke1_o(0.0, TokenDesc.TkBinOp(BinOp.OpGt));
				case "<=": return result.__hx_invoke1_o(0.0, TokenDesc.TkBinOp(BinOp.OpLeq));
				case ">=": return result.__hx_invoke1_o(0.0, TokenDesc.TkBinOp(BinOp.OpGeq));
				case "<>": return result.__hx_invoke1_o(0.0, TokenDesc.TkBinOp(BinOp.OpNeq));
				case "&&": return result.__hx_invoke1_o(0.0, TokenDesc.TkBinOp(BinOp.OpAnd));
				case "||": return result.__hx_invoke1_o(0.0, TokenDesc.TkBinOp(BinOp.OpOr));
				case "?": return result.__hx_invoke1_o(0.0, TokenDesc.TkQuestion);
				case ":": return result.__hx_invoke1_o(0.0, TokenDesc.TkColon);
				case "!": return result.__hx_invoke1_o(0.0, TokenDesc.TkBang);
				case "*/":
					// The cursor already sits after the two characters, so this span covers the
					// two characters that follow the stray closer.
					throw new ParseException(Error.UnbalancedCommant(new Position(source, cursor, cursor + 2)));
				case "/*":
				{
					int afterOpen = cursor;
					// Start of the comment opener, used to report an unclosed comment.
					int start = afterOpen - 2;
					// skip the comment body and continue with the token after it
					while (cursor < input.length())
					{
						if ("*/".equals(StringExt.substr(input, cursor, 2)))
						{
							cursor += 2;
							// Recursion means a comment is never returned as a token, and
							// back-to-back comments each take one nested call.
							return token();
						}
						cursor++;
					}

					// End of input without a closer reports the span of the opening pair only.
					throw new ParseException(Error.UnbalancedCommant(new Position(source, start, afterOpen)));
				}
				default:
					break;
			}
		}

		// Reaching here means the match was a string, a number or an identifier, because every
		// symbol returns or throws above.
		String first = StringExt.charAt(token, 0);
		if ("\"".equals(first))
		{
			// A single quote character alone, or a string running to end of input without its
			// closing quote, counts as unclosed.
			if (token.length() > 1 && "\"".equals(StringExt.charAt(token, token.length() - 1)))
			{
				try
				{
					// The literal, quotes included, is decoded by the JSON parser, so escapes
					// follow JSON rules and bad escapes become InvalidStringLiteral.
					JsonParser parser = new JsonParser(token);
					return result.__hx_invoke1_o(0.0, TokenDesc.TkStr(haxe.lang.Runtime.toString(parser.doParse())));
				}
				catch (Throwable ex)
				{
					// The match length is subtracted again to recover the literal's start offset.
					int start = cursor - (int) haxe.lang.Runtime.getField_f(tokenRe.matchedPos(), "len", true);
					throw new ParseException(Error.InvalidStringLiteral(new Position(source, start, cursor)));
				}
			}
			else
			{
				int start = cursor - (int) haxe.lang.Runtime.getField_f(tokenRe.matchedPos(), "len", true);
				throw new ParseException(Error.UnclosedStringLiteral(new Position(source, start, start + 1)));
			}
		}

		// Tokens starting with a digit are numbers; identifiers cannot start with a digit, so the
		// two never overlap.
		if (first.compareTo("0") >= 0 && first.compareTo("9") <= 0)
		{
			return result.__hx_invoke1_o(0.0, TokenDesc.TkNum(Std.parseFloat(token)));
		}

		return result.__hx_invoke1_o(0.0, TokenDesc.TkIdent(token));
	}

	/**
	 * Advances past r's match only when it matches at the cursor; otherwise the cursor is left
	 * unchanged.
	 */
	public void skip(EReg r)
	{
		if (r.match(StringExt.substring(input, cursor, null))) {
			cursor += (int) haxe.lang.Runtime.getField_f(r.matchedPos(), "len", true);
		}
	}

	public Position curPos()
	{
		// Zero-width position at the cursor.
		return new Position(source, cursor, cursor);
	}

	@Override
	public double __hx_setField_f(String field, double value, boolean handleProperties)
	{
		if ("cursor".equals(field))
		{
			cursor = (int) value;
			return value;
		}
		return super.__hx_setField_f(field, value, handleProperties);
	}

	@Override
	public Object __hx_setField(String field, Object value, boolean handleProperties)
	{
		if (field != null)
		{
			switch (field)
			{
				case "cursor":
					cursor = haxe.lang.Runtime.toInt(value);
					return value;
				case "source":
					source = haxe.lang.Runtime.toString(value);
					return value;
				case "input":
					input = haxe.lang.Runtime.toString(value);
					return value;
				default:
					break;
			}
		}
		return super.__hx_setField(field, value, handleProperties);
	}

	@Override
	public Object __hx_getField(String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		if (field != null)
		{
			switch (field)
			{
				case "curPos":
					return new Closure(this, "curPos");
				case "cursor":
					return cursor;
				case "source":
					return source;
				case "skip":
					return new Closure(this, "skip");
				case "input":
					return input;
				case "token":
					return new Closure(this, "token");
				default:
					break;
			}
		}
		return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
	}

	@Override
	public double __hx_getField_f(String field, boolean throwErrors, boolean handleProperties)
	{
		if ("cursor".equals(field))
		{
			return cursor;
		}
		return super.__hx_getField_f(field, throwErrors, handleProperties);
	}

	@Override
	public Object __hx_invokeField(String field, Object[] args)
	{
		if (field != null)
		{
			switch (field)
			{
				case "token":
					return token();
				case "skip":
					skip((EReg) args[0]);
					return null;
				case "curPos":
					return curPos();
				default:
					break;
			}
		}
		return super.__hx_invokeField(field, args);
	}

	@Override
	public void __hx_getFields(Array<String> fields)
	{
		fields.push("cursor");
		fields.push("input");
		fields.push("source");
		super.__hx_getFields(fields);
	}
}

/**
 * Patterns for the tokenizer; both are anchored and applied to the rest of the input after the
 * cursor.
 */
class Re
{
	static final String SPACES = "^[ \t\r\n]+";

	static final String TOKEN = "^(?:"
		+ "\"([^\"\\\\]|\\\\.)*\"?"			// string
		+ "|(0|[1-9][0-9]*)([.][0-9]+)?([eE][\\\\+\\\\-]?0|[1-9][0-9]*)?"	// number
		+ "|[A-Za-z_][A-Za-z0-9_]*"		// ident
		+ "|\\(|\\)|\\+|\\-|/\\*|\\*/|\\*|/|%|\\^|==|!=|<>|<=|<|>=|>|&&|\\|\\||,|\\.|\\?|:|!|\\[|\\]" //symbols
		+ ")"
	;
}
