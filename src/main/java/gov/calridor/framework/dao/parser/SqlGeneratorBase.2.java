package gov.calridor.framework.dao.parser;

import antlr.NoViableAltException;
import antlr.RecognitionException;
import antlr.TreeParser;
import antlr.collections.AST;
import antlr.collections.impl.BitSet;
import java.util.List;

/**
 * Each rule method walks one subtree and leaves the next unread node in _retTree, which the caller
 * reads back into its own cursor.
 */
public class SqlGeneratorBase extends TreeParser
		implements SqlGeneratorBaseTokenTypes {

	/**
	 * Set of token types that may begin an sql_expression. In update_statement_set it is tested
	 * before the token type 6 subquery branch, so a type in both would take the expression path.
	 */
	public static final BitSet _tokenSet_0 = new BitSet(mk_tokenSet_0());

	/**
	 * Matches token 61 then token 12, an optional token 62 part with a column list, then an
	 * optional token 63. Node texts are written only when not guessing.
	 */
	public final void for_update_clause(AST _t) throws RecognitionException {

		AST for_update_clause_AST_in = (_t == ASTNULL) ? null : (AST) _t;
		AST fu = null;
		AST u = null;
		AST of = null;
		AST w = null;

		try { // for error handling
			fu = (AST) _t;
			match(_t, 61);
			_t = _t.getNextSibling();
			u = (AST) _t;
			match(_t, 12);
			_t = _t.getNextSibling();
			// Output happens only when inputState.guessing is 0. While a syntactic predicate is
			// being tried, nothing is written, so a failed trial leaves no partial SQL behind.
			if (inputState.guessing == 0) {

				addBlank();
				out2(fu);
				out2(u);

			}
			{
				if (_t == null)
					_t = ASTNULL;
				switch (_t.getType()) {
				// Types 3 and 63 can follow this clause, so the optional token 62 part is skipped
				// without consuming anything.
				case 3:
				case 63: {
					break;
				}
				case 62: {
					of = (AST) _t;
					match(_t, 62);
					_t = _t.getNextSibling();
					if (inputState.guessing == 0) {

						addBlank();
						out2(of);

					}
					{
						if (_t == null)
							_t = ASTNULL;
						if (_t.getType() == 18) {
							if (_t == null)
								_t = ASTNULL;
							if (_t.getType() == 18) {
								identifier(_t);
								_t = _retTree;
								match(_t, 29);
								_t = _t.getNextSibling();
							} else if (_t.getType() != 18) {
								throw new NoViableAltException(_t);
							}
							identifier(_t);
							_t = _retTree;
							match(_t, 29);
							_t = _t.getNextSibling();
						} else if (_t.getType() != 18) {
							throw new NoViableAltException(_t);
						}

						column(_t);
						_t = _retTree;
						{
							// Further columns each start with token 10. Any other type ends the
							// list and is left for the token 63 check below.
							_loop77: do {
								if (_t == null)
									_t = ASTNULL;
								if ((_t.getType() == 10)) {
									match(_t, 10);
									_t = _t.getNextSibling();
									{
										if (_t == null)
											_t = ASTNULL;
										if (_t.getType() == 18) {
											identifier(_t);
											_t = _retTree;
											match(_t, 29);
											_t = _t.getNextSibling();
										} else if (_t.getType() != 18) {
											throw new NoViableAltException(_t);
										}

										if (_t == null)
											_t = ASTNULL;
										if (_t.getType() == 18) {
											identifier(_t);
											_t = _retTree;
											match(_t, 29);
											_t = _t.getNextSibling();
										} else if (_t.getType() != 18) {
											throw new NoViableAltException(_t);
										}

									}
									column(_t);
									_t = _retTree;
								} else {
									break _loop77;
								}

							} while (true);
						}
					}
					break;
				}
				default: {
					throw new NoViableAltException(_t);
				}
				}
			}
			{
				if (_t == null)
					_t = ASTNULL;
				switch (_t.getType()) {
				case 63: {
					w = (AST) _t;
					match(_t, 63);
					_t = _t.getNextSibling();
					if (inputState.guessing == 0) {
						out2(w);
					}
					break;
				}
				// Type 3 means nothing follows, so the trailing token 63 is optional.
				case 3: {
					break;
				}
				default: {
					throw new NoViableAltException(_t);
				}
				}
			}
		} catch (RecognitionException ex) {
			// In normal mode an error is reported and one sibling is skipped, so the walk goes on.
			// While guessing, the error is rethrown so the predicate that called this fails.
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

	/**
	 * Writes an optional token 19 and then the identifier, and records that identifier through
	 * addAlias in the given tables list.
	 */
	public final void 
	alias(AST _t,
			final List tables
	) throws RecognitionException{
		
		AST alias_AST_in = (_t == ASTNULL) ? null : (AST) _t;
		AST a = null;
		AST i = null;
		
		try {      // for error handling
			{
				if ( _t==null ) _t=ASTNULL;
				switch ( _t.getType() ) {
				// A bare identifier, with no token 19 in front, is also accepted.
				case 18:
				{
					break;
				}
				case 19:
				{
					a = (AST)_t;
					match(_t,19);
					_t = _t.getNextSibling();
					if ( inputState.guessing==0 ) {
						
						addBlank();
						out2(a);
						
					}
					break;
				}
				default:
				{
					throw new NoViableAltException(_t);
				}
				}
			}
			i = (AST)_t;
			match(_t,18);
			_t = _t.getNextSibling();
			if ( inputState.guessing==0 ) {
				
				addBlank();
				out2(i);
				addAlias(tables, i);
				
			}
		}
		catch (RecognitionException ex) {
			if (inputState.guessing==0) {
				reportError(ex);
				if ( _t!=null) {_t = _t.getNextSibling();}
			} else {
				throw ex;
			}
		}
		_retTree = _t;
	}

	/**
	 * The condition is wrapped in parentheses only when a tables list is passed. A null list
	 * writes the where text without them.
	 */
	public final void 
	whereClause(AST _t,
			final List tables
	) throws RecognitionException{
		
		AST whereClause_AST_in = (_t == ASTNULL) ? null : (AST) _t;
		AST w = null;
		
		try {      // for error handling
			// The cursor goes down into the children here. It is reset to this node before moving
			// to its sibling, so the caller resumes after the whole where subtree.
			AST __t142 = _t;
			w = _t==ASTNULL ? null :(AST)_t;
			match(_t,15);
			_t = _t.getFirstChild();
			if ( inputState.guessing==0 ) {
				
				addBlank();
				out2(w);
				// The opening parenthesis depends on the same null check as the closing one below,
				// so the two always stay paired.
				if (tables != null) { out("("); }
				
			}
			sql_condition(_t);
			_t = _retTree;
			if ( inputState.guessing==0 ) {
				
				if (tables != null) { out(")"); }
				
			}
			_t = __t142;
			_t = _t.getNextSibling();
		}
		catch (RecognitionException ex) {
			if (inputState.guessing==0) {
				reportError(ex);
				if ( _t!=null) {_t = _t.getNextSibling();}
			} else {
				throw ex;
			}
		}
		_retTree = _t;
	}

	/**
	 * Expects at least one expression before token 9 and at least one after it, each list
	 * separated by token 10.
	 */
	public final void 
	returning_clause(AST _t) throws RecognitionException{
		
		AST returning_clause_AST_in = (_t == ASTNULL) ? null : (AST) _t;
		AST r = null;
		AST c1 = null;
		AST r2 = null;
		AST c2 = null;
		
		try {      // for error handling
			AST tmp47_AST_in = (AST)_t;
			r = _t==ASTNULL ? null :(AST)_t;
			match(_t,16);
			_t = _t.getFirstChild();
			if ( inputState.guessing==0 ) {
				
				addBlank();
				out2(r);
				
			}
			sql_expression(_t);
			_t = _retTree;
			{
				_loop145:
				do {
					if (_t==null) _t=ASTNULL;
					if ((_t.getType()==10)) {
						c1 = (AST)_t;
						match(_t,10);
						_t = _t.getNextSibling();
						if ( inputState.guessing==0 ) {
							out(c1);
						}
						sql_expression(_t);
						_t = _retTree;
					}
					else {
						break _loop145;
					}
					
				} while (true);
			}
			r2 = (AST)_t;
			match(_t,9);
			_t = _t.getNextSibling();
			if ( inputState.guessing==0 ) {
				
				addBlank();
				out2(r2);
				
			}
			sql_expression(_t);
			_t = _retTree;
			{
				_loop147:
				do {
					if (_t==null) _t=ASTNULL;
					if ((_t.getType()==10)) {
						c2 = (AST)_t;
						match(_t,10);
						_t = _t.getNextSibling();
						if ( inputState.guessing==0 ) {
							out(c2);
						}
						sql_expression(_t);
						_t = _retTree;
					}
					else {
						break _loop147;
					}
					
				} while (true);
			}
			// Steps back to the clause node and moves past it, whatever the expression lists
			// consumed.
			_t = tmp47_AST_in;
			_t = _t.getNextSibling();
		}
		catch (RecognitionException ex) {
			if (inputState.guessing==0) {
				reportError(ex);
				if ( _t!=null) {_t = _t.getNextSibling();}
			} else {
				throw ex;
			}
		}
		_retTree = _t;
	}

	/**
	 * Accepts the same shape as alias but writes nothing and records nothing, so it only moves the
	 * cursor.
	 */
	public final void 
	alias_insert(AST _t) throws RecognitionException{
		
		AST alias_insert_AST_in = (_t == ASTNULL) ? null : (AST) _t;
		
		try {      // for error handling
			{
				if ( _t==null ) _t=ASTNULL;
				switch ( _t.getType() ) {
				case 18:
				{
					break;
				}
				case 19:
				{
					match(_t,19);
					_t = _t.getNextSibling();
					break;
				}
				default:
				{
					throw new NoViableAltException(_t);
				}
				}
			}
			identifier(_t);
			_t = _retTree;
		}
		catch (RecognitionException ex) {
			if (inputState.guessing==0) {
				reportError(ex);
				if ( _t!=null) {_t = _t.getNextSibling();}
			} else {
				throw ex;
			}
		}
		_retTree = _t;
	}

	/**
	 * Accepts a column written as one, two or three identifiers joined by token 29. Every form
	 * then passes its last identifier to equalGovidYear.
	 */
	public final void 
	column_spec_insert(AST _t) throws RecognitionException{
		
		AST column_spec_insert_AST_in = (_t == ASTNULL) ? null : (AST) _t;
		AST cid1 = null;
		AST dot1 = null;
		AST cid2 = null;
		AST dot2 = null;
		AST cid3 = null;
		AST id1 = null;
		AST dot3 = null;
		AST id2 = null;
		AST ae = null;
		
		try {      // for error handling
			// All three forms begin with token 18, so one token of lookahead cannot choose. The
			// longest form is tried first as a guess, and the cursor is rewound after the guess.
			// Trying a shorter form first would match a prefix and leave the remaining tokens
			// unread.
			boolean synPredMatched174 = false;
			if (_t==null) _t=ASTNULL;
			if (((_t.getType()==18))) {
				AST __t174 = _t;
				synPredMatched174 = true;
				// Raising guessing turns off output and makes errors propagate, so a mismatch
				// lands in the catch below instead of being reported.
				inputState.guessing++;
				try {
					{
						match(_t,18);
						_t = _t.getNextSibling();
						match(_t,29);
						_t = _t.getNextSibling();
						match(_t,18);
						_t = _t.getNextSibling();
						match(_t,29);
						_t = _t.getNextSibling();
						match(_t,18);
						_t = _t.getNextSibling();
					}
				}
				catch (RecognitionException pe) {
					synPredMatched174 = false;
				}
				// Rewinds the cursor whether or not the guess matched. The real match below starts
				// again from the same node.
				_t = __t174;
				inputState.guessing--;
			}
			if ( synPredMatched174 ) {
				cid1 = (AST)_t;
				match(_t,18);
				_t = _t.getNextSibling();
				dot1 = (AST)_t;
				match(_t,29);
				_t = _t.getNextSibling();
				cid2 = (AST)_t;
				match(_t,18);
				_t = _t.getNextSibling();
				dot2 = (AST)_t;
				match(_t,29);
				_t = _t.getNextSibling();
				cid3 = (AST)_t;
				match(_t,18);
				_t = _t.getNextSibling();
				if ( inputState.guessing==0 ) {
					
					out(cid1);
					out(dot1);
					out(cid2);
					out(dot2);
					out(cid3);
					equalGovidYear(cid3);
					
				}
			}
			else {
				// This is the two-part form, tried only when the three-part guess failed. For
				// example, a, token 29, b fails the three-part guess at its fourth node and
				// matches here.
				boolean synPredMatched177 = false;
				if (_t==null) _t=ASTNULL;
				if (((_t.getType()==18))) {
					AST __t177 = _t;
					synPredMatched177 = true;
					inputState.guessing++;
					try {
						{
							match(_t,18);
							_t = _t.getNextSibling();
							match(_t,29);
							_t = _t.getNextSibling();
							match(_t,18);
							_t = _t.getNextSibling();
						}
					}
					catch (RecognitionException pe) {
						synPredMatched177 = false;
					}
					_t = __t177;
					inputState.guessing--;
				}
				if ( synPredMatched177 ) {
					id1 = (AST)_t;
					match(_t,18);
					_t = _t.getNextSibling();
					dot3 = (AST)_t;
					match(_t,29);
					_t = _t.getNextSibling();
					id2 = (AST)_t;
					match(_t,18);
					_t = _t.getNextSibling();
					if ( inputState.guessing==0 ) {
						
						out(id1);
						out(dot3);
						out(id2);
						equalGovidYear(id2);
						
					}
				}
				else if ((_t.getType()==18)) {
					ae = (AST)_t;
					match(_t,18);
					_t = _t.getNextSibling();
					if ( inputState.guessing==0 ) {
						
						out(ae);
						equalGovidYear(ae);
						
					}
				}
				else {
					throw new NoViableAltException(_t);
				}
				
			}
		}
		catch (RecognitionException ex) {
			if (inputState.guessing==0) {
				reportError(ex);
				if ( _t!=null) {_t = _t.getNextSibling();}
			} else {
				throw ex;
			}
		}
		_retTree = _t;
	}

	public final void 
	sql_expression(AST _t) throws RecognitionException{
		
		AST sql_expression_AST_in = (_t == ASTNULL) ? null : (AST) _t;
		
		try {      // for error handling
			expr_add(_t);
			_t = _retTree;
		}
		catch (RecognitionException ex) {
			if (inputState.guessing==0) {
				reportError(ex);
				if ( _t!=null) {_t = _t.getNextSibling();}
			} else {
				throw ex;
			}
		}
		_retTree = _t;
	}

	/**
	 * Matches exactly one token 18 and writes it.
	 */
	public final void 
	identifier(AST _t) throws RecognitionException{
		
		AST identifier_AST_in = (_t == ASTNULL) ? null : (AST) _t;
		AST i = null;
		
		try {      // for error handling
			i = (AST)_t;
			match(_t,18);
			_t = _t.getNextSibling();
			if ( inputState.guessing==0 ) {
				out(i);
			}
		}
		catch (RecognitionException ex) {
			if (inputState.guessing==0) {
				reportError(ex);
				if ( _t!=null) {_t = _t.getNextSibling();}
			} else {
				throw ex;
			}
		}
		_retTree = _t;
	}

	/**
	 * Writes the set keyword, then the first assignment, then any further assignments.
	 */
	public final void 
	update_statement_set(AST _t) throws RecognitionException{
		
		AST update_statement_set_AST_in = (_t == ASTNULL) ? null : (AST) _t;
		AST s = null;
		AST lb1 = null;
		AST c1 = null;
		AST rb1 = null;
		AST lb2 = null;
		AST rb2 = null;
		AST eq1 = null;
		AST lb3 = null;
		AST rb3 = null;
		AST lb4 = null;
		AST c2 = null;
		AST rb4 = null;
		AST lb5 = null;
		AST rb5 = null;
		AST eq2 = null;
		AST lb6 = null;
		AST rb6 = null;
		
		try {      // for error handling
			AST __t189 = _t;
			s = _t==ASTNULL ? null :(AST)_t;
			match(_t,13);
			_t = _t.getFirstChild();
			if ( inputState.guessing==0 ) {
				
				addBlank();
				out2(s);
				
			}
			{
				if ( _t==null ) _t=ASTNULL;
				switch ( _t.getType() ) {
				// This is a tuple assignment: a bracketed column list, then token 14 written out
				// as "=", then a bracketed subquery. The subquery is given no tables list.
				case 6:
				{
					lb1 = (AST)_t;
					match(_t,6);
					_t = _t.getNextSibling();
					if ( inputState.guessing==0 ) {
						out(lb1);
					}
					column_spec(_t);
					_t = _retTree;
					{
						_loop191:
						do {
							if (_t==null) _t=ASTNULL;
							if ((_t.getType()==10)) {
								c1 = (AST)_t;
								match(_t,10);
								_t = _t.getNextSibling();
								if ( inputState.guessing==0 ) {
									out(c1);
								}
								column_spec(_t);
								_t = _retTree;
							}
							else {
								break _loop191;
							}
							
						} while (true);
					}
					rb1 = (AST)_t;
					match(_t,7);
					_t = _t.getNextSibling();
					if ( inputState.guessing==0 ) {
						out(rb1);
					}
					match(_t,14);
					_t = _t.getNextSibling();
					if ( inputState.guessing==0 ) {
						out("=");
					}
					lb2 = (AST)_t;
					match(_t,6);
					_t = _t.getNextSibling();
					if ( inputState.guessing==0 ) {
						out(lb2);
					}
					subquery(_t, null);
					_t = _retTree;
					rb2 = (AST)_t;
					match(_t,7);
					_t = _t.getNextSibling();
					if ( inputState.guessing==0 ) {
						out(rb2);
					}
					break;
				}
				// This is a single column assignment. Its value is either an expression, when the
				// type is in _tokenSet_0, or a bracketed subquery starting with token 6.
				case 18:
				{
					column_spec(_t);
					_t = _retTree;
					eq1 = (AST)_t;
					match(_t,14);
					_t = _t.getNextSibling();
					if ( inputState.guessing==0 ) {
						out(eq1);
					}
					{
						if (_t==null) _t=ASTNULL;
						if ((_tokenSet_0.member(_t.getType()))) {
							sql_expression(_t);
							_t = _retTree;
						}
						else if ((_t.getType()==6)) {
							lb3 = (AST)_t;
							match(_t,6);
							_t = _t.getNextSibling();
							if ( inputState.guessing==0 ) {
								out(lb3);
							}
							subquery(_t, null);
							_t = _retTree;
							rb3 = (AST)_t;
							match(_t,7);
							_t = _t.getNextSibling();
							if ( inputState.guessing==0 ) {
								out(rb3);
							}
						}
						else {
							throw new NoViableAltException(_t);
						}
						
					}
					break;
				}
				default:
				{
					throw new NoViableAltException(_t);
				}
				}
			}
			{
				// Later assignments are led by token 10, which is written as ",". A token 6 is
				// also accepted here with no separator written before it. Any other type ends the
				// list.
				_loop199:
				do {
					if (_t==null) _t=ASTNULL;
					switch ( _t.getType() ) {
					case 6:
					{
						lb4 = (AST)_t;
						match(_t,6);
						_t = _t.getNextSibling();
						if ( inputState.guessing==0 ) {
							out(lb4);
						}
						column_spec(_t);
						_t = _retTree;
						{
							_loop197:
							do {
								if (_t==null) _t=ASTNULL;
								if ((_t.getType()==10)) {
									c2 = (AST)_t;
									match(_t,10);
									_t = _t.getNextSibling();
									if ( inputState.guessing==0 ) {
										out(c2);
									}
									column_spec(_t);
									_t = _retTree;
								}
								else {
									break _loop197;
								}
								
							} while (true);
						}
						rb4 = (AST)_t;
						match(_t,7);
						_t = _t.getNextSibling();
						if ( inputState.guessing==0 ) {
							out(rb4);
						}
						match(_t,14);
						_t = _t.getNextSibling();
						if ( inputState.guessing==0 ) {
							out("=");
						}
						lb5 = (AST)_t;
						match(_t,6);
						_t = _t.getNextSibling();
						if ( inputState.guessing==0 ) {
							out(lb5);
						}
						subquery(_t, null);
						_t = _retTree;
						rb5 = (AST)_t;
						match(_t,7);
						_t = _t.getNextSibling();
						if ( inputState.guessing==0 ) {
							out(rb5);
						}
						break;
					}
					case 10:
					{
						match(_t,10);
						_t = _t.getNextSibling();
						if ( inputState.guessing==0 ) {
							out(",");
						}
						column_spec(_t);
						_t = _retTree;
						eq2 = (AST)_t;
						match(_t,14);
						_t = _t.getNextSibling();
						if ( inputState.guessing==0 ) {
							out(eq2);
						}
						{
							if (_t==null) _t=ASTNULL;
							if ((_tokenSet_0.member(_t.getType()))) {
								sql_expression(_t);
								_t = _retTree;
							}
							else if ((_t.getType()==6)) {
								lb6 = (AST)_t;
								match(_t,6);
								_t = _t.getNextSibling();
								if ( inputState.guessing==0 ) {
									out(lb6);
								}
								subquery(_t, null);
								_t = _retTree;
								rb6 = (AST)_t;
								match(_t,7);
								_t = _t.getNextSibling();
								if ( inputState.guessing==0 ) {
									out(rb6);
								}
							}
							else {
								throw new NoViableAltException(_t);
							}
							
						}
						break;
					}
					default:
					{
						break _loop199;
					}
					}
				} while (true);
			}
			// Resumes after the set subtree, not after its last child.
			_t = __t189;
			_t = _t.getNextSibling();
		}
		catch (RecognitionException ex) {
			if (inputState.guessing==0) {
				reportError(ex);
				if ( _t!=null) {_t = _t.getNextSibling();}
			} else {
				throw ex;
			}
		}
		_retTree = _t;
	}

}
