package gov.calridor.framework.dao.parser;

import antlr.NoViableAltException;
import antlr.RecognitionException;
import antlr.TreeParser;
import antlr.collections.AST;
import antlr.collections.impl.BitSet;

import java.util.ArrayList;
import java.util.List;

public class SqlGeneratorBase extends TreeParser implements SqlGeneratorBaseTokenTypes
 {

	public static final BitSet _tokenSet_0 = new BitSet(mk_tokenSet_0());

	/**
	 * Parses the clause that starts with token 54 and prints it through out2. Token 46 and at
	 * least one sql_expression are required.
	 */
	public final void order_by_clause(AST _t) throws RecognitionException {
		
		AST o1 = null;
		AST s = null;
		AST b = null;
		AST a = null;
		AST d = null;
		AST n = null;
		AST f = null;
		AST n1 = null;
		AST l1 = null;
		AST a1 = null;
		AST d1 = null;
		AST n3 = null;
		AST f3 = null;
		AST n4 = null;
		AST l4 = null;
		
		try {      // for error handling
			o1 = _t;
			match(_t,54);
			_t = _t.getNextSibling();
			if ( inputState.guessing==0 ) {
				addBlank();
				out2(o1);
			}
			{
			// A null sibling is replaced by ASTNULL, so that the end of input reaches the default
			// branch and raises NoViableAltException instead of a NullPointerException.
			if (_t==null) _t=ASTNULL;
			switch ( _t.getType()) {
			// Token 55 between 54 and 46 is optional. When it is absent, the next token must
			// already be 46.
			case 55:
			{
				s = _t;
				match(_t,55);
				_t = _t.getNextSibling();
				if ( inputState.guessing==0 ) {
					out2(s);
				}
				break;
			}
			case 46:
			{
				break;
			}
			default:
			{
				throw new NoViableAltException(_t);
			}
			}
			}
			b = _t;
			match(_t,46);
			_t = _t.getNextSibling();
			if ( inputState.guessing==0 ) {
				addBlank();
				out2(b);
			}
			sql_expression(_t);
			_t = _retTree;
			{
			if (_t==null) _t=ASTNULL;
			switch ( _t.getType()) {
			case 56:
			{
				a = _t;
				match(_t,56);
				_t = _t.getNextSibling();
				if ( inputState.guessing==0 ) {
					addBlank();
					out2(a);
				}
				break;
			}
			case 57:
			{
				d = _t;
				match(_t,57);
				_t = _t.getNextSibling();
				if ( inputState.guessing==0 ) {
					addBlank();
					out2(d);
				}
				break;
			}
			// These are the follow tokens that mean no ordering keyword is present. Token 58 is
			// left for the tail check below.
			case 3:
			case 7:
			case 10:
			case 58:
			{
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
			// look at the token after the first one to tell the two endings apart
			if (_t.getType()==58 && _t.getNextSibling()!=null && _t.getNextSibling().getType()==59) {
				n = _t;
				match(_t,58);
				_t = _t.getNextSibling();
				f = _t;
				match(_t,59);
				_t = _t.getNextSibling();
				if ( inputState.guessing==0 ) {
					addBlank();
					out2(n);
					out2(f);
				}
			}
			else if (_t.getType()==58) {
				n1 = _t;
				match(_t,58);
				_t = _t.getNextSibling();
				l1 = _t;
				match(_t,60);
				_t = _t.getNextSibling();
				if ( inputState.guessing==0 ) {
					addBlank();
					out2(n1);
					out2(l1);
				}
			}
			else if (_t.getType()!=3 && _t.getType()!=7 && _t.getType()!=10) {
				throw new NoViableAltException(_t);
			}
			}
			{
			// Each token 10 adds one more expression, and each expression takes the same optional
			// 56/57 keyword and 58 tail as the first. The loop stops at the first token that is
			// not 10.
			_loop136:
			do {
				if (_t==null) _t=ASTNULL;
				if ((_t.getType()==10)) {
					match(_t,10);
					_t = _t.getNextSibling();
					if ( inputState.guessing==0 ) {
						// The separator is printed as a literal string, not as the matched node.
						out2(",");
					}
					sql_expression(_t);
					_t = _retTree;
					{
					if (_t==null) _t=ASTNULL;
					switch ( _t.getType()) {
					case 56:
					{
						a1 = _t;
						match(_t,56);
						_t = _t.getNextSibling();
						if ( inputState.guessing==0 ) {
							addBlank();
							out2(a1);
						}
						break;
					}
					case 57:
					{
						d1 = _t;
						match(_t,57);
						_t = _t.getNextSibling();
						if ( inputState.guessing==0 ) {
							addBlank();
							out2(d1);
						}
						break;
					}
					case 3:
					case 7:
					case 10:
					case 58:
					{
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
					if (_t.getType()==58 && _t.getNextSibling()!=null && _t.getNextSibling().getType()==59) {
						n3 = _t;
						match(_t,58);
						_t = _t.getNextSibling();
						f3 = _t;
						match(_t,59);
						_t = _t.getNextSibling();
						if ( inputState.guessing==0 ) {
							addBlank();
							out2(n3);
							out2(f3);
						}
					}
					else if (_t.getType()==58) {
						n4 = _t;
						match(_t,58);
						_t = _t.getNextSibling();
						l4 = _t;
						match(_t,60);
						_t = _t.getNextSibling();
						if ( inputState.guessing==0 ) {
							addBlank();
							out2(n4);
							out2(l4);
						}
					}
					else if (_t.getType()!=3 && _t.getType()!=7 && _t.getType()!=10) {
						throw new NoViableAltException(_t);
					}
					}
				}
				else {
					break _loop136;
				}
				
			} while (true);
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
		// Callers read the new position from _retTree, not from a return value. It must be set on
		// every exit path, including after recovery.
		_retTree = _t;
	}
	
	/**
	 * Parses one item of the select list, either the identifier-dot-star form or an expression
	 * with an optional alias.
	 */
	public final void select_list_clause(AST _t) throws RecognitionException {
		
		AST i = null;
		AST a = null;
		
		try {      // for error handling
			
			// try the three-token form first without producing output
			boolean synPredMatched126 = false;
			if (_t==null) _t=ASTNULL;
			if (((_t.getType()==18))) {
				AST __t126 = _t;
				synPredMatched126 = true;
				// Every action in this class is guarded by guessing==0. The counter must be
				// decremented on every path, or all later output is silently suppressed.
				inputState.guessing++;
				try {
					{
					match(_t,18);
					_t = _t.getNextSibling();
					match(_t,29);
					_t = _t.getNextSibling();
					match(_t,28);
					_t = _t.getNextSibling();
					}
				}
				catch (RecognitionException pe) {
					synPredMatched126 = false;
				}
				// Rewinds to the saved node, because the trial match advanced _t even when it
				// succeeded.
				_t = __t126;
				inputState.guessing--;
			}
			// When 18, 29 and 28 all match, the output is the identifier followed by ".*". The
			// middle tokens are matched but not printed.
			if ( synPredMatched126 ) {
				i = _t;
				match(_t,18);
				_t = _t.getNextSibling();
				match(_t,29);
				_t = _t.getNextSibling();
				match(_t,28);
				_t = _t.getNextSibling();
				if ( inputState.guessing==0 ) {
					
					out(i);
					out(".*");
					
				}
			}
			else if ((_tokenSet_0.member(_t.getType()))) {
				sql_expression(_t);
				_t = _retTree;
				{
				if (_t==null) _t=ASTNULL;
				switch ( _t.getType()) {
				case 18:
				case 19:
				{
					{
					if (_t==null) _t=ASTNULL;
					switch ( _t.getType()) {
					case 19:
					{
						a = _t;
						match(_t,19);
						_t = _t.getNextSibling();
						if ( inputState.guessing==0 ) {
							addBlank();
							out2(a);
						}
						break;
					}
					case 18:
					{
						break;
					}
					default:
					{
						throw new NoViableAltException(_t);
					}
					}
					}
					c_alias(_t);
					_t = _retTree;
					break;
				}
				// These are the tokens that may legally follow an item without an alias. Any other
				// token raises NoViableAltException instead of being skipped.
				case 3:
				case 5:
				case 10:
				case 15:
				case 25:
				case 26:
				case 27:
				case 44:
				case 45:
				case 48:
				case 54:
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
			else {
				throw new NoViableAltException(_t);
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
	 * Expects exactly one token 18 and prints it after a blank.
	 */
	public final void c_alias(AST _t) throws RecognitionException {
		
		AST i = null;
		
		try {      // for error handling
			i = _t;
			match(_t,18);
			_t = _t.getNextSibling();
			if ( inputState.guessing==0 ) {
				addBlank();out(i);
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
	 * The list is filled only when the table is a plain or qualified name. A parenthesised inner
	 * table adds nothing to it.
	 */
	public final void selected_table(AST _t,
		List tables
	) throws RecognitionException {
		
		try {      // for error handling
			{
			if (_t==null) _t=ASTNULL;
			switch ( _t.getType()) {
			case 6:
			{
				selected_table_inner(_t);
				_t = _retTree;
				{
				if (_t==null) _t=ASTNULL;
				switch ( _t.getType()) {
				case 18:
				case 19:
				{
					// An alias on a parenthesised inner table gets a null list, so it is never
					// recorded. An alias on a named table gets the same list that table_spec
					// filled.
					alias(_t,null);
					_t = _retTree;
					break;
				}
				case 3:
				case 7:
				case 10:
				case 34:
				case 35:
				case 36:
				case 37:
				case 38:
				case 39:
				case 40:
				case 41:
				case 42:
				{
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
			case 18:
			{
				table_spec(_t,tables);
				_t = _retTree;
				{
				if (_t==null) _t=ASTNULL;
				switch ( _t.getType()) {
				case 18:
				case 19:
				{
					alias(_t,tables);
					_t = _retTree;
					break;
				}
				case 3:
				case 7:
				case 10:
				case 34:
				case 35:
				case 36:
				case 37:
				case 38:
				case 39:
				case 40:
				case 41:
				case 42:
				{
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
	 * Handles three shapes. The first is an optional join type, then 34, a table, 35 and a
	 * condition in parentheses. The second is 36 with a parenthesised, comma-separated column
	 * list. The third is 37 or 38 followed by 34 and a table, with no condition.
	 */
	public final void joined_table(AST _t) throws RecognitionException {
		
		AST j = null;
		AST o1 = null;
		AST u = null;
		AST op = null;
		AST c = null;
		AST jo = null;
		AST na = null;
		AST joi = null;
		
		List tables = new ArrayList();
		
		
		try {      // for error handling
			{
			if (_t==null) _t=ASTNULL;
			switch ( _t.getType()) {
			case 34:
			case 36:
			case 39:
			case 40:
			case 41:
			case 42:
			{
				{
				if (_t==null) _t=ASTNULL;
				switch ( _t.getType()) {
				case 34:
				case 39:
				case 40:
				case 41:
				case 42:
				{
					{
					if (_t==null) _t=ASTNULL;
					switch ( _t.getType()) {
					case 39:
					case 40:
					case 41:
					case 42:
					{
						join_type(_t);
						_t = _retTree;
						break;
					}
					case 34:
					{
						break;
					}
					default:
					{
						throw new NoViableAltException(_t);
					}
					}
					}
					j = _t;
					match(_t,34);
					_t = _t.getNextSibling();
					if ( inputState.guessing==0 ) {
						out2(j);
					}
					selected_table(_t,tables);
					_t = _retTree;
					o1 = _t;
					match(_t,35);
					_t = _t.getNextSibling();
					if ( inputState.guessing==0 ) {
						// The condition is wrapped in parentheses added here, so the printed
						// condition stays grouped when more text follows it.
						out2(o1);out("(");
					}
					sql_condition(_t);
					_t = _retTree;
					if ( inputState.guessing==0 ) {
						out(")");
						
						   // Runs only after the ON condition has been printed and closed. It
						   // receives the tables collected by selected_table for this join, which
						   // start from an empty list on each call.
						   addGovIdYear(tables,true);
						
					}
					break;
				}
				case 36:
				{
					u = _t;
					match(_t,36);
					_t = _t.getNextSibling();
					op = _t;
					match(_t,6);
					_t = _t.getNextSibling();
					if ( inputState.guessing==0 ) {
						out2(u);
						out2(op);
					}
					column(_t);
					_t = _retTree;
					{
					_loop153:
					do {
						if (_t==null) _t=ASTNULL;
						if ((_t.getType()==10)) {
							match(_t,10);
							_t = _t.getNextSibling();
							if ( inputState.guessing==0 ) {
								out2(",");
							}
							column(_t);
							_t = _retTree;
						}
						else {
							break _loop153;
						}
						
					} while (true);
					}
					// The closing token 7 is matched without being kept, and a literal ")" is
					// printed in its place.
					match(_t,7);
					_t = _t.getNextSibling();
					if ( inputState.guessing==0 ) {
						out2(")");
					}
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
			case 37:
			case 38:
			{
				{
				if (_t==null) _t=ASTNULL;
				switch ( _t.getType()) {
				case 37:
				{
					c = _t;
					match(_t,37);
					_t = _t.getNextSibling();
					jo = _t;
					match(_t,34);
					_t = _t.getNextSibling();
					if ( inputState.guessing==0 ) {
						out2(c);
						out2(jo);
					}
					break;
				}
				case 38:
				{
					na = _t;
					match(_t,38);
					_t = _t.getNextSibling();
					if ( inputState.guessing==0 ) {
						out2(na);
					}
					{
					if (_t==null) _t=ASTNULL;
					switch ( _t.getType()) {
					case 39:
					case 40:
					case 41:
					case 42:
					{
						join_type(_t);
						_t = _retTree;
						break;
					}
					case 34:
					{
						break;
					}
					default:
					{
						throw new NoViableAltException(_t);
					}
					}
					}
					joi = _t;
					match(_t,34);
					_t = _t.getNextSibling();
					if ( inputState.guessing==0 ) {
						out2(joi);
					}
					selected_table(_t,tables);
					_t = _retTree;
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
	
	public final void schema_name(AST _t) throws RecognitionException {
		
		try {      // for error handling
			identifier(_t);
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
	
	public final void table_name(AST _t) throws RecognitionException {
		
		try {      // for error handling
			identifier(_t);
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
	 * Records each matched table name in the list, so that callers can act on the tables a join
	 * touches.
	 */
	public final void table_spec(AST _t,
		List tables
	) throws RecognitionException {
		
		AST i = null;
		AST t = null;
		AST s = null;
		
		try {      // for error handling
			
			// check for a qualified name without producing output
			boolean synPredMatched148 = false;
			if (_t==null) _t=ASTNULL;
			if (((_t.getType()==18))) {
				AST __t148 = _t;
				synPredMatched148 = true;
				inputState.guessing++;
				try {
					{
					match(_t,18);
					_t = _t.getNextSibling();
					match(_t,29);
					_t = _t.getNextSibling();
					}
				}
				catch (RecognitionException pe) {
					synPredMatched148 = false;
				}
				_t = __t148;
				inputState.guessing--;
			}
			if ( synPredMatched148 ) {
				i = _t;
				match(_t,18);
				_t = _t.getNextSibling();
				t = _t;
				match(_t,29);
				_t = _t.getNextSibling();
				s = _t;
				match(_t,18);
				_t = _t.getNextSibling();
				if ( inputState.guessing==0 ) {
					
					// The first identifier is written with out and the separator with no blank, so
					// the name prints joined, as in "x.y". Only the part after the dot is passed
					// to addTable.
					out(i);
					out(".");	
					out2(s);
					addTable(tables, s);
					
				}
			}
			else if ((_t.getType()==18)) {
				i = _t;
				match(_t,18);
				_t = _t.getNextSibling();
				if ( inputState.guessing==0 ) {
					out2(i);addTable(tables, i);
				}
			}
			else {
				throw new NoViableAltException(_t);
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
	 * This method is recursive. Each nested 6 opens one more parenthesis, and each one must be
	 * closed by a matching 7.
	 */
	public final void selected_table_inner(AST _t) throws RecognitionException {
		
		try {      // for error handling
			match(_t,6);
			_t = _t.getNextSibling();
			if ( inputState.guessing==0 ) {
				out("(");
			}
			{
			if (_t==null) _t=ASTNULL;
			switch ( _t.getType()) {
			case 6:
			{
				selected_table_inner(_t);
				_t = _retTree;
				break;
			}
			case 17:
			case 20:
			{
				// A subquery here gets a null list. Token 17 after it is consumed by
				// subquery_restriction_clause, which prints nothing.
				subquery(_t,null);
				_t = _retTree;
				{
				if (_t==null) _t=ASTNULL;
				switch ( _t.getType()) {
				case 7:
				case 25:
				case 26:
				case 27:
				{
					break;
				}
				case 17:
				{
					subquery_restriction_clause(_t);
					_t = _retTree;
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
			default:
			{
				throw new NoViableAltException(_t);
			}
			}
			}
			{
			_loop144:
			do {
				if (_t==null) _t=ASTNULL;
				// Tokens 25 through 27 inclusive each start another union_clause. The loop ends at
				// the first token outside that range, and that token must be 7 to close the
				// parenthesis.
				if ((_t.getType()>=25 && _t.getType()<=27)) {
					union_clause(_t);
					_t = _retTree;
				}
				else {
					break _loop144;
				}
				
			} while (true);
			}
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
	
	/**
	 * Consumes token 17 and prints nothing for it.
	 */
	public final void subquery_restriction_clause(AST _t) throws RecognitionException {
		
		try {      // for error handling
			match(_t,17);
			_t = _t.getNextSibling();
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
	
	public final void link_name(AST _t) throws RecognitionException {
		
		try {      // for error handling
			identifier(_t);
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
	
	public final void table_reference(AST _t) throws RecognitionException {
		
		try {      // for error handling
			// Token 31 is consumed without output before the query table expression.
			if (_t==null) _t=ASTNULL;
			if (_t.getType()==31) {
				match(_t,31);
				_t = _t.getNextSibling();
				query_table_expression(_t);
				_t = _retTree;
			}
			else if (_t.getType()!=6 && _t.getType()!=18 && _t.getType()!=33) {
				if (_t.getType()!=6) {
					throw new NoViableAltException(_t);
				}
				match(_t,6);
				_t = _t.getNextSibling();
				joined_table(_t);
				_t = _retTree;
				match(_t,7);
				_t = _t.getNextSibling();
			}
			else {
				query_table_expression(_t);
				_t = _retTree;
				{
				// A trailing 18 is parsed as an identifier. Only 3 may end the reference without
				// one.
				if (_t==null) _t=ASTNULL;
				switch ( _t.getType()) {
				case 18:
				{
					identifier(_t);
					_t = _retTree;
					break;
				}
				case 3:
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
