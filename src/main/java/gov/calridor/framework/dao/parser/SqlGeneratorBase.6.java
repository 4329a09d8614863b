package gov.calridor.framework.dao.parser;

import antlr.NoViableAltException;
import antlr.RecognitionException;
import antlr.TreeParser;
import antlr.collections.AST;

/**
 * Tree walker that re-emits SQL text from an already-built AST; each rule matches nodes by numeric
 * token type and writes them out in order, so the output follows tree sibling order exactly.
 */
public class SqlGeneratorBase extends TreeParser       implements SqlGeneratorBaseTokenTypes
 {

	/**
	 * Multiplicative level: one signed operand followed by any number of operator and operand
	 * pairs; a left-to-right loop rather than recursion, so a chain of length n makes n passes.
	 */
	public final void expr_mul(AST _t) throws RecognitionException {

		AST m = null;

		try {      // for error handling
			expr_sign(_t);
			_t = _retTree;
			{
			_loop255:
			do {
				// ASTNULL stands in for the end of the sibling list so getType can be called
				// without a null check.
				if (_t==null) _t=ASTNULL;
				if (((_t.getType()==28)||(_t.getType()==69))) {
					{
					if (_t==null) _t=ASTNULL;
					switch ( _t.getType() ) {
					case 28:
					{
						m = _t;
						match(_t,28);
						_t = _t.getNextSibling();
						if ( inputState.guessing==0 ) {
							out(m);
						}
						break;
					}
					case 69:
					{
						m = _t;
						match(_t,69);
						_t = _t.getNextSibling();
						if ( inputState.guessing==0 ) {
							out(m);
						}
						break;
					}
					default:
					{
						throw new NoViableAltException(_t);
					}
					}
					}
					expr_sign(_t);
					_t = _retTree;
				}
				else {
					break _loop255;
				}
				
			} while (true);
			}
		}
		catch (RecognitionException ex) {
			// Outside a guess, an error is reported and one sibling is skipped so the walk can go
			// on; inside a guess it must be rethrown or the enclosing predicate would see a false
			// success.
			if (inputState.guessing==0) {
				reportError(ex);
				if (_t!=null) {_t = _t.getNextSibling();}
			} else {
			  throw ex;
			}
		}
		_retTree = _t;
	}
	
	/**
	 * An optional leading sign token (66 or 67) is written out, then the operand; the listed types
	 * are the ones that may start an operand without a sign.
	 */
	public final void expr_sign(AST _t) throws RecognitionException {

		AST p = null;
		AST m = null;

		try {      // for error handling
			{
			if (_t==null) _t=ASTNULL;
			switch ( _t.getType() ) {
			case 66:
			{
				m = _t;
				match(_t,66);
				_t = _t.getNextSibling();
				if ( inputState.guessing==0 ) {
					out(m);
				}
				break;
			}
			case 67:
			{
				p = _t;
				match(_t,67);
				_t = _t.getNextSibling();
				if ( inputState.guessing==0 ) {
					out(p);
				}
				break;
			}
			case 6:
			case 18:
			case 28:
			case 65:
			case 70:
			case 71:
			case 73:
			case 75:
			case 76:
			case 77:
			{
				break;
			}
			default:
			{
				throw new NoViableAltException(_t);
			}
			}
			}
			expr(_t);
			_t = _retTree;
		}
		catch (RecognitionException ex) {
			if (inputState.guessing==0) {
				reportError(ex);
				if (_t!=null) {_t = _t.getNextSibling();}
			} else {
			  throw ex;
			}
		}
		_retTree = _t;
	}
	
	/**
	 * Chooses the operand form by its first token; anything starting with 6 falls to the
	 * predicates below because the first token alone can't tell the forms apart.
	 */
	public final void expr(AST _t) throws RecognitionException {

		AST l = null;
		AST r = null;
		AST l2 = null;
		AST r2 = null;

		try {      // for error handling
			if (_t==null) _t=ASTNULL;
			switch ( _t.getType() ) {
			case 77:
			{
				case_expression(_t);
				_t = _retTree;
				break;
			}
			case 18:
			case 28:
			case 65:
			case 71:
			case 73:
			case 75:
			case 76:
			{
				simple_expression(_t);
				_t = _retTree;
				break;
			}
			case 70:
			{
				interval_function(_t);
				_t = _retTree;
				break;
			}
			default:
				// syntactic predicate: try a parenthesized expression in guessing mode first
				boolean synPredMatched248 = false;
				if (_t==null) _t=ASTNULL;
				if (((_t.getType()==6))) {
					AST __t248 = _t;
					synPredMatched248 = true;
					// While guessing is above zero, no rule writes output or reports errors, and
					// failures are rethrown so the predicate can catch them; nesting is counted,
					// not flagged.
					inputState.guessing++;
					try {
						{
						match(_t,6);
						_t = _t.getNextSibling();
						sql_expression(_t);
						_t = _retTree;
						match(_t,7);
						_t = _t.getNextSibling();
						}
					}
					catch (RecognitionException pe) {
						synPredMatched248 = false;
					}
					// The cursor is always rewound to the start node after a trial, whether it
					// matched or not, so the real parse begins at the same place.
					_t = __t248;
					inputState.guessing--;
				}
				if ( synPredMatched248 ) {
					{
					l = _t;
					match(_t,6);
					_t = _t.getNextSibling();
					if ( inputState.guessing==0 ) {
						out(l);
					}
					sql_expression(_t);
					_t = _retTree;
					r = _t;
					match(_t,7);
					_t = _t.getNextSibling();
					if ( inputState.guessing==0 ) {
						out(r);
					}
					}
				}
				else {
					// otherwise try a parenthesized subquery
					boolean synPredMatched256 = false;
					if (_t==null) _t=ASTNULL;
					if (((_t.getType()==6))) {
						AST __t256 = _t;
						synPredMatched256 = true;
						inputState.guessing++;
						try {
							{
							match(_t,6);
							_t = _t.getNextSibling();
							subquery(_t,null);
							_t = _retTree;
							match(_t,7);
							_t = _t.getNextSibling();
							}
						}
						catch (RecognitionException pe) {
							synPredMatched256 = false;
						}
						_t = __t256;
						inputState.guessing--;
					}
					if ( synPredMatched256 ) {
						{
						l2 = _t;
						match(_t,6);
						_t = _t.getNextSibling();
						if ( inputState.guessing==0 ) {
							out(l2);
						}
						subquery(_t,null);
						_t = _retTree;
						r2 = _t;
						match(_t,7);
						_t = _t.getNextSibling();
						if ( inputState.guessing==0 ) {
							out(r2);
						}
						}
					}
					else {
						// Reached when a 6 is followed by neither a valid expression nor a
						// subquery, or when the token is of none of the known types.
						throw new NoViableAltException(_t);
					}
				}
			}
		}
		catch (RecognitionException ex) {
			if (inputState.guessing==0) {
				reportError(ex);
				if (_t!=null) {_t = _t.getNextSibling();}
			} else {
			  throw ex;
			}
		}
		_retTree = _t;
	}
		
	/**
	 * Writes literal parentheses rather than the matched nodes, so the output text does not depend
	 * on the node text.
	 */
	public final void expr_paren(AST _t) throws RecognitionException {

		try {      // for error handling
			match(_t,6);
			_t = _t.getNextSibling();
			if ( inputState.guessing==0 ) {
				out("(");
			}
			nested_expression(_t);
			_t = _retTree;
			match(_t,7);
			_t = _t.getNextSibling();
			if ( inputState.guessing==0 ) {
				out(")");
			}
		}
		catch (RecognitionException ex) {
			if (inputState.guessing==0) {
				reportError(ex);
				if (_t!=null) {_t = _t.getNextSibling();}
			} else {
			  throw ex;
			}
		}
		_retTree = _t;
	}
	
	public final void nested_expression(AST _t) throws RecognitionException {

		try {      // for error handling
			sql_expression(_t);
			_t = _retTree;
		}
		catch (RecognitionException ex) {
			if (inputState.guessing==0) {
				reportError(ex);
				if (_t!=null) {_t = _t.getNextSibling();}
			} else {
			  throw ex;
			}
		}
		_retTree = _t;
	}
	
	/**
	 * The optional 72 part is taken only when present; the long case list is every token that may
	 * follow the function and ends it with no such part.
	 */
	public final void interval_function(AST _t) throws RecognitionException {

		AST a = null;
		AST s = null;
		AST t = null;

		try {      // for error handling
			a = (AST)_t;
			match(_t,70);
			_t = _t.getNextSibling();
			if ( inputState.guessing==0 ) {
				out(a);
			// A blank is added after each keyword so adjacent tokens don't run together in the
			// output.
			addBlank();
			}
			s = (AST)_t;
			match(_t,71);
			_t = _t.getNextSibling();
			if ( inputState.guessing==0 ) {
				out(s);
			addBlank();
			}
			identifier(_t);
			_t = _retTree;
			{
			if (_t==null) _t=ASTNULL;
			switch ( _t.getType() ) {
			case 72:
			{
				t = _t;
				match(_t,72);
				_t = _t.getNextSibling();
				if ( inputState.guessing==0 ) {
					addBlank();
					out2(t);
				}
				identifier(_t);
				_t = _retTree;
				break;
			}
			case 3:
			case 5:
			case 6:
			case 7:
			case 9:
			case 10:
			case 14:
			case 15:
			case 18:
			case 19:
			case 25:
			case 26:
			case 27:
			case 28:
			case 34:
			case 36:
			case 37:
			case 38:
			case 39:
			case 40:
			case 41:
			case 42:
			case 44:
			case 45:
			case 48:
			case 49:
			case 54:
			case 56:
			case 57:
			case 58:
			case 66:
			case 67:
			case 68:
			case 69:
			case 78:
			case 79:
			case 80:
			case 81:
			case 83:
			case 84:
			case 85:
			case 86:
			case 87:
			case 88:
			case 89:
			case 90:
			case 91:
			case 92:
			case 93:
			case 94:
			case 97:
			case 98:
			case 99:
			case 100:
			case 101:
			{
				break;
			}
			default:
			{
				throw new NoViableAltException(_t);
			}
			}
			}
		}
		catch (RecognitionException ex) {
			if (inputState.guessing==0) {
				reportError(ex);
				if (_t!=null) {_t = _t.getNextSibling();}
			} else {
			  throw ex;
			}
		}
		_retTree = _t;
	}
	
	/**
	 * Token 79 next means the searched form; any operand start means the simple form. The optional
	 * else part must come before the closing 78, which is always required.
	 */
	public final void case_expression(AST _t) throws RecognitionException {

		AST c = null;
		AST e = null;

		try {      // for error handling
			c = (AST)_t;
			match(_t,77);
			_t = _t.getNextSibling();
			if ( inputState.guessing==0 ) {
				out2(c);
			}
			{
			if (_t==null) _t=ASTNULL;
			switch ( _t.getType() ) {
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
			{
				simple_case_expression(_t);
				_t = _retTree;
				break;
			}
			case 79:
			{
				searched_case_expression(_t);
				_t = _retTree;
				break;
			}
			default:
			{
				throw new NoViableAltException(_t);
			}
			}
			}
			{
			if (_t==null) _t=ASTNULL;
			switch ( _t.getType() ) {
			case 81:
			{
				else_clause(_t);
				_t = _retTree;
				break;
			}
			case 78:
			{
				break;
			}
			default:
			{
				throw new NoViableAltException(_t);
			}
			}
			}
			e = (AST)_t;
			match(_t,78);
			_t = _t.getNextSibling();
			if ( inputState.guessing==0 ) {
				addBlank();
						out(e);
			}
		}
		catch (RecognitionException ex) {
			if (inputState.guessing==0) {
				reportError(ex);
				if (_t!=null) {_t = _t.getNextSibling();}
			} else {
			  throw ex;
			}
		}
		_retTree = _t;
	}
	
	/**
	 * Single tokens are handled by the switch; a leading 18 is ambiguous, so three predicates are
	 * tried in order, and a plain column is the fallback only when all of them fail.
	 */
	public final void simple_expression(AST _t) throws RecognitionException {

		AST n = null;
		AST lb = null;
		AST dp = null;
		AST k = null;
		AST l = null;
		AST r = null;
		AST p = null;
		AST q = null;
		AST cs = null;
		AST s = null;

		try {      // for error handling
			if (_t==null) _t=ASTNULL;
			switch ( _t.getType() ) {
			case 28:
			{
				n = (AST)_t;
				match(_t,28);
				_t = _t.getNextSibling();
				if ( inputState.guessing==0 ) {
					out(n);
				}
				break;
			}
			case 65:
			{
				s = (AST)_t;
				match(_t,65);
				_t = _t.getNextSibling();
				if ( inputState.guessing==0 ) {
					out(s);
				}
				break;
			}
			case 71:
			{
				n = (AST)_t;
				match(_t,71);
				_t = _t.getNextSibling();
				if ( inputState.guessing==0 ) {
					out(n);
				}
				break;
			}
			case 73:
			{
				n = (AST)_t;
				match(_t,73);
				_t = _t.getNextSibling();
				if ( inputState.guessing==0 ) {
					out(n);
				}
				break;
			}
			case 75:
			{
				k = (AST)_t;
				match(_t,75);
				_t = _t.getNextSibling();
				if ( inputState.guessing==0 ) {
					out(k);
				}
				identifier(_t);
				_t = _retTree;
				break;
			}
			case 76:
			{
				p = (AST)_t;
				match(_t,76);
				_t = _t.getNextSibling();
				if ( inputState.guessing==0 ) {
					out(p);
				}
				break;
			}
			default:
				// syntactic predicate: function call with a DISTINCT argument
				boolean synPredMatched262 = false;
				if (_t==null) _t=ASTNULL;
				if (((_t.getType()==18))) {
					AST __t262 = _t;
					synPredMatched262 = true;
					inputState.guessing++;
					try {
						{
						identifier(_t);
						_t = _retTree;
						match(_t,6);
						_t = _t.getNextSibling();
						match(_t,23);
						_t = _t.getNextSibling();
						sql_expression(_t);
						_t = _retTree;
						match(_t,7);
						_t = _t.getNextSibling();
						}
					}
					catch (RecognitionException pe) {
						synPredMatched262 = false;
					}
					_t = __t262;
					inputState.guessing--;
				}
				if ( synPredMatched262 ) {
					analytic_function2(_t);
					_t = _retTree;
				}
				else {
					// syntactic predicate: function call followed by an analytic clause
					boolean synPredMatched265 = false;
					if (_t==null) _t=ASTNULL;
					if (((_t.getType()==18))) {
						AST __t265 = _t;
						synPredMatched265 = true;
						inputState.guessing++;
						try {
							{
							identifier(_t);
							_t = _retTree;
							match(_t,6);
							_t = _t.getNextSibling();
							{
							if (_t==null) _t=ASTNULL;
							switch ( _t.getType() ) {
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
							{
								sql_expression(_t);
								_t = _retTree;
								break;
							}
							case 7:
							{
								break;
							}
							default:
							{
								throw new NoViableAltException(_t);
							}
							}
							}
							match(_t,7);
							_t = _t.getNextSibling();
							match(_t,74);
							_t = _t.getNextSibling();
							match(_t,6);
							_t = _t.getNextSibling();
							}
						}
						catch (RecognitionException pe) {
							synPredMatched265 = false;
						}
						_t = __t265;
						inputState.guessing--;
					}
					if ( synPredMatched265 ) {
						analytic_function(_t);
						_t = _retTree;
					}
					else {
						// syntactic predicate: outer join marker after a column
						boolean synPredMatched272 = false;
						if (_t==null) _t=ASTNULL;
						if (((_t.getType()==18))) {
							AST __t272 = _t;
							synPredMatched272 = true;
							inputState.guessing++;
							try {
								{
								match(_t,18);
								_t = _t.getNextSibling();
								{
								_loop271:
								do {
									if (_t==null) _t=ASTNULL;
									if ((_t.getType()==29)) {
										match(_t,29);
										_t = _t.getNextSibling();
										match(_t,18);
										_t = _t.getNextSibling();
									}
									else {
										break _loop271;
									}
									
								} while (true);
								}
								match(_t,6);
								_t = _t.getNextSibling();
								match(_t,66);
								_t = _t.getNextSibling();
								match(_t,7);
								_t = _t.getNextSibling();
								}
							}
							catch (RecognitionException pe) {
								synPredMatched272 = false;
							}
							_t = __t272;
							inputState.guessing--;
						}
						if ( synPredMatched272 ) {
							{
							lb = (AST)_t;
							match(_t,18);
							_t = _t.getNextSibling();
							if ( inputState.guessing==0 ) {
								out(lb);
								// Only the first part of a dotted name is passed to
								// addLeftjointable; later parts are written out but not recorded.
								addLeftjointable(lb);
							}
							{
							_loop274:
							do {
								if (_t==null) _t=ASTNULL;
								if ((_t.getType()==29)) {
									cs = (AST)_t;
									match(_t,29);
									_t = _t.getNextSibling();
									if ( inputState.guessing==0 ) {
										out(cs);
									}
									q = (AST)_t;
									match(_t,18);
									_t = _t.getNextSibling();
									if ( inputState.guessing==0 ) {
										out(q);
									}
								}
								else {
									break _loop274;
								}
								
							} while (true);
							}
							l = (AST)_t;
							match(_t,6);
							_t = _t.getNextSibling();
							dp = (AST)_t;
							match(_t,66);
							_t = _t.getNextSibling();
							r = (AST)_t;
							match(_t,7);
							_t = _t.getNextSibling();
							if ( inputState.guessing==0 ) {
								// The three marker tokens are written together only after all
								// three matched, so a partial marker is never written.
								out(l);out(dp);out(r);
							}
							}
						}
						else if ((_t.getType()==18)) {
							column_spec(_t);
							_t = _retTree;
						}
						else {
							throw new NoViableAltException(_t);
						}
					}
				}
			}
		}
		catch (RecognitionException ex) {
			if (inputState.guessing==0) {
				reportError(ex);
				if (_t!=null) {_t = _t.getNextSibling();}
			} else {
			  throw ex;
			}
		}
		_retTree = _t;
	}
	
	/**
	 * Form name(23 expr) as chosen by the predicate above; 23 is written with out2, unlike the
	 * parentheses.
	 */
	public final void analytic_function2(AST _t) throws RecognitionException {

		AST l = null;
		AST k = null;
		AST r = null;

		try {      // for error handling
			identifier(_t);
			_t = _retTree;
			l = (AST)_t;
			match(_t,6);
			_t = _t.getNextSibling();
			if ( inputState.guessing==0 ) {
				out(l);
			}
			k = (AST)_t;
			match(_t,23);
			_t = _t.getNextSibling();
			if ( inputState.guessing==0 ) {
				out2(k);
			}
			sql_expression(_t);
			_t = _retTree;
			r = (AST)_t;
			match(_t,7);
			_t = _t.getNextSibling();
			if ( inputState.guessing==0 ) {
				out(r);
			}
		}
		catch (RecognitionException ex) {
			if (inputState.guessing==0) {
				reportError(ex);
				if (_t!=null) {_t = _t.getNextSibling();}
			} else {
			  throw ex;
			}
		}
		_retTree = _t;
	}
	
	/**
	 * The argument list may be empty (7 straight after 6). Token 74 and its 6 are written only
	 * after both matched, with a blank before them so they don't join the closing parenthesis.
	 */
	public final void analytic_function(AST _t) throws RecognitionException {

		AST l = null;
		AST r = null;
		AST k = null;
		AST lb = null;
		AST b = null;

		try {      // for error handling
			identifier(_t);
			_t = _retTree;
			l = (AST)_t;
			match(_t,6);
			_t = _t.getNextSibling();
			if ( inputState.guessing==0 ) {
				out(l);
			}
			{
			if (_t==null) _t=ASTNULL;
			switch ( _t.getType() ) {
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
			{
				sql_expression(_t);
				_t = _retTree;
				break;
			}
			case 7:
			{
				break;
			}
			default:
			{
				throw new NoViableAltException(_t);
			}
			}
			}
			r = (AST)_t;
			match(_t,7);
			_t = _t.getNextSibling();
			if ( inputState.guessing==0 ) {
				out(r);
			}
			k = (AST)_t;
			match(_t,74);
			_t = _t.getNextSibling();
			lb = (AST)_t;
			match(_t,6);
			_t = _t.getNextSibling();
			if ( inputState.guessing==0 ) {
				addBlank();
						out2(k);
						out(lb);
			}
			analytic_clause(_t);
			_t = _retTree;
			b = (AST)_t;
			match(_t,7);
			_t = _t.getNextSibling();
			if ( inputState.guessing==0 ) { 
				out(b);
			}
		}
		catch (RecognitionException ex) {
			if (inputState.guessing==0) {
				reportError(ex);
				if (_t!=null) {_t = _t.getNextSibling();}
			} else {
			  throw ex;
			}
		}
		_retTree = _t;
	}
	
	}
