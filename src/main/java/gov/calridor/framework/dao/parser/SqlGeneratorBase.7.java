package gov.calridor.framework.dao.parser;

import antlr.NoViableAltException;
import antlr.RecognitionException;
import antlr.TreeParser;
import antlr.collections.AST;
import antlr.collections.impl.BitSet;

public class SqlGeneratorBase extends TreeParser implements SqlGeneratorBaseTokenTypes {

	public static final BitSet _tokenSet_0 = new BitSet(mk_tokenSet_0());

	public static final BitSet _tokenSet_2 = new BitSet(mk_tokenSet_2());

	public final void analytic_clause(AST _t)
		throws RecognitionException {

		try {      // for error handling
			if (_t == null) _t = ASTNULL;
			// Not a closing token 7 and not token 54, so the clause is either empty (7) or starts
			// with token 64; anything else cannot be an analytic clause.
			if (_t.getType() != 7 && _t.getType() != 54) {
				if (_t.getType() != 7 && _t.getType() != 64) {
					throw new NoViableAltException(_t);
				}
				if (_t == null) _t = ASTNULL;
				switch (_t.getType()) {
					case 7: {
						break;
					}
					case 64: {
						partition_by_clause(_t);
						_t = _retTree;
						break;
					}
					default: {
						throw new NoViableAltException(_t);
					}
				}
			} else {
				if (_t == null) _t = ASTNULL;
				switch (_t.getType()) {
					case 7: {
						break;
					}
					case 54: {
						order_by_clause(_t);
						_t = _retTree;
						break;
					}
					default: {
						throw new NoViableAltException(_t);
					}
				}
			}
		}
		catch (RecognitionException ex) {
			// Errors are only reported and skipped while not guessing; inside a speculative walk
			// they must propagate so the caller's syntactic predicate sees the failure.
			if (inputState.guessing == 0) {
				reportError(ex);
				if (_t != null) {
					// Skip just the offending node so the walk can resume at its next sibling
					// instead of stopping the whole tree.
					_t = _t.getNextSibling();
				}
			} else {
				throw ex;
			}
		}
		// Callers read the position after this rule from _retTree, so it must be set on both the
		// normal and the recovered path.
		_retTree = _t;
	}

	// operand, then one or more WHEN/THEN pairs, each followed by an expression
	public final void simple_case_expression(AST _t) throws RecognitionException {

		AST w = null;
		AST t = null;
		AST w1 = null;
		AST t1 = null;
		try {      // for error handling
			nested_expression(_t);
			_t = _retTree;
			w = _t;
			match(_t, 79);
			_t = _t.getNextSibling();
			if (inputState.guessing == 0) {
				addBlank();
				out2(w);
			}
			nested_expression(_t);
			_t = _retTree;
			t = _t;
			match(_t, 80);
			_t = _t.getNextSibling();
			if (inputState.guessing == 0) {
				addBlank();
				out2(t);
			}
			nested_expression(_t);
			_t = _retTree;
			// Each further node of type 79 starts another pair; the loop ends at the first node of
			// any other type, so at least one pair is always required.
			_loop347:
			do {
				// A null sibling marks the end of the list; ASTNULL stands in so getType() can be
				// called and the loop exits.
				if (_t == null) _t = ASTNULL;
				if ((_t.getType() == 79)) {
					w1 = _t;
					match(_t, 79);
					_t = _t.getNextSibling();
					if (inputState.guessing == 0) {
						addBlank();
						out2(w1);
					}
					nested_expression(_t);
					_t = _retTree;
					t1 = _t;
					match(_t, 80);
					_t = _t.getNextSibling();
					if (inputState.guessing == 0) {
						addBlank();
						out2(t1);
					}
					nested_expression(_t);
					_t = _retTree;
				} else {
					break _loop347;
				}

			} while (true);
		} catch (RecognitionException ex) {
			if (inputState.guessing == 0) {
				reportError(ex);
				if (_t != null) {
					_t = _t.getNextSibling();
				}
			} else {
				throw ex;
			}
		}
		_retTree = _t;
	}

	// one or more WHEN <condition> THEN <expression> pairs
	public final void searched_case_expression(AST _t) throws RecognitionException {

		AST w = null;
		AST t = null;
		AST w1 = null;
		AST t1 = null;
		try {      // for error handling
			w = _t;
			match(_t, 79);
			_t = _t.getNextSibling();
			if (inputState.guessing == 0) {
				addBlank();
				out2(w);
			}
			sql_condition(_t);
			_t = _retTree;
			t = _t;
			match(_t, 80);
			_t = _t.getNextSibling();
			if (inputState.guessing == 0) {
				addBlank();
				out2(t);
			}
			nested_expression(_t);
			_t = _retTree;
			// Same shape as the simple form, but each WHEN is followed by a condition rather than
			// an expression.
			_loop347:
			do {
				if (_t == null) _t = ASTNULL;
				if ((_t.getType() == 79)) {
					w1 = _t;
					match(_t, 79);
					_t = _t.getNextSibling();
					if (inputState.guessing == 0) {
							addBlank();
							out2(w1);
					}
					sql_condition(_t);
					_t = _retTree;
					t1 = _t;
					match(_t, 80);
					_t = _t.getNextSibling();
					if (inputState.guessing == 0) {
							addBlank();
							out2(t1);
					}
					nested_expression(_t);
					_t = _retTree;
				} else {
					break _loop347;
				}

			} while (true);
		} catch (RecognitionException ex) {
			if (inputState.guessing == 0) {
				reportError(ex);
				if (_t != null) {
					_t = _t.getNextSibling();
				}
			} else {
					throw ex;
			}
		}
		_retTree = _t;
	}

	public final void else_clause(AST _t) throws RecognitionException {

		AST n = null;
		try {      // for error handling
			n = _t;
			match(_t, 81);
			_t = _t.getNextSibling();
			if (inputState.guessing == 0) {
					addBlank();
					out2(n);
			}
			nested_expression(_t);
			_t = _retTree;
		} catch (RecognitionException ex) {
			if (inputState.guessing == 0) {
				reportError(ex);
				if (_t != null) {
					_t = _t.getNextSibling();
				}
			} else {
				throw ex;
			}
		}
		_retTree = _t;
	}

	public final void expr_list(AST _t) throws RecognitionException {

		AST n = null;
		try {      // for error handling
			expr(_t);
			_t = _retTree;
			// Token 10 separates list items and is written with out, not out2, so no blank is
			// added before it.
			_loop322:
			do {
				if (_t == null) _t = ASTNULL;
				if ((_t.getType() == 10)) {
					n = _t;
					match(_t, 10);
					_t = _t.getNextSibling();
					if (inputState.guessing == 0) {
							out(n);
					}
					expr(_t);
					_t = _retTree;
				} else {
					break _loop322;
				}

			} while (true);
		} catch (RecognitionException ex) {
			if (inputState.guessing == 0) {
				reportError(ex);
				if (_t != null) {
					_t = _t.getNextSibling();
				}
			} else {
				throw ex;
			}
		}
		_retTree = _t;
	}

	public final void condition_or(AST _t) throws RecognitionException {

		AST n = null;
		try {      // for error handling
			condition_and(_t);
			_t = _retTree;
			// Each node of type 83 joins another AND-level operand, so a chain such as a 83 b 83 c
			// is emitted left to right.
			_loop312:
			do {
				if (_t == null) _t = ASTNULL;
				if ((_t.getType() == 83)) {
					n = _t;
					match(_t, 83);
					_t = _t.getNextSibling();
					if (inputState.guessing == 0) {
						addBlank();
						out2(n);
					}
					condition_and(_t);
					_t = _retTree;
				} else {
					break _loop312;
				}

			} while (true);
		} catch (RecognitionException ex) {
			if (inputState.guessing == 0) {
				reportError(ex);
				if (_t != null) {
					_t = _t.getNextSibling();
				}
			} else {
				throw ex;
			}
		}
		_retTree = _t;
	}

	public final void condition_paren(AST _t) throws RecognitionException {

		AST open = null;
		AST close = null;
		try {      // for error handling
			open = _t;
			match(_t, 6);
			_t = _t.getNextSibling();
			if (inputState.guessing == 0) {
				out(open);
			}
			sql_condition(_t);
			_t = _retTree;
			close = _t;
			match(_t, 7);
			_t = _t.getNextSibling();
			if (inputState.guessing == 0) {
				out(close);
			}
		} catch (RecognitionException ex) {
			if (inputState.guessing == 0) {
				reportError(ex);
				if (_t != null) {
					_t = _t.getNextSibling();
				}
			} else {
				throw ex;
			}
		}
		_retTree = _t;
	}

	public final void condition_and(AST _t) throws RecognitionException {

		AST n = null;
		try {      // for error handling
			condition_not(_t);
			_t = _retTree;
			// Operands here are condition_not results, which gives token 84 a tighter grouping
			// than token 83 in condition_or.
			_loop316:
			do {
				if (_t == null) _t = ASTNULL;
				if ((_t.getType() == 84)) {
					n = _t;
					match(_t, 84);
					_t = _t.getNextSibling();
					if (inputState.guessing == 0) {
						addBlank();
						out2(n);
					}
					condition_not(_t);
					_t = _retTree;
				} else {
					break _loop316;
				}

			} while (true);
		} catch (RecognitionException ex) {
			if (inputState.guessing == 0) {
				reportError(ex);
				if (_t != null) {
					_t = _t.getNextSibling();
				}
			} else {
				throw ex;
			}
		}
		_retTree = _t;
	}

	public final void condition_not(AST _t) throws RecognitionException {

		AST n = null;
		try {      // for error handling
			if (_t == null) _t = ASTNULL;
			// Every type that can start a plain condition goes straight to condition; token 85 is
			// emitted first and then applies to the following condition.
			switch (_t.getType()) {
				case 6:
				case 18:
				case 28:
				case 65:
				case 66:
				case 67:
				case 70:
				case 71:
				case 73:
				case 75:
				case 76:
				case 77:
				case 82: {
					condition(_t);
					_t = _retTree;
					break;
				}
				case 85: {
					n = _t;
					match(_t, 85);
					_t = _t.getNextSibling();
					if (inputState.guessing == 0) {
						addBlank();
						out2(n);
					}
					condition(_t);
					_t = _retTree;
					break;
				}
				default: {
					throw new NoViableAltException(_t);
				}
			}
		} catch (RecognitionException ex) {
			if (inputState.guessing == 0) {
				reportError(ex);
				if (_t != null) {
					_t = _t.getNextSibling();
				}
			} else {
				throw ex;
			}
		}
		_retTree = _t;
	}

	public final void condition(AST _t) throws RecognitionException {

		AST o = null;
		AST c = null;
		AST c1 = null;
		AST e = null;
		AST n1 = null;
		AST b = null;
		AST a = null;
		AST in = null;
		AST n2 = null;
		AST n3 = null;
		AST n4 = null;
		AST l = null;
		AST n5 = null;
		try {      // for error handling
			// parenthesized condition, tried speculatively first
			boolean synPredMatched313 = false;
			if (_t == null) _t = ASTNULL;
			if (((_t.getType() == 6))) {
				AST __t313 = _t;
				synPredMatched313 = true;
				// Raising inputState.guessing makes every out/out2 call below a no-op and makes
				// errors propagate instead of being reported, so this trial walk writes nothing
				// and its failure only clears synPredMatched313.
				inputState.guessing++;
				try {
						match(_t, 6);
						_t = _t.getNextSibling();
						sql_condition(_t);
						_t = _retTree;
						match(_t, 7);
						_t = _t.getNextSibling();
				} catch (RecognitionException e1) {
						synPredMatched313 = false;
				}
				// Rewind to the saved node whatever the trial matched, so the real walk below
				// starts at the same place and emits the tokens exactly once.
				_t = __t313;
				inputState.guessing--;
			}
			if (synPredMatched313) {
				o = _t;
				match(_t, 6);
				_t = _t.getNextSibling();
				if (inputState.guessing == 0) {
					out(o);
				}
				sql_condition(_t);
				_t = _retTree;
				c = _t;
				match(_t, 7);
				_t = _t.getNextSibling();
				if (inputState.guessing == 0) {
					out(c);
				}
			} else {
				boolean synPredMatched315 = false;
				if (_t == null) _t = ASTNULL;
				// The trial only checks that the first node is 82, so this branch commits as soon
				// as 82 is seen; the following 6, subquery and 7 are then mandatory.
				if (((_t.getType() == 82))) {
					AST __t315 = _t;
					synPredMatched315 = true;
					inputState.guessing++;
					try {
							match(_t, 82);
							_t = _t.getNextSibling();
					} catch (RecognitionException e1) {
							synPredMatched315 = false;
					}
					_t = __t315;
					inputState.guessing--;
				}
				if (synPredMatched315) {
					c1 = _t;
					match(_t, 82);
					_t = _t.getNextSibling();
					if (inputState.guessing == 0) {
							out2(c1);
					}
					e = _t;
					match(_t, 6);
					_t = _t.getNextSibling();
					if (inputState.guessing == 0) {
							out(e);
					}
					subquery(_t, null);
					_t = _retTree;
					n1 = _t;
					match(_t, 7);
					_t = _t.getNextSibling();
					if (inputState.guessing == 0) {
							out(n1);
					}
				} else if ((_tokenSet_0.member(_t.getType()))) {
					sql_expression(_t);
					_t = _retTree;
					if (_t == null) _t = ASTNULL;
					// After the left expression, the next node picks the form: a relational
					// operator, token 87, or one of the speculative forms in the default branch.
					switch (_t.getType()) {
						case 14:
						case 89:
						case 90:
						case 91:
						case 92:
						case 93:
						case 94: {
								relational_op(_t);
								_t = _retTree;
								sql_expression(_t);
								_t = _retTree;
							break;
						}
						case 87: {
							b = _t;
							match(_t, 87);
							_t = _t.getNextSibling();
							if (inputState.guessing == 0) {
								addBlank();
								out2(b);
							}
							// Token 85 between 87 and 65 is optional; 65 itself is required and is
							// matched just after.
							if (_t == null) _t = ASTNULL;
							switch (_t.getType()) {
								case 85: {
									a = _t;
									match(_t, 85);
									_t = _t.getNextSibling();
									if (inputState.guessing == 0) {
										addBlank();
										out2(a);
									}
									break;
								}
								case 65: {
									break;
								}
								default: {
									throw new NoViableAltException(_t);
								}
							}
							in = _t;
							match(_t, 65);
							_t = _t.getNextSibling();
							if (inputState.guessing == 0) {
								addBlank();
								out2(in);
							}
							break;
						}
						default: {
							boolean synPredMatched324 = false;
							if (_t == null) _t = ASTNULL;
							// The trial accepts an optional 85 followed by 86, so a lone 85 not
							// followed by 86 falls through to the next alternative.
							if (((_t.getType() == 85 || _t.getType() == 86))) {
								AST __t324 = _t;
								synPredMatched324 = true;
								inputState.guessing++;
								try {
									{
										if (_t == null) _t = ASTNULL;
										switch (_t.getType()) {
											case 85: {
												match(_t, 85);
												_t = _t.getNextSibling();
												break;
											}
											case 86: {
												break;
											}
											default: {
												throw new NoViableAltException(_t);
											}
										}
									}
									match(_t, 86);
									_t = _t.getNextSibling();
								} catch (RecognitionException e1) {
									synPredMatched324 = false;
								}
								_t = __t324;
								inputState.guessing--;
							}
							if (synPredMatched324) {
									{
												if (_t == null) _t = ASTNULL;
												switch (_t.getType()) {
													case 85: {
															n2 = _t;
															match(_t, 85);
															_t = _t.getNextSibling();
															if (inputState.guessing == 0) {
																addBlank();
																out2(n2);
															}
															break;
													}
													case 86: {
															break;
													}
													default: {
															throw new NoViableAltException(_t);
													}
												}
									}
									n3 = _t;
									match(_t, 86);
									_t = _t.getNextSibling();
									if (inputState.guessing == 0) {
												addBlank();
												out2(n3);
									}
									// Two expressions joined by token 84; the 84 here is consumed
									// as part of this form, not as a condition_and separator.
									sql_expression(_t);
									_t = _retTree;
									n4 = _t;
									match(_t, 84);
									_t = _t.getNextSibling();
									if (inputState.guessing == 0) {
												addBlank();
												out2(n4);
									}
									sql_expression(_t);
									_t = _retTree;
							} else {
								boolean synPredMatched334 = false;
								if (_t == null) _t = ASTNULL;
								// _tokenSet_2 screens the first node before the trial; the trial
								// then needs an optional 85 and a valid like operator.
								if (((_tokenSet_2.member(_t.getType())))) {
									AST __t334 = _t;
									synPredMatched334 = true;
									inputState.guessing++;
									try {
												{
													if (_t == null) _t = ASTNULL;
													switch (_t.getType()) {
														case 85: {
																match(_t, 85);
																_t = _t.getNextSibling();
																break;
														}
														case 98:
														case 99:
														case 100:
														case 101: {
																break;
														}
														default: {
																throw new NoViableAltException(_t);
														}
													}
												}
												like(_t);
												_t = _retTree;
									} catch (RecognitionException e1) {
												synPredMatched334 = false;
									}
									_t = __t334;
									inputState.guessing--;
								}
								if (synPredMatched334) {
									{
												if (_t == null) _t = ASTNULL;
												switch (_t.getType()) {
													case 85: {
														l = _t;
														match(_t, 85);
														_t = _t.getNextSibling();
														if (inputState.guessing == 0) {
															addBlank();
															out2(l);
														}
															break;
													}
													case 98:
													case 99:
													case 100:
													case 101: {
															break;
													}
													default: {
															throw new NoViableAltException(_t);
													}
												}
									}
									like(_t);
									_t = _retTree;
									sql_expression(_t);
									_t = _retTree;
									{
												if (_t == null) _t = ASTNULL;
												// Token 88 is optional; when present it must be
												// followed by an identifier (18) or a token 71.
												switch (_t.getType()) {
													case 88: {
																n5 = _t;
																match(_t, 88);
																_t = _t.getNextSibling();
																if (inputState.guessing == 0) {
																  addBlank();
																  out2(n5);
																}
															{
																	if (_t == null) _t = ASTNULL;
																	switch (_t.getType()) {
																  case 18: {
																	identifier(_t);
																	_t = _retTree;
																			break;
																  }
																  case 71: {
																   match(_t, 71);
																   _t = _t.getNextSibling();
																   break;
																  }
																		default:
																				{
																						throw new NoViableAltException(_t);
																				}
																	}
																}
															break;
														}
														// These types may legally follow the condition, so
														// seeing one means there is no 88 part and nothing
														// more is consumed.
														case 3:
														case 7:
														case 10:
														case 25:
														case 26:
														case 27:
														case 34:
														case 36:
														case 37:
														case 38:
														case 39:
														case 40:
														case 41:
														case 42:
														case 45:
														case 48:
														case 54:
														case 80:
														case 83:
														case 84: {
															break;
														}
														default: {
															throw new NoViableAltException(_t);
														}
													}
												}
								} else {
									// Only 6, 85 or 97 can start a membership condition; anything
									// else is reported here rather than inside
									// membership_condition.
									if (_t.getType() != 6 && _t.getType() != 85 && _t.getType() != 97) {
												throw new NoViableAltException(_t);
									}
									membership_condition(_t);
									_t = _retTree;
								}
							}
							break;
						}
					}
				} else {
					throw new NoViableAltException(_t);
				}
			}
		} catch (RecognitionException ex) {
			if (inputState.guessing == 0) {
					reportError(ex);
					if (_t != null) {
							_t = _t.getNextSibling();
					}
			} else {
					throw ex;
			}
		}
		_retTree = _t;
	}

	public final void like(AST _t) throws RecognitionException {

		AST l5 = null;
		AST l4 = null;
		AST l5b = null;
		AST l4b = null;
		try {      // for error handling
			if (_t == null) _t = ASTNULL;
			// The four like operators differ only in the token written; each is emitted with a
			// leading blank.
			switch (_t.getType()) {
				case 98: {
					l4b = _t;
					match(_t, 98);
					_t = _t.getNextSibling();
					if (inputState.guessing == 0) {
						addBlank();
						out2(l4b);
					}
					break;
				}
				case 99: {
					l4 = _t;
					match(_t, 99);
					_t = _t.getNextSibling();
					if (inputState.guessing == 0) {
						addBlank();
						out2(l4);
					}
					break;
				}
				case 100: {
					l5b = _t;
					match(_t, 100);
					_t = _t.getNextSibling();
					if (inputState.guessing == 0) {
						addBlank();
						out2(l5b);
					}
					break;
				}
				case 101: {
					l5 = _t;
					match(_t, 101);
					_t = _t.getNextSibling();
					if (inputState.guessing == 0) {
							addBlank();
							out2(l5);
					}
					break;
				}
				default: {
					throw new NoViableAltException(_t);
				}
			}
		} catch (RecognitionException ex) {
			if (inputState.guessing == 0) {
				reportError(ex);
				if (_t != null) {
					_t = _t.getNextSibling();
				}
			} else {
				throw ex;
			}
		}
		_retTree = _t;
	}

}
