package gov.calridor.framework.dao.parser;

import antlr.NoViableAltException;
import antlr.RecognitionException;
import antlr.TreeParser;
import antlr.collections.AST;
import antlr.collections.impl.BitSet;

public class SqlGeneratorBase extends TreeParser implements SqlGeneratorBaseTokenTypes {

    // Token type numbers below are the indexes into _tokenNames.

    public final void membership_condition(AST _t) throws RecognitionException {
        
        AST membership_condition_AST_in = (_t == ASTNULL) ? null : (AST)_t;
        AST nt = null;
        AST in = null;
        AST o1 = null;
        AST c = null;
        AST n1 = null;
        AST i1 = null;
        AST com = null;
        
        try {      // for error handling
            if (_t==null) _t=ASTNULL;
            switch ( _t.getType()) {
            // An OPEN token starts a parenthesised left-hand expression list, for example "(a, b)
            // in ...".
            case 6: // OPEN
            {
                sql_expressions(_t);
                _t = _retTree;
                {
                if (_t==null) _t=ASTNULL;
                switch ( _t.getType()) {
                case 85: // "not"
                {
                    // NOT is optional here. Seeing IN goes straight on to the required IN match.
                    nt = _t;
                    match(_t,85);
                    _t = _t.getNextSibling();
                    if ( inputState.guessing==0 ) {
                        out2(nt);
                    }
                    break;
                }
                case 97: // "in"
                {
                    break;
                }
                default:
                {
                    throw new NoViableAltException(_t);
                }
                }
                }
                in = _t;
                match(_t,97);
                _t = _t.getNextSibling();
                if ( inputState.guessing==0 ) {
                    out2(in);
                }
                {
                if (_t==null) _t=ASTNULL;
                // When the lookahead is OPEN, this branch is always taken, so the parenthesised
                // subquery form below it is never reached from here.
                if ((_t.getType()==6)) {
                    sql_expressions(_t);
                    _t = _retTree;
                }
                else if ((_t.getType()==6)) {
                    match(_t,6);
                    _t = _t.getNextSibling();
                    if ( inputState.guessing==0 ) {
                        out("(");
                    }
                    subquery(_t,null);
                    _t = _retTree;
                    match(_t,7);
                    _t = _t.getNextSibling();
                    if ( inputState.guessing==0 ) {
                        out(")");
                    }
                }
                else {
                    throw new NoViableAltException(_t);
                }
                
                }
                {
                // Any number of comma-separated right-hand items may follow. The comma node is
                // copied to the output as written.
                _loop_comma:
                do {
                    if (_t==null) _t=ASTNULL;
                    if ((_t.getType()==10)) { // COMMA
                        com = _t;
                        match(_t,10);
                        _t = _t.getNextSibling();
                        if ( inputState.guessing==0 ) {
                            out(com);
                        }
                        {
                        if (_t==null) _t=ASTNULL;
                        // Both tests check for OPEN, so only sql_expressions runs for each item
                        // after a comma, the same as for the first item.
                        if ((_t.getType()==6)) {
                            sql_expressions(_t);
                            _t = _retTree;
                        }
                        else if ((_t.getType()==6)) {
                            match(_t,6);
                            _t = _t.getNextSibling();
                            if ( inputState.guessing==0 ) {
                                out("(");
                            }
                            subquery(_t,null);
                            _t = _retTree;
                            match(_t,7);
                            _t = _t.getNextSibling();
                            if ( inputState.guessing==0 ) {
                                out(")");
                            }
                        }
                        else {
                            throw new NoViableAltException(_t);
                        }
                        
                        }
                    }
                    else {
                        break _loop_comma;
                    }
                    
                } while (true);
                }
                break;
            }
            // This form has no left-hand expression of its own.
            case 85: // "not"
            case 97: // "in"
            {
                {
                if (_t==null) _t=ASTNULL;
                switch ( _t.getType()) {
                case 85:
                {
                    n1 = _t;
                    match(_t,85);
                    _t = _t.getNextSibling();
                    if ( inputState.guessing==0 ) {
                        // This branch has no leading expression, so a blank is added before NOT so
                        // it does not run into the text already emitted.
                        addBlank();
                        out2(n1);
                    }
                    break;
                }
                case 97:
                {
                    break;
                }
                default:
                {
                    throw new NoViableAltException(_t);
                }
                }
                }
                i1 = _t;
                match(_t,97);
                _t = _t.getNextSibling();
                if ( inputState.guessing==0 ) {
                    // Here too a blank is added first, so IN is separated from whatever text
                    // precedes it.
                    addBlank();
                    out2(i1);
                }
                {
                // Try OPEN subquery CLOSE first, in guessing mode
                boolean synPredMatched357 = false;
                if (_t==null) _t=ASTNULL;
                if (((_t.getType()==6))) {
                    AST guessStart = _t;
                    synPredMatched357 = true;
                    // While guessing is above zero every out/out2/addBlank call is skipped, so the
                    // trial parse writes no SQL text.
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
                        synPredMatched357 = false;
                    }
                    // The cursor is rewound to the OPEN node whether or not the trial matched, so
                    // the real parse starts again from the same node.
                    _t = guessStart;
                    // Output stays off until guessing drops back to zero.
                    inputState.guessing--;
                }
                if ( synPredMatched357 ) {
                    o1 = _t;
                    match(_t,6);
                    _t = _t.getNextSibling();
                    if ( inputState.guessing==0 ) {
                        out(o1);
                    }
                    subquery(_t,null);
                    _t = _retTree;
                    c = _t;
                    match(_t,7);
                    _t = _t.getNextSibling();
                    if ( inputState.guessing==0 ) {
                        out(c);
                    }
                }
                else if ((_t.getType()==6)) {
                    sql_expressions(_t);
                    _t = _retTree;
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
        catch (RecognitionException ex) {
            if (inputState.guessing==0) {
                reportError(ex);
                if (_t!=null) {_t = _t.getNextSibling();}
            } else {
              throw ex;
            }
        }
        // _retTree returns the node after this construct to the caller. After a reported error it
        // is the node after the one that failed.
        _retTree = _t;
    }
    
    /**
     * Walks a comparison. It is either a relational operator between two expressions or a group
     * comparison with ALL/ANY/SOME.
     */
    public final void comparison_condition(AST _t) throws RecognitionException {
        
        AST comparison_condition_AST_in = (_t == ASTNULL) ? null : (AST)_t;
        
        try {      // for error handling
            if (_t==null) _t=ASTNULL;
            // The same token set is tested in both conditions, so the plain relational form is
            // always chosen, and group_comparison_condition is never reached from this method.
            if ((_tokenSet_0.member(_t.getType()))) {
                sql_expression(_t);
                _t = _retTree;
                relational_op(_t);
                _t = _retTree;
                sql_expression(_t);
                _t = _retTree;
            }
            else if ((_tokenSet_0.member(_t.getType()))) {
                group_comparison_condition(_t);
                _t = _retTree;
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
     * Walks a group comparison such as "x > any (...)". Nothing is written to the output here; it
     * only advances over the nodes.
     */
    public final void group_comparison_condition(AST _t) throws RecognitionException {
        
        AST group_comparison_condition_AST_in = (_t == ASTNULL) ? null : (AST)_t;
        
        try {      // for error handling
            if (_t==null) _t=ASTNULL;
            // A single left expression allows every relational operator. A parenthesised list,
            // handled in the OPEN branch below, allows only EQ, NE and SQL_NE.
            if ((_tokenSet_0.member(_t.getType()))) {
                sql_expression(_t);
                _t = _retTree;
                {
                if (_t==null) _t=ASTNULL;
                // Exactly one operator must come next. Any other token fails with
                // NoViableAltException.
                switch ( _t.getType()) {
                case 14: // EQ
                {
                    match(_t,14);
                    _t = _t.getNextSibling();
                    break;
                }
                case 89: // NE
                {
                    match(_t,89);
                    _t = _t.getNextSibling();
                    break;
                }
                case 90: // SQL_NE
                {
                    match(_t,90);
                    _t = _t.getNextSibling();
                    break;
                }
                case 91: // GT
                {
                    match(_t,91);
                    _t = _t.getNextSibling();
                    break;
                }
                case 92: // LT
                {
                    match(_t,92);
                    _t = _t.getNextSibling();
                    break;
                }
                case 93: // GE
                {
                    match(_t,93);
                    _t = _t.getNextSibling();
                    break;
                }
                case 94: // LE
                {
                    match(_t,94);
                    _t = _t.getNextSibling();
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
                // One of ALL, ANY or SOME is required after the operator.
                switch ( _t.getType()) {
                case 22: // "all"
                {
                    match(_t,22);
                    _t = _t.getNextSibling();
                    break;
                }
                case 95: // "any"
                {
                    match(_t,95);
                    _t = _t.getNextSibling();
                    break;
                }
                case 96: // "some"
                {
                    match(_t,96);
                    _t = _t.getNextSibling();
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
                // Both tests check for OPEN, so the parenthesised subquery branch below is never
                // chosen from here.
                if ((_t.getType()==6)) {
                    sql_expressions(_t);
                    _t = _retTree;
                }
                else if ((_t.getType()==6)) {
                    match(_t,6);
                    _t = _t.getNextSibling();
                    subquery(_t,null);
                    _t = _retTree;
                    match(_t,7);
                    _t = _t.getNextSibling();
                }
                else {
                    throw new NoViableAltException(_t);
                }
                
                }
            }
            else if ((_t.getType()==6)) {
                sql_expressions(_t);
                _t = _retTree;
                {
                if (_t==null) _t=ASTNULL;
                switch ( _t.getType()) {
                case 14: // EQ
                {
                    match(_t,14);
                    _t = _t.getNextSibling();
                    break;
                }
                case 89: // NE
                {
                    match(_t,89);
                    _t = _t.getNextSibling();
                    break;
                }
                case 90: // SQL_NE
                {
                    match(_t,90);
                    _t = _t.getNextSibling();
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
                case 22: // "all"
                {
                    match(_t,22);
                    _t = _t.getNextSibling();
                    break;
                }
                case 95: // "any"
                {
                    match(_t,95);
                    _t = _t.getNextSibling();
                    break;
                }
                case 96: // "some"
                {
                    match(_t,96);
                    _t = _t.getNextSibling();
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
                // Both tests check for OPEN, so the parenthesised list of expression lists is
                // always the one matched, and the subquery branch is never reached.
                if ((_t.getType()==6)) {
                    match(_t,6);
                    _t = _t.getNextSibling();
                    sql_expressions(_t);
                    _t = _retTree;
                    {
                    _loop_comma:
                    do {
                        if (_t==null) _t=ASTNULL;
                        if ((_t.getType()==10)) { // COMMA
                            match(_t,10);
                            _t = _t.getNextSibling();
                            sql_expressions(_t);
                            _t = _retTree;
                        }
                        else {
                            break _loop_comma;
                        }
                        
                    } while (true);
                    }
                    match(_t,7);
                    _t = _t.getNextSibling();
                }
                else if ((_t.getType()==6)) {
                    match(_t,6);
                    _t = _t.getNextSibling();
                    subquery(_t,null);
                    _t = _retTree;
                    match(_t,7);
                    _t = _t.getNextSibling();
                }
                else {
                    throw new NoViableAltException(_t);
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
     * Walks "x [not] between lo and hi". It writes the NOT, BETWEEN and AND keywords, while the
     * three expressions write their own text.
     */
    public final void range_condition(AST _t) throws RecognitionException {
        
        AST range_condition_AST_in = (_t == ASTNULL) ? null : (AST)_t;
        AST n = null;
        AST b = null;
        AST a = null;
        
        try {      // for error handling
            sql_expression(_t);
            _t = _retTree;
            {
            if (_t==null) _t=ASTNULL;
            // NOT is optional. Seeing BETWEEN goes straight on to the BETWEEN match.
            switch ( _t.getType()) {
            case 85: // "not"
            {
                n = _t;
                match(_t,85);
                _t = _t.getNextSibling();
                if ( inputState.guessing==0 ) {
                    out2(n);
                }
                break;
            }
            case 86: // "between"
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
            match(_t,86);
            _t = _t.getNextSibling();
            if ( inputState.guessing==0 ) {
                out2(b);
            }
            sql_expression(_t);
            _t = _retTree;
            a = _t;
            // The AND that separates the two bounds is matched here as part of BETWEEN, not as a
            // logical AND.
            match(_t,84); // "and"
            _t = _t.getNextSibling();
            if ( inputState.guessing==0 ) {
                out2(a);
            }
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
     * Walks "x is [not] null". IS and NOT are written to the output, but the NULL node is only
     * matched here.
     */
    public final void null_condition(AST _t) throws RecognitionException {
        
        AST null_condition_AST_in = (_t == ASTNULL) ? null : (AST)_t;
        AST i = null;
        AST n = null;
        
        try {      // for error handling
            sql_expression(_t);
            _t = _retTree;
            i = _t;
            match(_t,87); // "is"
            _t = _t.getNextSibling();
            if ( inputState.guessing==0 ) {
                out2(i);
            }
            {
            if (_t==null) _t=ASTNULL;
            // NOT is optional. Seeing NULL goes straight on to the required NULL match.
            switch ( _t.getType()) {
            case 65: // "null"
            {
                break;
            }
            case 85: // "not"
            {
                n = _t;
                match(_t,85);
                _t = _t.getNextSibling();
                if ( inputState.guessing==0 ) {
                    // NOT is written with out rather than out2, unlike IS above.
                    out(n);
                }
                break;
            }
            default:
            {
                throw new NoViableAltException(_t);
            }
            }
            }
            match(_t,65);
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
     * Walks "x is [not] of [type] ([only] schema.type, ...)". Nothing is written to the output
     * here.
     */
    public final void is_of_type_condition(AST _t) throws RecognitionException {
        
        AST is_of_type_condition_AST_in = (_t == ASTNULL) ? null : (AST)_t;
        
        try {      // for error handling
            sql_expression(_t);
            _t = _retTree;
            match(_t,87); // "is"
            _t = _t.getNextSibling();
            {
            if (_t==null) _t=ASTNULL;
            switch ( _t.getType()) {
            case 62: // "of"
            {
                break;
            }
            case 85: // "not"
            {
                match(_t,85);
                _t = _t.getNextSibling();
                break;
            }
            default:
            {
                throw new NoViableAltException(_t);
            }
            }
            }
            match(_t,62);
            _t = _t.getNextSibling();
            {
            if (_t==null) _t=ASTNULL;
            // The TYPE keyword is optional. Seeing OPEN goes straight on to the parenthesis.
            switch ( _t.getType()) {
            case 6: // OPEN
            {
                break;
            }
            case 102: // TYPE
            {
                match(_t,102);
                _t = _t.getNextSibling();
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
            {
            if (_t==null) _t=ASTNULL;
            // ONLY is optional before each type name.
            switch ( _t.getType()) {
            case 18: // IDENT
            {
                break;
            }
            case 31: // "only"
            {
                match(_t,31);
                _t = _t.getNextSibling();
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
            // Each type must have a qualifier: an identifier followed by DOT is required before
            // the type name, or the walk fails.
            if ((_t.getType()==18)) {
                identifier(_t);
                _t = _retTree;
                match(_t,29); // DOT
                _t = _t.getNextSibling();
            }
            else {
                throw new NoViableAltException(_t);
            }
            
            }
            type(_t);
            _t = _retTree;
            {
            // More types may follow, each after a comma with the same optional ONLY and required
            // qualifier.
            _loop_comma:
            do {
                if (_t==null) _t=ASTNULL;
                if ((_t.getType()==10)) { // COMMA
                    match(_t,10);
                    _t = _t.getNextSibling();
                    {
                    if (_t==null) _t=ASTNULL;
                    switch ( _t.getType()) {
                    case 18: // IDENT
                    {
                        break;
                    }
                    case 31: // "only"
                    {
                        match(_t,31);
                        _t = _t.getNextSibling();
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
                    if ((_t.getType()==18)) {
                        identifier(_t);
                        _t = _retTree;
                        match(_t,29); // DOT
                        _t = _t.getNextSibling();
                    }
                    else {
                        throw new NoViableAltException(_t);
                    }
                    
                    }
                    type(_t);
                    _t = _retTree;
                }
                else {
                    break _loop_comma;
                }
                
            } while (true);
            }
            match(_t,7); // CLOSE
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
     * A type name is walked as a single identifier.
     */
    public final void type(AST _t) throws RecognitionException {
        
        AST type_AST_in = (_t == ASTNULL) ? null : (AST)_t;
        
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
     * Walks a parenthesised condition, a condition after OR/AND, or NOT followed by a condition.
     * It only advances over the nodes; it writes no output.
     */
    public final void compound_condition(AST _t) throws RecognitionException {
        
        AST compound_condition_AST_in = (_t == ASTNULL) ? null : (AST)_t;
        
        try {      // for error handling
            if (_t==null) _t=ASTNULL;
            switch ( _t.getType()) {
            case 6: // OPEN
            {
                match(_t,6);
                _t = _t.getNextSibling();
                condition(_t);
                _t = _retTree;
                match(_t,7);
                _t = _t.getNextSibling();
                break;
            }
            // OR and AND share one branch: the keyword is matched and exactly one condition is
            // walked after it.
            case 83: // "or"
            case 84: // "and"
            {
                {
                if (_t==null) _t=ASTNULL;
                switch ( _t.getType()) {
                case 83:
                {
                    match(_t,83);
                    _t = _t.getNextSibling();
                    break;
                }
                case 84:
                {
                    match(_t,84);
                    _t = _t.getNextSibling();
                    break;
                }
                default:
                {
                    throw new NoViableAltException(_t);
                }
                }
                }
                condition(_t);
                _t = _retTree;
                break;
            }
            case 85: // "not"
            {
                match(_t,85);
                _t = _t.getNextSibling();
                condition(_t);
                _t = _retTree;
                break;
            }
            default:
            {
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
     * These names are indexed by token type, so the numbers in the case labels above must stay in
     * step with their order here. For example, index 6 is OPEN and index 97 is "in".
     */
    public static final String[] _tokenNames = {
        "<0>",
        "EOF",
        "<2>",
        "NULL_TREE_LOOKAHEAD",
        "\"delete\"",
        "\"from\"",
        "OPEN",
        "CLOSE",
        "\"insert\"",
        "\"into\"",
        "COMMA",
        "\"values\"",
        "\"update\"",
        "\"set\"",
        "EQ",
        "\"where\"",
        "\"returning\"",
        "\"with\"",
        "IDENT",
        "\"as\"",
        "\"select\"",
        "HINTS",
        "\"all\"",
        "\"distinct\"",
        "\"unique\"",
        "\"union\"",
        "\"intersect\"",
        "\"minus\"",
        "STAR",
        "DOT",
        "AT_SIGN",
        "\"only\"",
        "\"sample\"",
        "TABLE",
        "\"join\"",
        "\"on\"",
        "\"using\"",
        "\"cross\"",
        "\"natural\"",
        "\"inner\"",
        "\"left\"",
        "\"right\"",
        "\"full\"",
        "\"outer\"",
        "\"start\"",
        "\"connect\"",
        "\"by\"",
        "\"prior\"",
        "\"group\"",
        "\"having\"",
        "\"cube\"",
        "\"rollup\"",
        "\"grouping\"",
        "\"sets\"",
        "\"order\"",
        "\"siblings\"",
        "\"asc\"",
        "\"desc\"",
        "NULLS",
        "FIRST",
        "LAST",
        "\"for\"",
        "\"of\"",
        "\"nowait\"",
        "\"partition\"",
        "\"null\"",
        "PLUS",
        "SUB",
        "CONCAT",
        "DIV",
        "\"interval\"",
        "TEXT",
        "\"to\"",
        "PARAM",
        "\"over\"",
        "COLON",
        "NUMBER",
        "\"case\"",
        "\"end\"",
        "\"when\"",
        "\"then\"",
        "\"else\"",
        "\"exists\"",
        "\"or\"",
        "\"and\"",
        "\"not\"",
        "\"between\"",
        "\"is\"",
        "\"escape\"",
        "NE",
        "SQL_NE",
        "GT",
        "LT",
        "GE",
        "LE",
        "\"any\"",
        "\"some\"",
        "\"in\"",
        "\"like\"",
        "\"likec\"",
        "\"like4\"",
        "\"like2\"",
        "TYPE",
        "\"indices\"",
        "\"new\"",
        "WS",
        "OPEN_BRACKET",
        "CLOSE_BRACKET",
        "SEMI",
        "ESCqs",
        "ID_START_LETTER",
        "ID_LETTER",
        "ML_COMMENT",
        "ML_COMMONTEX"
    };
    
    /**
     * Each long holds 64 token types, with bit n of word n/64 standing for type n. Only the first
     * two words have bits set, so only types below 128 can be members.
     */
    private static final long[] mk_tokenSet_0() {
        long[] data = { 268697664L, 15054L, 0L, 0L};
        return data;
    }
    /**
     * This set decides whether a comparison starts with a single expression.
     */
    public static final BitSet _tokenSet_0 = new BitSet(mk_tokenSet_0());
    private static final long[] mk_tokenSet_1() {
        long[] data = { 523323503320811240L, 268435177532L, 0L, 0L};
        return data;
    }
    public static final BitSet _tokenSet_1 = new BitSet(mk_tokenSet_1());
    private static final long[] mk_tokenSet_2() {
        long[] data = { 0L, 257700134912L, 0L, 0L};
        return data;
    }
    public static final BitSet _tokenSet_2 = new BitSet(mk_tokenSet_2());
    
}
