package gov.calridor.framework.dao.parser;

import antlr.NoViableAltException;
import antlr.RecognitionException;
import antlr.TreeParser;
import antlr.collections.AST;
import antlr.collections.impl.BitSet;
import java.util.List;

/**
 * ANTLR 2 tree walker that writes SQL text while it walks; every rule reads its start node from
 * the argument and leaves the node after what it consumed in _retTree, so callers must copy
 * _retTree back into their cursor after each call.
 */
public class SqlGeneratorBase extends TreeParser       implements SqlGeneratorBaseTokenTypes
 {

  public static final BitSet _tokenSet_0 = new BitSet(mk_tokenSet_0());

  public final  void query_table_expression(AST _t)       throws RecognitionException {
    
    try {      // for error handling
      {
      // A null cursor is swapped for ASTNULL so getType() can be switched on; the end of the
      // sibling list then falls into the default branch and raises NoViableAltException instead of
      // a NullPointerException.
      if (_t==null) _t=ASTNULL;
      switch ( _t.getType()) {
      case 6:
      {
        match(_t,6);
        _t = _t.getNextSibling();
        // No table list is passed, so the subquery walks without one.
        subquery(_t, null);
        _t = _retTree;
        {
        if (_t==null) _t=ASTNULL;
        switch ( _t.getType()) {
        // Token 7 closes the subquery at once; token 17 means a restriction clause comes before
        // the closing token, which is matched after the switch in both cases.
        case 7:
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
        match(_t,7);
        _t = _t.getNextSibling();
        break;
      }
      case 18:
      {
        query_name(_t);
        _t = _retTree;
        break;
      }
      case 33:
      {
        table_collection_expression(_t);
        _t = _retTree;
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
      // Errors are only reported and skipped when not guessing; during a syntactic predicate they
      // must propagate so the guess fails and another alternative is tried.
      if (inputState.guessing==0) {
        reportError(ex);
        // Recovery skips just one sibling, so the walk goes on after a bad node and the text
        // written so far stays in the output.
        if (_t!=null) {_t = _t.getNextSibling();}
      } else {
        throw ex;
      }
    }
    // Always set, also after recovery, so the caller resumes at the node after this rule.
    _retTree = _t;
  }
  
  /**
   * A query name is walked the same way as an identifier.
   */
  public final  void query_name(AST _t)       throws RecognitionException {
    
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
   * Only the single node of type 33 is consumed; nothing is written for it.
   */
  public final  void table_collection_expression(AST _t)       throws RecognitionException {
    
    try {      // for error handling
      match(_t,33);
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
  
  /**
   * Only the single node of type 32 is consumed; nothing is written for it.
   */
  public final  void sample_clause(AST _t)       throws RecognitionException {
    
    try {      // for error handling
      match(_t,32);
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
  
  /**
   * Type 39 is written on its own; types 40, 41 and 42 may each be followed by an optional node of
   * type 43, and each written node gets a blank before it.
   */
  public final  void join_type(AST _t)       throws RecognitionException {
    
    AST i = null;
    AST l = null;
    AST r = null;
    AST f = null;
    AST o = null;
    
    try {      // for error handling
      {
      if (_t==null) _t=ASTNULL;
      switch ( _t.getType()) {
      case 39:
      {
        i = (AST)_t;
        match(_t,39);
        _t = _t.getNextSibling();
        if ( inputState.guessing==0 ) {
          addBlank();
          out2(i);
        }
        break;
      }
      case 40:
      case 41:
      case 42:
      {
        {
        if (_t==null) _t=ASTNULL;
        switch ( _t.getType()) {
        case 40:
        {
          l = (AST)_t;
          match(_t,40);
          _t = _t.getNextSibling();
          if ( inputState.guessing==0 ) {
            addBlank();
            out2(l);
          }
          break;
        }
        case 41:
        {
          r = (AST)_t;
          match(_t,41);
          _t = _t.getNextSibling();
          if ( inputState.guessing==0 ) {
            addBlank();
            out2(r);
          }
          break;
        }
        case 42:
        {
          f = (AST)_t;
          match(_t,42);
          _t = _t.getNextSibling();
          if ( inputState.guessing==0 ) {
            addBlank();
            out2(f);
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
        if (_t==null) _t=ASTNULL;
        switch ( _t.getType()) {
        case 43:
        {
          o = (AST)_t;
          match(_t,43);
          _t = _t.getNextSibling();
          if ( inputState.guessing==0 ) {
            addBlank();
            out2(o);
          }
          break;
        }
        // Type 34 ends the join type without the optional node and is left unconsumed for the
        // caller.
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
   * A column is walked the same way as an identifier.
   */
  public final  void column(AST _t)       throws RecognitionException {
    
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
   * Two forms: expression, operator, node 47, expression; or node 47 followed by a full condition,
   * after which addGovIdYear is called on tables with true.
   */
  public final  void connect_by_condition(AST _t, List tables )       throws RecognitionException {
    
    AST p = null;
    AST e = null;
    
    try {      // for error handling
      {
      if (_t==null) _t=ASTNULL;
      switch ( _t.getType()) {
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
        relational_op(_t);
        _t = _retTree;
        // Node 47 sits between the operator and the right expression and is written with out2,
        // while the operator itself goes through out.
        e = (AST)_t;
        match(_t,47);
        _t = _t.getNextSibling();
        if ( inputState.guessing==0 ) {
          out2(e);
        }
        sql_expression(_t);
        _t = _retTree;
        break;
      }
      case 47:
      {
        p = (AST)_t;
        match(_t,47);
        _t = _t.getNextSibling();
        if ( inputState.guessing==0 ) {
          out2(p);
        }
        sql_condition(_t);
        _t = _retTree;
        // Called only after the condition has been written, and only when not guessing, so a
        // failed guess adds nothing.
        if ( inputState.guessing==0 ) {
          addGovIdYear(tables ,true);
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
   * Accepts one comparison node out of types 14 and 89 to 94 and writes its text through out.
   */
  public final  void relational_op(AST _t)       throws RecognitionException {
    
    AST e = null;
    AST ne = null;
    AST s = null;
    AST g = null;
    AST l = null;
    AST ge = null;
    AST le = null;
    
    try {      // for error handling
      {
      if (_t==null) _t=ASTNULL;
      switch ( _t.getType()) {
      case 14:
      {
        e = (AST)_t;
        match(_t,14);
        _t = _t.getNextSibling();
        if ( inputState.guessing==0 ) {
          out(e);
        }
        break;
      }
      case 89:
      {
        ne = (AST)_t;
        match(_t,89);
        _t = _t.getNextSibling();
        if ( inputState.guessing==0 ) {
          out(ne);
        }
        break;
      }
      case 90:
      {
        s = (AST)_t;
        match(_t,90);
        _t = _t.getNextSibling();
        if ( inputState.guessing==0 ) {
          out(s);
        }
        break;
      }
      case 91:
      {
        g = (AST)_t;
        match(_t,91);
        _t = _t.getNextSibling();
        if ( inputState.guessing==0 ) {
          out(g);
        }
        break;
      }
      case 92:
      {
        l = (AST)_t;
        match(_t,92);
        _t = _t.getNextSibling();
        if ( inputState.guessing==0 ) {
          out(l);
        }
        break;
      }
      case 93:
      {
        ge = (AST)_t;
        match(_t,93);
        _t = _t.getNextSibling();
        if ( inputState.guessing==0 ) {
          out(ge);
        }
        break;
      }
      case 94:
      {
        le = (AST)_t;
        match(_t,94);
        _t = _t.getNextSibling();
        if ( inputState.guessing==0 ) {
          out(le);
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
   * An entry starts either with an expression or a parenthesised list, or with node 50 or 51
   * followed by a parenthesised, comma-separated list whose items are expressions or nested
   * parenthesised lists.
   */
  public final  void simple_grouping_clause(AST _t)       throws RecognitionException {
    
    AST r = null;
    
    try {      // for error handling
      {
      if (_t==null) _t=ASTNULL;
      switch ( _t.getType()) {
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
        if (_t==null) _t=ASTNULL;
        // Set membership is tested before type 6, so a node of type 6 that is also in _tokenSet_0
        // is walked as an expression and the list branch is never taken for it.
        if ((_tokenSet_0.member(_t.getType()))) {
          sql_expression(_t);
          _t = _retTree;
        }
        else if ((_t.getType()==6)) {
          // parenthesized expression list
          match(_t,6);
          _t = _t.getNextSibling();
          if ( inputState.guessing==0 ) {
            // The brackets are matched as nodes but written as fixed strings, so the output spells
            // them the same way whatever the node text is.
            out2("(");
          }
          sql_expression(_t);
          _t = _retTree;
          {
          _loop616:
          do {
            if (_t==null) _t=ASTNULL;
            if ((_t.getType()==10)) {
              match(_t,10);
              _t = _t.getNextSibling();
              if ( inputState.guessing==0 ) {
                out2(",");
              }
              sql_expression(_t);
              _t = _retTree;
            }
            else {
              break _loop616;
            }
            
          } while (true);
          }
          match(_t,7);
          _t = _t.getNextSibling();
          if ( inputState.guessing==0 ) {
            out2(")");
          }
        }
        else {
          throw new NoViableAltException(_t);
        }
        break;
      }
      case 50:
      case 51:
      {
        {
        if (_t==null) _t=ASTNULL;
        switch ( _t.getType()) {
        case 50:
        {
          r = (AST)_t;
          match(_t,50);
          _t = _t.getNextSibling();
          if ( inputState.guessing==0 ) {
            out2(r);
          }
          break;
        }
        case 51:
        {
          r = (AST)_t;
          match(_t,51);
          _t = _t.getNextSibling();
          if ( inputState.guessing==0 ) {
            out2(r);
          }
          break;
        }
        default:
        {
          throw new NoViableAltException(_t);
        }
        }
        }
        match(_t,6);
        _t = _t.getNextSibling();
        if ( inputState.guessing==0 ) {
          out2("(");
        }
        {
        if (_t==null) _t=ASTNULL;
        if ((_tokenSet_0.member(_t.getType()))) {
          sql_expression(_t);
          _t = _retTree;
        }
        else if ((_t.getType()==6)) {
          match(_t,6);
          _t = _t.getNextSibling();
          if ( inputState.guessing==0 ) {
            out2("(");
          }
          sql_expression(_t);
          _t = _retTree;
          {
          _loop620:
          do {
            if (_t==null) _t=ASTNULL;
            if ((_t.getType()==10)) {
              match(_t,10);
              _t = _t.getNextSibling();
              if ( inputState.guessing==0 ) {
                out2(",");
              }
              sql_expression(_t);
              _t = _retTree;
            }
            else {
              break _loop620;
            }
            
          } while (true);
          }
          match(_t,7);
          _t = _t.getNextSibling();
          if ( inputState.guessing==0 ) {
            out2(")");
          }
        }
        else {
          throw new NoViableAltException(_t);
        }
        }
        {
        // Each further comma adds one more item to the list; the loop ends at the first node that
        // is not type 10, which must then be the closing type 7.
        _loop630:
        do {
          if (_t==null) _t=ASTNULL;
          if ((_t.getType()==10)) {
            match(_t,10);
            _t = _t.getNextSibling();
            if ( inputState.guessing==0 ) {
              out2(",");
            }
            if (_t==null) _t=ASTNULL;
            if ((_tokenSet_0.member(_t.getType()))) {
              sql_expression(_t);
              _t = _retTree;
            }
            else if ((_t.getType()==6)) {
              match(_t,6);
              _t = _t.getNextSibling();
              if ( inputState.guessing==0 ) {
                out2("(");
              }
              sql_expression(_t);
              _t = _retTree;
              {
              _loop633:
              do {
                if (_t==null) _t=ASTNULL;
                if ((_t.getType()==10)) {
                  match(_t,10);
                  _t = _t.getNextSibling();
                  if ( inputState.guessing==0 ) {
                    out2(",");
                  }
                  sql_expression(_t);
                  _t = _retTree;
                }
                else {
                  break _loop633;
                }
                
              } while (true);
              }
              match(_t,7);
              _t = _t.getNextSibling();
              if ( inputState.guessing==0 ) {
                out2(")");
              }
            }
            else {
              throw new NoViableAltException(_t);
            }
          }
          else {
            break _loop630;
          }
          
        } while (true);
        }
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
   * Expects nodes 52, 53 and an opening 6, writes all three after one blank, then one or more
   * grouping entries split by commas, and finally the closing node.
   */
  public final  void grouping_sets_clause(AST _t)       throws RecognitionException {
    
    AST r = null;
    AST s = null;
    AST open = null;
    AST set = null;
    
    try {      // for error handling
      r = (AST)_t;
      match(_t,52);
      _t = _t.getNextSibling();
      s = (AST)_t;
      match(_t,53);
      _t = _t.getNextSibling();
      open = (AST)_t;
      match(_t,6);
      _t = _t.getNextSibling();
      // The three heads are written only once all three have matched, so a mismatch on any of them
      // writes none.
      if ( inputState.guessing==0 ) {
        addBlank();
        out2(r);
        out2(s);
        out2(open);
      }
      simple_grouping_clause(_t);
      _t = _retTree;
      {
      _loop676:
      do {
        if (_t==null) _t=ASTNULL;
        if ((_t.getType()==10)) {
          match(_t,10);
          _t = _t.getNextSibling();
          if ( inputState.guessing==0 ) {
            out2(",");
          }
          simple_grouping_clause(_t);
          _t = _retTree;
        }
        else {
          break _loop676;
        }
        
      } while (true);
      }
      set = (AST)_t;
      match(_t,7);
      _t = _t.getNextSibling();
      if ( inputState.guessing==0 ) {
        out2(set);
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
   * After nodes 64 and 46 comes either a single node of type 65 or a comma-separated list of
   * expressions; anything else raises NoViableAltException.
   */
  public final  void partition_by_clause(AST _t)       throws RecognitionException {
    
    AST r = null;
    AST b = null;
    AST o = null;
    
    try {      // for error handling
      r = (AST)_t;
      match(_t,64);
      _t = _t.getNextSibling();
      if ( inputState.guessing==0 ) {
        addBlank();
        out2(r);
      }
      b = (AST)_t;
      match(_t,46);
      _t = _t.getNextSibling();
      if ( inputState.guessing==0 ) {
        addBlank();
        out2(b);
      }
      {
      if (_t==null) _t=ASTNULL;
      // Type 65 is tested before the set, so it is taken as one node even when _tokenSet_0 also
      // holds 65.
      if ((_t.getType()==65)) {
        o = (AST)_t;
        match(_t,65);
        _t = _t.getNextSibling();
        if ( inputState.guessing==0 ) {
          addBlank();
          out2(o);
        }
      }
      else if ((_tokenSet_0.member(_t.getType()))) {
        sql_expression(_t);
        _t = _retTree;
        {
        _loop679:
        do {
          if (_t==null) _t=ASTNULL;
          if ((_t.getType()==10)) {
            match(_t,10);
            _t = _t.getNextSibling();
            if ( inputState.guessing==0 ) {
              out2(",");
            }
            sql_expression(_t);
            _t = _retTree;
          }
          else {
            break _loop679;
          }
          
        } while (true);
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
        if (_t!=null) {_t = _t.getNextSibling();}
      } else {
        throw ex;
      }
    }
    _retTree = _t;
  }
  
  /**
   * Writes with out instead of out2, and adds no blank before the opening bracket.
   */
  public final  void sql_expressions(AST _t)       throws RecognitionException {
    
    try {      // for error handling
      match(_t,6);
      _t = _t.getNextSibling();
      if ( inputState.guessing==0 ) {
        out("(");
      }
      sql_expression(_t);
      _t = _retTree;
      {
      _loop366:
      do {
        if (_t==null) _t=ASTNULL;
        if ((_t.getType()==10)) {
          match(_t,10);
          _t = _t.getNextSibling();
          if ( inputState.guessing==0 ) {
            out(",");
          }
          sql_expression(_t);
          _t = _retTree;
        }
        else {
          break _loop366;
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
   * Left-associative chain: one product, then any number of operator nodes 66 to 68 each followed
   * by another product, so a+b-c gives two loop passes.
   */
  public final  void expr_add(AST _t)       throws RecognitionException {
    
    AST p = null;
    AST m = null;
    AST c = null;
    
    try {      // for error handling
      expr_mul(_t);
      _t = _retTree;
      {
      _loop706:
      do {
        if (_t==null) _t=ASTNULL;
        // The range test must match the switch cases below; a type added to one and not the other
        // would end the loop early or reach the default and throw.
        if ((_t.getType() >= 66 && _t.getType() <= 68)) {
          {
          if (_t==null) _t=ASTNULL;
          switch ( _t.getType()) {
          case 66:
          {
            p = (AST)_t;
            match(_t,66);
            _t = _t.getNextSibling();
            if ( inputState.guessing==0 ) {
              out(p);
            }
            break;
          }
          case 67:
          {
            m = (AST)_t;
            match(_t,67);
            _t = _t.getNextSibling();
            if ( inputState.guessing==0 ) {
              out(m);
            }
            break;
          }
          case 68:
          {
            c = (AST)_t;
            match(_t,68);
            _t = _t.getNextSibling();
            if ( inputState.guessing==0 ) {
              out(c);
            }
            break;
          }
          default:
          {
            throw new NoViableAltException(_t);
          }
          }
          }
          expr_mul(_t);
          _t = _retTree;
        }
        else {
          break _loop706;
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
    _retTree = _t;
  }
  
  }
