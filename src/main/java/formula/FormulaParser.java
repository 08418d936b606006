/*
 * Turns a token stream into an expression tree and then type-checks it. parse calls expr, which
 * reads one prefix form (literal, parenthesised group, bracket list, name, call or prefix
 * operator) and hands the result to exprNext to read any trailing operator, method-style call or
 * ternary. Both operands of an operator are read by recursing into expr, so the right side always
 * arrives fully built, and mkBinary and mkUnary regroup the tree afterwards using the p values
 * from precedence. The inherited token cursor (token, last, peek) is state shared by every method:
 * each branch peeks, then consumes the token it matched before recursing.
 */
package formula;

/**
 * Extends the hxparse token-cursor parser for FormulaTokenSource and Token; the schemas are handed
 * on to the TypeChecker that parse runs at the end.
 */
public class FormulaParser extends hxparse.Parser_formula_FormulaTokenSource_formula_Token implements hxparse.ParserBuilder
{
	/**
	 * Constructor that skips all setup: schema, pageSchemas and typer stay null, and the parent is
	 * built from EMPTY without a token source.
	 */
	public   FormulaParser(haxe.lang.EmptyObject empty) {
		super(haxe.lang.EmptyObject.EMPTY);
	}
	
	
	/**
	 * Normal constructor: the base is first built empty, and then the static initializer below
	 * does all the real setup.
	 */
	public   FormulaParser(formula.FormulaTokenSource ts, formula.Schema schema, haxe.root.Array<formula.Schema> pageSchemas) {
		super(haxe.lang.EmptyObject.EMPTY);
		formula.FormulaParser.__hx_ctor_formula_FormulaParser(this, ts, schema, pageSchemas);
	}
	
	
	/**
	 * Order matters here: the parent initializer attaches ts first. typer is then built from the
	 * constructor arguments rather than from the fields, so setting schema or pageSchemas later
	 * through __hx_setField does not rebuild it.
	 */
	protected static   void __hx_ctor_formula_FormulaParser(formula.FormulaParser parser, formula.FormulaTokenSource ts, formula.Schema schema, haxe.root.Array<formula.Schema> pageSchemas) {
		hxparse.Parser_formula_FormulaTokenSource_formula_Token.__hx_ctor_hxparse_Parser_formula_FormulaTokenSource_formula_Token(((hxparse.Parser_formula_FormulaTokenSource_formula_Token) (parser) ), ts);
		parser.schema = schema;
		parser.pageSchemas = pageSchemas;
		parser.typer = new formula.TypeChecker(schema, pageSchemas);
	}
	
	
	public  formula.Schema schema;
	
	public  haxe.root.Array<formula.Schema> pageSchemas;
	
	/**
	 * Type checker that parse runs on the finished tree; it is built once, in the initializer.
	 */
	public  formula.TypeChecker typer;
	
	/**
	 * Smallest range covering both spans: the start is the lower pmin, the end is the higher pmax,
	 * and the source comes from p1 alone. Example: (3,5) with (8,12) gives (3,12); (4,9) with
	 * (6,7) gives (4,9).
	 */
	public static  hxparse.Position punion(hxparse.Position p1, hxparse.Position p2) {
		return new hxparse.Position(haxe.lang.Runtime.toString(p1.psource), ( (( p1.pmin < p2.pmin )) ? (p1.pmin) : (p2.pmin) ), ( (( p1.pmax > p2.pmax )) ? (p1.pmax) : (p2.pmax) ));
	}
	
	
	/**
	 * Wraps a node description and its span in a dynamic object with the fields desc, pos and
	 * type, where type starts null. Other methods read these fields back by name through
	 * Runtime.getField, so the names must stay exactly as they are.
	 */
	public  java.lang.Object mk(formula.ExprDesc desc, hxparse.Position pos) {
		return new haxe.lang.DynamicObject(new String[]{"desc","pos","type"}, new java.lang.Object[]{desc, pos, null}, new String[]{}, new double[]{});
	}
	
	
	/**
	 * Applies a prefix operator to an expression that was parsed from all of the rest of the
	 * input, so the operand may cover too much. Example: for - a + b, the expr after the minus
	 * returns the binary a + b, and case 7 rebuilds it as (-a) + b by recursing into the left
	 * operand. For ((a + b) + c) the recursion goes down to a, giving ((-a) + b) + c.
	 */
	public  java.lang.Object mkUnary(formula.UnOp op, hxparse.Position pos, java.lang.Object e) {
		{
			// desc.index picks the node kind. As the rebuilding below shows, kind 7 holds op,
			// position, left and right in params 0 to 3, and kind 8 holds three sub-expressions.
			formula.ExprDesc desc = ((formula.ExprDesc) (haxe.lang.Runtime.getField(e, "desc", true)) );
			final int index = desc.index;
			switch (index) {
				case 7:
				{
					// The unary operator is pushed down onto the left operand, except a "not" over a loosely binding operator
					java.lang.Object b = desc.params[2];
					formula.BinOp op1 = ( (formula.BinOp) (desc.params[0]) );
					if (( ( (formula.UnOp) (op) ) == formula.UnOp.OpNot )) {
						{
							// For not, an inner operator with p below 7 (ordinals 0 to 11) keeps
							// not over the whole binary. Only p 7 (ordinals 12 and 13) moves the
							// not onto the left operand. Example: with a p-6 operator, not a op b
							// stays not (a op b).
							final int p1 = ( (int) (haxe.lang.Runtime.getField_f(this.precedence(op1), "p", true)) );
							if (( p1 < 7 )) {
								{
									return this.mk(formula.ExprDesc.EUnary(((formula.UnOp) (op) ), pos, e), formula.FormulaParser.punion(pos, ((hxparse.Position) (haxe.lang.Runtime.getField(e, "pos", true)) )));
								}
								
							}
							else {
								{
									java.lang.Object d = desc.params[1];
									{
										java.lang.Object left = this.mkUnary(((formula.UnOp) (op) ), pos, b);
										// The rebuilt node keeps the inner operator's own position
										// d; its span runs from the prefix operator to the end of
										// the right operand.
										return this.mk(formula.ExprDesc.EBinary(op1, ((hxparse.Position) (d) ), ((java.lang.Object) (left) ), desc.params[3]), formula.FormulaParser.punion(pos, ((hxparse.Position) (haxe.lang.Runtime.getField(desc.params[3], "pos", true)) )));
									}
									
								}
								
							}
							
						}
						
					}
					else {
						{
							java.lang.Object d = desc.params[1];
							{
								java.lang.Object left = this.mkUnary(((formula.UnOp) (op) ), pos, b);
								return this.mk(formula.ExprDesc.EBinary(op1, ((hxparse.Position) (d) ), ((java.lang.Object) (left) ), desc.params[3]), formula.FormulaParser.punion(pos, ((hxparse.Position) (haxe.lang.Runtime.getField(desc.params[3], "pos", true)) )));
							}
							
						}
						
					}
					
				}
				
				
				case 8:
				{
					java.lang.Object e1 = desc.params[0];
					java.lang.Object e2 = desc.params[1];
					java.lang.Object e3 = desc.params[2];
					// Over a ternary the operator reaches the condition only, so - c ? x : y
					// becomes (-c) ? x : y. The span joins the operator with the whole old
					// ternary.
					return this.mk(formula.ExprDesc.ETernary(this.mkUnary(((formula.UnOp) (op) ), pos, e1), e2, e3), formula.FormulaParser.punion(pos, ((hxparse.Position) (haxe.lang.Runtime.getField(e, "pos", true)) )));
				}
				
				
			}
			
		}
		
		// Any other operand, such as a literal, a call or a parenthesised group, is wrapped as it
		// is.
		return this.mk(formula.ExprDesc.EUnary(((formula.UnOp) (op) ), pos, e), formula.FormulaParser.punion(pos, ((hxparse.Position) (haxe.lang.Runtime.getField(e, "pos", true)) )));
	}
	
	
	/**
	 * Builds e1 op e2 where e2 already holds everything to its right. If e2 is itself a binary
	 * node, swap decides whether op should group first. A true result turns a op (b op1 c) into (a
	 * op b) op1 c, recursing so that the rotation reaches the innermost left operand.
	 */
	public  java.lang.Object mkBinary(formula.BinOp op, hxparse.Position pos, java.lang.Object e1, java.lang.Object e2) {
		{
			formula.ExprDesc desc = ((formula.ExprDesc) (haxe.lang.Runtime.getField(e2, "desc", true)) );
			final int index = desc.index;
			switch (index) {
				case 7:
				{
					// The right side was parsed first; rotate the tree when op binds at least as tightly
					java.lang.Object e21 = desc.params[2];
					java.lang.Object e23 = desc.params[3];
					formula.BinOp op1 = ( (formula.BinOp) (desc.params[0]) );
					// Example: op with p 2 against op1 with p 3 gives 2 <= 3, so the tree rotates
					// to (a op b) op1 c. Equal p also rotates, which turns a - b - c into (a - b)
					// - c. With op at p 3 and op1 at p 2, the tree stays a op (b op1 c).
					if (this.swap(op, op1)) {
						{
							java.lang.Object left = this.mkBinary(op, pos, e1, e21);
							// Spans in this method come from the operands; the operator position
							// pos is stored in the node but not used for the span.
							return this.mk(formula.ExprDesc.EBinary(op1, ((hxparse.Position) (desc.params[1]) ), ((java.lang.Object) (left) ), ((java.lang.Object) (e23) )), formula.FormulaParser.punion(((hxparse.Position) (haxe.lang.Runtime.getField(left, "pos", true)) ), ((hxparse.Position) (haxe.lang.Runtime.getField(e23, "pos", true)) )));
						}
						
					}
					else {
						{
							return this.mk(formula.ExprDesc.EBinary(op, pos, e1, e2), formula.FormulaParser.punion(((hxparse.Position) (haxe.lang.Runtime.getField(e1, "pos", true)) ), ((hxparse.Position) (haxe.lang.Runtime.getField(e2, "pos", true)) )));
						}
						
					}
					
				}
				
				
				// Right side is a ternary: op always joins the condition, whatever its precedence,
				// so a op c ? x : y becomes (a op c) ? x : y.
				case 8:
				{
					java.lang.Object e21 = desc.params[2];
					java.lang.Object condition = this.mkBinary(op, pos, e1, desc.params[0]);
					return this.mk(formula.ExprDesc.ETernary(((java.lang.Object) (condition) ), desc.params[1], ((java.lang.Object) (e21) )), formula.FormulaParser.punion(((hxparse.Position) (haxe.lang.Runtime.getField(condition, "pos", true)) ), ((hxparse.Position) (haxe.lang.Runtime.getField(e21, "pos", true)) )));
				}
				
				
			}
			
		}
		
		// Any other right operand stays the right child with no rotation. This is why an EParen
		// node shields its group from being regrouped.
		return this.mk(formula.ExprDesc.EBinary(op, pos, e1, e2), formula.FormulaParser.punion(((hxparse.Position) (haxe.lang.Runtime.getField(e1, "pos", true)) ), ((hxparse.Position) (haxe.lang.Runtime.getField(e2, "pos", true)) )));
	}
	
	
	/**
	 * Collects elements by calling f until f fails or no separator follows, and returns what it
	 * has so far instead of failing. Example: for a, b ) it returns [a, b] and leaves )
	 * unconsumed. For an empty list the first call throws and [] comes back, and a, ) also yields
	 * [a]. Callers check the closing token themselves.
	 */
	public <T>   haxe.root.Array<T> psep(formula.TokenDesc sep, haxe.lang.Function f) {
		try {
			haxe.root.Array<T> acc = new haxe.root.Array<T>(new java.lang.Object[]{});
			try {
				while (true) {
					acc.push((( (T) (f.__hx_invoke0_o()) ) ));
					// The separator is compared with sep by reference. A mismatch throws NoMatch
					// only so that the loop is left through the catch below.
					if (( ( (formula.TokenDesc) (haxe.lang.Runtime.getField(this.peek(0), "tok", true)) ) != ((formula.TokenDesc) (sep) ) )) {
						throw ((java.lang.RuntimeException) (haxe.Exception.thrown(new hxparse.NoMatch< java.lang.Object >(this.stream.curPos(), this.peek(0)))) );
					}
					
					{
						// Consumes the separator; the next element is read on the next pass of the
						// loop.
						this.last = this.token.elt;
						this.token = this.token.next;
					}
					
				}
				
			}
			catch (java.lang.Throwable error) {
				// A non-matching element or missing separator ends the list
				haxe.Exception caught = haxe.Exception.caught(error);
				// Only NoMatch and ParseException are absorbed here; any other throwable
				// propagates, rewrapped by the outer catch.
				if (( !(caught.unwrap() instanceof hxparse.NoMatch) && !haxe.root.Std.isOfType(caught, formula.ParseException.class) )) {
					throw error;
				}
				
				return acc;
			}
			
		}
		catch (java.lang.Throwable error) {
			throw ((java.lang.RuntimeException) (haxe.Exception.thrown(error)) );
		}
		
	}
	
	
	// Smaller p binds tighter; every operator is left-associative
	public   java.lang.Object precedence(final formula.BinOp c) {
		{
			// Returns an object with left and p, chosen by BinOp ordinal: ordinal 5 has p 1, 2 to
			// 4 have p 2, 0 and 1 have p 3, 6 to 11 have p 6, and 12 and 13 have p 7. p is stored
			// as a double and read back as an int by callers; any ordinal outside 0 to 13 gets
			// null.
			final int index = ((int) (( c.ordinal() )) );
			switch (index) {
				case 0:
				{
					return new haxe.lang.DynamicObject(new String[]{"left"}, new java.lang.Object[]{true}, new String[]{"p"}, new double[]{3.0});
				}
				
				
				case 1:
				{
					return new haxe.lang.DynamicObject(new String[]{"left"}, new java.lang.Object[]{true}, new String[]{"p"}, new double[]{3.0});
				}
				
				
				case 2:
				{
					return new haxe.lang.DynamicObject(new String[]{"left"}, new java.lang.Object[]{true}, new String[]{"p"}, new double[]{2.0});
				}
				
				
				case 3:
				{
					return new haxe.lang.DynamicObject(new String[]{"left"}, new java.lang.Object[]{true}, new String[]{"p"}, new double[]{2.0});
				}
				
				
				case 4:
				{
					return new haxe.lang.DynamicObject(new String[]{"left"}, new java.lang.Object[]{true}, new String[]{"p"}, new double[]{2.0});
				}
				
				
				case 5:
				{
					return new haxe.lang.DynamicObject(new String[]{"left"}, new java.lang.Object[]{true}, new String[]{"p"}, new double[]{1.0});
				}
				
				
				case 6:
				{
					return new haxe.lang.DynamicObject(new String[]{"left"}, new java.lang.Object[]{true}, new String[]{"p"}, new double[]{6.0});
				}
				
				
				case 7:
				{
					return new haxe.lang.DynamicObject(new String[]{"left"}, new java.lang.Object[]{true}, new String[]{"p"}, new double[]{6.0});
				}
				
				
				case 8:
				{
					return new haxe.lang.DynamicObject(new String[]{"left"}, new java.lang.Object[]{true}, new String[]{"p"}, new double[]{6.0});
				}
				
				
				case 9:
				{
					return new haxe.lang.DynamicObject(new String[]{"left"}, new java.lang.Object[]{true}, new String[]{"p"}, new double[]{6.0});
				}
				
				
				case 10:
				{
					return new haxe.lang.DynamicObject(new String[]{"left"}, new java.lang.Object[]{true}, new String[]{"p"}, new double[]{6.0});
				}
				
				
				case 11:
				{
					return new haxe.lang.DynamicObject(new String[]{"left"}, new java.lang.Object[]{true}, new String[]{"p"}, new double[]{6.0});
				}
				
				
				case 12:
				{
					return new haxe.lang.DynamicObject(new String[]{"left"}, new java.lang.Object[]{true}, new String[]{"p"}, new double[]{7.0});
				}
				
				
				case 13:
				{
					return new haxe.lang.DynamicObject(new String[]{"left"}, new java.lang.Object[]{true}, new String[]{"p"}, new double[]{7.0});
				}
				
				
				default:
				{
					return null;
				}
				
			}
			
		}
		
	}
	
	
	/**
	 * True when op1 should be grouped first: its left flag is set and its p is no greater than
	 * op2's. Every entry in precedence has left true, so this reduces to p1 <= p2. Equal p gives
	 * true, which is what makes chains group from the left.
	 */
	public   boolean swap(formula.BinOp op1, formula.BinOp op2) {
		java.lang.Object i1 = this.precedence(((formula.BinOp) (op1) ));
		java.lang.Object i2 = this.precedence(((formula.BinOp) (op2) ));
		return ( (haxe.lang.Runtime.toBool(((java.lang.Boolean) (haxe.lang.Runtime.getField(i1, "left", true)) ))) && ( (( (int) (haxe.lang.Runtime.getField_f(i1, "p", true)) ) <= ( (int) (haxe.lang.Runtime.getField_f(i2, "p", true)) ) )) );
	}
	
	
	/**
	 * Entry point. It reads one full expression, requires the next token to be of kind 15 and
	 * consumes it, then runs typer.infer on the tree with TypingEnv.top before returning it. Any
	 * other trailing token raises hxparse Unexpected at the current stream position; errors from
	 * infer propagate to the caller.
	 */
	public  java.lang.Object parse() {
		java.lang.Object e = this.expr();
		{
			java.lang.Object token1 = this.peek(0);
			{
				if (( ( (formula.TokenDesc) (haxe.lang.Runtime.getField(token1, "tok", true)) ).index != 15 )) {
					throw ((java.lang.RuntimeException) (haxe.Exception.thrown(new hxparse.Unexpected< java.lang.Object >(token1, this.stream.curPos()))) );
				}
				
			}
			
		}
		
		{
			this.last = this.token.elt;
			this.token = this.token.next;
		}
		
		this.typer.infer(e, formula.TypingEnv.top);
		return e;
	}
	
	
	/**
	 * Reads one prefix form, chosen by the peeked token's kind, and passes it to exprNext for any
	 * suffix. Prefix operators differ: they parse the whole rest with expr and let mkUnary
	 * regroup, so they skip exprNext. Unhandled kinds, and kind 13 with an operator other than
	 * OpAdd or OpSub, fall through to an UnexpectedToken error that expects an expression.
	 */
	public  java.lang.Object expr() {
		java.lang.Object token1 = this.peek(0);
		hxparse.Position pos = ((hxparse.Position) (haxe.lang.Runtime.getField(token1, "pos", true)) );
		{
			formula.TokenDesc tokDesc = ((formula.TokenDesc) (haxe.lang.Runtime.getField(token1, "tok", true)) );
			final int index = tokDesc.index;
			switch (index) {
				case 0:
				{
					{
						{
							{
								// Consumes the peeked token: last keeps it and token moves to the
								// next one. The same two lines appear wherever a token is
								// accepted.
								this.last = this.token.elt;
								this.token = this.token.next;
							}
							
							// Number literal; the token's first parameter becomes the double
							// value.
							return this.exprNext(this.mk(formula.ExprDesc.ENumber(haxe.lang.Runtime.toDouble(tokDesc.params[0])), pos));
						}
						
					}
					
				}
				
				
				case 1:
				{
					{
						{
							{
								this.last = this.token.elt;
								this.token = this.token.next;
							}
							
							return this.exprNext(this.mk(formula.ExprDesc.EString(haxe.lang.Runtime.toString(tokDesc.params[0])), pos));
						}
						
					}
					
				}
				
				
				case 2:
				{
					{
						{
							{
								this.last = this.token.elt;
								this.token = this.token.next;
							}
							
							// Parenthesised group: the inner expr has already consumed its own
							// operators, so only a closing token of kind 3 may follow.
							java.lang.Object e = this.expr();
							{
								java.lang.Object tk = this.peek(0);
								hxparse.Position pmax = ((hxparse.Position) (haxe.lang.Runtime.getField(tk, "pos", true)) );
								{
									formula.TokenDesc closeDesc = ((formula.TokenDesc) (haxe.lang.Runtime.getField(tk, "tok", true)) );
									final int index1 = closeDesc.index;
									switch (index1) {
										case 3:
										{
											{
												{
													{
														this.last = this.token.elt;
														this.token = this.token.next;
													}
													
													// EParen keeps the group as a single node, so
													// mkBinary and mkUnary do not rotate through it. Its
													// span runs from the opening token to the closing
													// one.
													return this.exprNext(this.mk(formula.ExprDesc.EParen(e), formula.FormulaParser.punion(pos, pmax)));
												}
												
											}
											
										}
										
										
										default:
										{
											{
												{
													// Any token other than kind 3 reports
													// UnbalancedParen at the opening position. Example:
													// (a b) fails here because b is seen where the
													// closer was expected.
													throw new ParseException(formula.Error.UnbalancedParen(pos));
												}
												
											}
											
										}
										
									}
									
								}
								
							}
							
						}
						
					}
					
				}
				
				
				case 4:
				{
					{
						{
							{
								this.last = this.token.elt;
								this.token = this.token.next;
							}
							
							// List literal: psep reads comma-separated expressions, and an empty
							// list gives no elements.
							haxe.root.Array<java.lang.Object> el = this.psep(formula.TokenDesc.TkComma, new haxe.lang.Closure(this, "expr"));
							{
								java.lang.Object tk = this.peek(0);
								hxparse.Position pmax = ((hxparse.Position) (haxe.lang.Runtime.getField(tk, "pos", true)) );
								{
									formula.TokenDesc closeDesc = ((formula.TokenDesc) (haxe.lang.Runtime.getField(tk, "tok", true)) );
									final int index2 = closeDesc.index;
									switch (index2) {
										case 5:
										{
											{
												{
													{
														this.last = this.token.elt;
														this.token = this.token.next;
													}
													
													return this.exprNext(this.mk(formula.ExprDesc.EList(el), formula.FormulaParser.punion(pos, pmax)));
												}
												
											}
											
										}
										
										
										default:
										{
											{
												{
													// As with parentheses, any wrong closer reports the
													// opening bracket's position.
													throw new ParseException(formula.Error.UnbalancedBracket(pos));
												}
												
											}
											
										}
										
									}
									
								}
								
							}
							
						}
						
					}
					
				}
				
				
				case 6:
				{
					{
						{
							{
								this.last = this.token.elt;
								this.token = this.token.next;
							}
							
							// A comment token becomes an EComment node, and parsing continues
							// after it through exprNext.
							return this.exprNext(this.mk(formula.ExprDesc.EComment, pos));
						}
						
					}
					
				}
				
				
				case 7:
				{
					{
						{
							// Kind 7 carries a name. The word not acts as the prefix operator; any
							// other name is consumed and becomes a call if a kind-2 token follows,
							// or a constant otherwise.
							java.lang.String name = haxe.lang.Runtime.toString(tokDesc.params[0]);
							if ("not".equals(name)) {
								{
									this.last = this.token.elt;
									this.token = this.token.next;
								}
								
								java.lang.Object e = this.expr();
								// not parses everything after it, and mkUnary then decides how far
								// it reaches.
								return this.mkUnary(formula.UnOp.OpNot, pos, e);
							}
							
							{
								this.last = this.token.elt;
								this.token = this.token.next;
							}
							
							{
								java.lang.Object tk = this.peek(0);
								{
									hxparse.Position epos = ((hxparse.Position) (haxe.lang.Runtime.getField(tk, "pos", true)) );
									{
										formula.TokenDesc openDesc = ((formula.TokenDesc) (haxe.lang.Runtime.getField(tk, "tok", true)) );
										final int index3 = openDesc.index;
										switch (index3) {
											case 2:
											{
												{
													{
														{
															this.last = this.token.elt;
															this.token = this.token.next;
														}
														
														// Function call: the arguments come from psep, so
														// both f() and f(a, b) are accepted.
														haxe.root.Array<java.lang.Object> params = this.psep(formula.TokenDesc.TkComma, new haxe.lang.Closure(this, "expr"));
														{
															java.lang.Object tk1 = this.peek(0);
															{
																hxparse.Position pmax = ((hxparse.Position) (haxe.lang.Runtime.getField(tk1, "pos", true)) );
																{
																	formula.TokenDesc closeDesc = ((formula.TokenDesc) (haxe.lang.Runtime.getField(tk1, "tok", true)) );
																	final int index4 = closeDesc.index;
																	switch (index4) {
																		case 3:
																		{
																			{
																				{
																					{
																						this.last = this.token.elt;
																						this.token = this.token.next;
																					}
																					
																					// ECall keeps the name's position apart from the
																					// span, which runs from the name to the closing
																					// token.
																					return this.exprNext(this.mk(formula.ExprDesc.ECall(name, pos, params), formula.FormulaParser.punion(pos, pmax)));
																				}
																				
																			}
																			
																		}
																		
																		
																		default:
																		{
																			{
																				// Reaching end of input reports the unclosed
																				// parenthesis at its own position. Any other stray
																				// token is reported as unexpected where a closing
																				// one was expected.
																				if (( closeDesc == formula.TokenDesc.TkEof )) {
																					throw new ParseException(formula.Error.UnbalancedParen(epos));
																				}
																				
																				throw new ParseException(formula.Error.UnexpectedToken(tk1, formula.ExpectedKind.EkRparen));
																			}
																			
																		}
																		
																	}
																	
																}
																
															}
															
														}
														
													}
													
												}
												
											}
											
											
											default:
											{
												// No argument list follows: the name, already
												// consumed, becomes a constant below.
												break;
											}
											
										}
										
									}
									
								}
								
							}
							
							return this.exprNext(this.mk(formula.ExprDesc.EConst(name), pos));
						}
						
					}
					
				}
				
				
				case 12:
				{
					{
						{
							{
								this.last = this.token.elt;
								this.token = this.token.next;
							}
							
							java.lang.Object e = this.expr();
							// A kind-12 token is a prefix not, handled the same way as the word
							// not.
							return this.mkUnary(formula.UnOp.OpNot, pos, e);
						}
						
					}
					
				}
				
				
				case 13:
				{
					{
						{
							// Kind 13 carries a BinOp. Only OpAdd and OpSub are accepted as
							// prefixes, mapped to unary plus and unary minus.
							if (( ( (formula.BinOp) (tokDesc.params[0]) ) == formula.BinOp.OpAdd )) {
								{
									{
										this.last = this.token.elt;
										this.token = this.token.next;
									}
									
									java.lang.Object e = this.expr();
									return this.mkUnary(formula.UnOp.OpUnaryPlus, pos, e);
								}
								
							}
							else if (( ( (formula.BinOp) (tokDesc.params[0]) ) == formula.BinOp.OpSub )) {
								{
									{
										this.last = this.token.elt;
										this.token = this.token.next;
									}
									
									java.lang.Object e = this.expr();
									return this.mkUnary(formula.UnOp.OpUnaryMinus, pos, e);
								}
								
							}
							
						}
						
					}
					
				}
				
				
			}
			
		}
		
		{
			{
				// Reached by every case that did not return, so the offending token is still
				// unconsumed at this point.
				throw new ParseException(formula.Error.UnexpectedToken(this.peek(0), formula.ExpectedKind.EkExpr));
			}
			
		}
		
	}
	
	
	/**
	 * Looks at the token after a complete operand and extends the operand. The words and and or,
	 * and operator tokens of kind 13, build a binary through mkBinary; kind 8 starts a
	 * method-style call and kind 10 a ternary. Any other token, including other names, leaves e1
	 * unchanged and consumes nothing, which is how an expression ends.
	 */
	public  java.lang.Object exprNext(java.lang.Object e1) {
		java.lang.Object token1 = this.peek(0);
		{
			hxparse.Position pos = ((hxparse.Position) (haxe.lang.Runtime.getField(token1, "pos", true)) );
			{
				formula.TokenDesc tokDesc = ((formula.TokenDesc) (haxe.lang.Runtime.getField(token1, "tok", true)) );
				final int index = tokDesc.index;
				switch (index) {
					case 7:
					{
						{
							java.lang.String op = haxe.lang.Runtime.toString(tokDesc.params[0]);
							{
								{
									int hash = ((null == op) ? (0) : (op).hashCode());
									// The hash switch only narrows the candidates; equals decides,
									// and an unmatched name breaks out so that e1 is returned.
									switch (hash) {
										case 3555:
										{
											if (op.equals("or")) {
												{
													{
														this.last = this.token.elt;
														this.token = this.token.next;
													}
													
													// The right side is parsed in full before mkBinary,
													// which regroups it by precedence.
													java.lang.Object e2 = this.expr();
													return this.mkBinary(formula.BinOp.OpOr, pos, e1, e2);
												}
												
											}
											
											break;
										}
										
										
										case 96727:
										{
											if (op.equals("and")) {
												{
													{
														this.last = this.token.elt;
														this.token = this.token.next;
													}
													
													java.lang.Object e2 = this.expr();
													return this.mkBinary(formula.BinOp.OpAnd, pos, e1, e2);
												}
												
											}
											
											break;
										}
										
										
										default:
										{
											{
												break;
											}
											
										}
										
									}
									
								}
								
							}
							
						}
						
						break;
					}
					
					
					// Method-style call: the kind-8 token must be followed by a name (kind 7) and
					// then a kind-2 token. If either is missing, hxparse Unexpected is raised.
					case 8:
					{
						{
							{
								{
									this.last = this.token.elt;
									this.token = this.token.next;
								}
								
								java.lang.Object token2 = this.peek(0);
								hxparse.Position pos2 = ((hxparse.Position) (haxe.lang.Runtime.getField(token2, "pos", true)) );
								{
									formula.TokenDesc fdesc = ((formula.TokenDesc) (haxe.lang.Runtime.getField(token2, "tok", true)) );
									if (( fdesc.index != 7 )) {
										throw ((java.lang.RuntimeException) (haxe.Exception.thrown(new hxparse.Unexpected< java.lang.Object >(this.peek(0), this.stream.curPos()))) );
									}
									
									java.lang.String f = haxe.lang.Runtime.toString(fdesc.params[0]);
									{
										{
											this.last = this.token.elt;
											this.token = this.token.next;
										}
										
										java.lang.Object token3 = this.peek(0);
										hxparse.Position pos3 = ((hxparse.Position) (haxe.lang.Runtime.getField(token3, "pos", true)) );
										if (( ( (formula.TokenDesc) (haxe.lang.Runtime.getField(token3, "tok", true)) ).index != 2 )) {
											throw ((java.lang.RuntimeException) (haxe.Exception.thrown(new hxparse.Unexpected< java.lang.Object >(this.peek(0), this.stream.curPos()))) );
										}
										
										{
											this.last = this.token.elt;
											this.token = this.token.next;
										}
										
										// Arguments are read as in a plain call. Example: x
										// followed by f(a) yields ECall f with arguments [x, a],
										// spanning from x to the closer. The result goes back into
										// exprNext, so further suffixes can follow it.
										haxe.root.Array<java.lang.Object> params = this.psep(formula.TokenDesc.TkComma, new haxe.lang.Closure(this, "expr"));
										{
											java.lang.Object tk = this.peek(0);
											{
												hxparse.Position pmax = ((hxparse.Position) (haxe.lang.Runtime.getField(tk, "pos", true)) );
												{
													formula.TokenDesc closeDesc = ((formula.TokenDesc) (haxe.lang.Runtime.getField(tk, "tok", true)) );
													final int index1 = closeDesc.index;
													switch (index1) {
														case 3:
														{
															{
																{
																	{
																		this.last = this.token.elt;
																		this.token = this.token.next;
																	}
																	
																	// the receiver becomes the first argument of the call
																	return this.exprNext(this.mk(formula.ExprDesc.ECall(f, pos2, ((haxe.root.Array<java.lang.Object>) (new haxe.root.Array<java.lang.Object>(new java.lang.Object[]{e1})) ).concat(params)), formula.FormulaParser.punion(((hxparse.Position) (haxe.lang.Runtime.getField(e1, "pos", true)) ), pmax)));
																}
																
															}
															
														}
														
														
														default:
														{
															{
																{
																	// A wrong closer reports the position of the token
																	// that opened this argument list.
																	throw new ParseException(formula.Error.UnbalancedParen(pos3));
																}
																
															}
															
														}
														
													}
													
												}
												
											}
											
										}
										
									}
									
								}
								
							}
							
						}
						
					}
					
					
					case 10:
					{
						{
							{
								this.last = this.token.elt;
								this.token = this.token.next;
							}
							
							// Ternary: the middle branch must be followed by a kind-11 token, or
							// hxparse Unexpected is raised.
							java.lang.Object e2 = this.expr();
							{
								java.lang.Object token3 = this.peek(0);
								{
									if (( ( (formula.TokenDesc) (haxe.lang.Runtime.getField(token3, "tok", true)) ).index != 11 )) {
										throw ((java.lang.RuntimeException) (haxe.Exception.thrown(new hxparse.Unexpected< java.lang.Object >(this.peek(0), this.stream.curPos()))) );
									}
									
								}
								
							}
							
							{
								this.last = this.token.elt;
								this.token = this.token.next;
							}
							
							// The last branch is read with expr, so it takes the rest of the
							// input, and the node is built with mk directly rather than mkBinary.
							// Example: c ? a : b op d gives an else branch of b op d, and no
							// further suffix is read.
							java.lang.Object e3 = this.expr();
							return this.mk(formula.ExprDesc.ETernary(e1, e2, e3), formula.FormulaParser.punion(((hxparse.Position) (haxe.lang.Runtime.getField(e1, "pos", true)) ), ((hxparse.Position) (haxe.lang.Runtime.getField(e3, "pos", true)) )));
						}
						
					}
					
					
					case 13:
					{
						{
							{
								this.last = this.token.elt;
								this.token = this.token.next;
							}
							
							java.lang.Object e2 = this.expr();
							// Kind-13 tokens carry their BinOp, and mkBinary joins the operands,
							// rotating by precedence.
							return this.mkBinary(((formula.BinOp) (tokDesc.params[0]) ), pos, e1, e2);
						}
						
					}
					
					
				}
				
			}
			
		}
		
		// No suffix matched: the token stays unconsumed for the caller, for example the closer
		// checked in expr or the final token checked in parse.
		return e1;
	}
	
	
	/**
	 * Sets the three fields of this class by name and hands every other name to the parent.
	 * Setting schema or pageSchemas here leaves typer as it was.
	 */
	@Override public  java.lang.Object __hx_setField(java.lang.String field, java.lang.Object value, boolean handleProperties) {
		if (( field != null )) {
			switch (field) {
				case "pageSchemas":
				{
					this.pageSchemas = ((haxe.root.Array<formula.Schema>) (value) );
					return value;
				}
				
				
				case "schema":
				{
					this.schema = ((formula.Schema) (value) );
					return value;
				}
				
				
				case "typer":
				{
					this.typer = ((formula.TypeChecker) (value) );
					return value;
				}
				
				
				default:
				{
					break;
				}
				
			}
			
		}
		
		return super.__hx_setField(field, value, handleProperties);
	}
	
	
	/**
	 * Field names return the current field values. Method names return a new Closure bound to this
	 * object on each call, and unknown names go to the parent.
	 */
	@Override public  java.lang.Object __hx_getField(java.lang.String field, boolean throwErrors, boolean isCheck, boolean handleProperties) {
		if (( field != null )) {
			switch (field) {
				case "exprNext":
				{
					return new haxe.lang.Closure(this, "exprNext");
				}
				
				
				case "mk":
				{
					return new haxe.lang.Closure(this, "mk");
				}
				
				
				case "mkBinary":
				{
					return new haxe.lang.Closure(this, "mkBinary");
				}
				
				
				case "mkUnary":
				{
					return new haxe.lang.Closure(this, "mkUnary");
				}
				
				
				case "pageSchemas":
				{
					return this.pageSchemas;
				}
				
				
				case "precedence":
				{
					return new haxe.lang.Closure(this, "precedence");
				}
				
				
				case "psep":
				{
					return new haxe.lang.Closure(this, "psep");
				}
				
				
				case "schema":
				{
					return this.schema;
				}
				
				
				case "typer":
				{
					return this.typer;
				}
				
				
				case "expr":
				{
					return new haxe.lang.Closure(this, "expr");
				}
				
				
				case "parse":
				{
					return new haxe.lang.Closure(this, "parse");
				}
				
				
				case "swap":
				{
					return new haxe.lang.Closure(this, "swap");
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
	 * Invokes a method by name, with its arguments taken from dynargs in declaration order and
	 * cast to the parameter types. The names must match the Closure names made elsewhere, such as
	 * "expr", which is handed to psep.
	 */
	@Override public  java.lang.Object __hx_invokeField(java.lang.String field, java.lang.Object[] dynargs) {
		if (( field != null )) {
			switch (field) {
				case "exprNext":
				{
					return this.exprNext(dynargs[0]);
				}
				
				
				case "mk":
				{
					return this.mk(((formula.ExprDesc) (dynargs[0]) ), ((hxparse.Position) (dynargs[1]) ));
				}
				
				
				case "mkBinary":
				{
					return this.mkBinary(((formula.BinOp) (dynargs[0]) ), ((hxparse.Position) (dynargs[1]) ), dynargs[2], dynargs[3]);
				}
				
				
				case "mkUnary":
				{
					return this.mkUnary(((formula.UnOp) (dynargs[0]) ), ((hxparse.Position) (dynargs[1]) ), dynargs[2]);
				}
				
				
				case "precedence":
				{
					return this.precedence(((formula.BinOp) (dynargs[0]) ));
				}
				
				
				case "psep":
				{
					return this.psep(((formula.TokenDesc) (dynargs[0]) ), ((haxe.lang.Function) (dynargs[1]) ));
				}
				
				
				case "expr":
				{
					return this.expr();
				}
				
				
				case "parse":
				{
					return this.parse();
				}
				
				
				case "swap":
				{
					return this.swap(((formula.BinOp) (dynargs[0]) ), ((formula.BinOp) (dynargs[1]) ));
				}
				
				
				default:
				{
					break;
				}
				
			}
			
		}
		
		return super.__hx_invokeField(field, dynargs);
	}
	
	
	/**
	 * Lists only the three data fields, not the methods, and then appends the parent's fields.
	 */
	@Override public  void __hx_getFields(haxe.root.Array<java.lang.String> baseArr) {
		baseArr.push("typer");
		baseArr.push("pageSchemas");
		baseArr.push("schema");
		{
			super.__hx_getFields(baseArr);
		}
		
	}
	
	
}
