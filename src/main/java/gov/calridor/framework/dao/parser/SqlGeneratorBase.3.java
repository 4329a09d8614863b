package gov.calridor.framework.dao.parser;

import antlr.NoViableAltException;
import antlr.RecognitionException;
import antlr.TreeParser;
import antlr.collections.AST;
import antlr.collections.impl.BitSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Tree walker that re-emits SQL text from a parsed tree through out/out2, calling
 * addGovidYearColumnValues and addGovIdYear while it walks. Each rule reads its subtree from _t
 * and leaves the next unconsumed sibling in _retTree, and the caller must copy _retTree back into
 * _t before matching anything else.
 */
public class SqlGeneratorBase extends TreeParser implements SqlGeneratorBaseTokenTypes {

    /**
     * Membership set for select_list's non-"*" alternative, built once from mk_tokenSet_0.
     */
    public static final BitSet _tokenSet_0 = new BitSet(mk_tokenSet_0());

    /**
     * Tokens that may follow a column spec with no argument list, checked in column_spec.
     */
    public static final BitSet _tokenSet_1 = new BitSet(mk_tokenSet_1());

    public final void column_spec(AST _t) throws RecognitionException {

        AST column_spec_AST_in = (_t == ASTNULL) ? null : _t;
        AST dot = null;
        AST lp = null;

        try {      // for error handling
            {
                identifier(_t);
                _t = _retTree;
                {
                    _loop46:
                    do {
                        // A null sibling is swapped for ASTNULL so that getType() never throws at
                        // the end of a child list; ASTNULL's type matches no case and ends the
                        // loop.
                        if (_t == null) {
                            _t = ASTNULL;
                        }
                        // Type 29 is the separator between qualified-name parts: each one is
                        // echoed and followed by one more identifier, so any number of parts is
                        // accepted.
                        if ((_t.getType() == 29)) {
                            dot = _t;
                            match(_t, 29);
                            _t = _t.getNextSibling();
                            if (inputState.guessing == 0) {
                                out(dot);
                            }
                            identifier(_t);
                            _t = _retTree;
                        } else {
                            break _loop46;
                        }

                    } while (true);
                }
                {
                    if (_t == null) {
                        _t = ASTNULL;
                    }
                    // Type 6 opens an argument list written with out rather than out2. Arguments
                    // are optional: type 7 or 10 here means an empty first argument.
                    if (_t.getType() == 6) {
                        lp = _t;
                        match(_t, 6);
                        _t = _t.getNextSibling();
                        if (inputState.guessing == 0) {
                            out(lp);
                        }
                        {
                            if (_t == null) {
                                _t = ASTNULL;
                            }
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
                                case 77: {
                                    sql_expression(_t);
                                    _t = _retTree;
                                    break;
                                }
                                case 7:
                                case 10: {
                                    break;
                                }
                                default: {
                                    throw new NoViableAltException(_t);
                                }
                            }
                        }
                        {
                            _loop50:
                            do {
                                if (_t == null) {
                                    _t = ASTNULL;
                                }
                                if ((_t.getType() == 10)) {
                                    match(_t, 10);
                                    _t = _t.getNextSibling();
                                    if (inputState.guessing == 0) {
                                        out(",");
                                    }
                                    sql_expression(_t);
                                    _t = _retTree;
                                } else {
                                    break _loop50;
                                }

                            } while (true);
                        }
                        // The closing type 7 is required here. If the arguments end on anything
                        // else, match throws and recovery below skips one sibling.
                        match(_t, 7);
                        _t = _t.getNextSibling();
                        if (inputState.guessing == 0) {
                            out(")");
                        }
                    } else if (!_tokenSet_1.member(_t.getType())) {
                        throw new NoViableAltException(_t);
                    }
                }
            }
        } catch (RecognitionException ex) {
            // Outside guessing (guessing == 0) the error is reported and _t moves to its next
            // sibling, so walking resumes instead of aborting. Inside a guess the exception is
            // rethrown so the guessing caller can reject this alternative.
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

    public final void update_statement_where(AST _t) throws RecognitionException {

        AST update_statement_where_AST_in = (_t == ASTNULL) ? null : _t;
        AST w = null;

        try {      // for error handling
            AST __t198 = _t;
            w = _t == ASTNULL ? null : (AST) _t;
            match(_t, 15);
            // Descends into the WHERE node's children. __t198 keeps the node itself so the walk
            // can step to its sibling once the condition is consumed.
            _t = _t.getFirstChild();
            if (inputState.guessing == 0) {
                // A blank goes before the keyword because the preceding output may end without
                // one.
                addBlank();
                out2(w);
            }
            sql_condition(_t);
            _t = _retTree;
            _t = __t198;
            _t = _t.getNextSibling();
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

    public final void sql_condition(AST _t) throws RecognitionException {

        AST sql_condition_AST_in = (_t == ASTNULL) ? null : _t;

        try {      // for error handling
            condition_or(_t);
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

    public final void subquery_factoring_clause(AST _t) throws RecognitionException {

        AST subquery_factoring_clause_AST_in = (_t == ASTNULL) ? null : _t;
        AST w = null;
        AST id = null;
        AST alias = null;
        AST id2 = null;
        AST alias2 = null;

        try {      // for error handling
            AST __t185 = _t;
            w = (_t == ASTNULL) ? null : (AST) _t;
            match(_t, 17);
            _t = _t.getFirstChild();
            if (inputState.guessing == 0) {
                out2(w);
            }
            id = (_t == ASTNULL) ? null : (AST) _t;
            match(_t, 18);
            _t = _t.getNextSibling();
            if (inputState.guessing == 0) {
                // The WITH table id is registered before it is written out.
                putWithTable(id);

            }
            alias = (_t == ASTNULL) ? null : (AST) _t;
            match(_t, 19);
            _t = _t.getNextSibling();
            if (inputState.guessing == 0) {
                out2(id);
                out2(alias);
            }
            match(_t, 6);
            _t = _t.getNextSibling();
            if (inputState.guessing == 0) {
                out("(");
            }
            subquery(_t, null);
            _t = _retTree;
            match(_t, 7);
            _t = _t.getNextSibling();
            if (inputState.guessing == 0) {
                // delLast is called before ")" is written, so the last emitted piece of the
                // subquery is dropped first; the comma branch below does the same before writing
                // ",".
                delLast();
                out2(")");
            }
            {
                _loop188:
                do {
                    if (_t == null) {
                        _t = ASTNULL;
                    }
                    // Each further factored subquery comes after type 10 and has the same shape:
                    // id (18), alias (19), then a parenthesised subquery.
                    if ((_t.getType() == 10)) {
                        match(_t, 10);
                        _t = _t.getNextSibling();
                        id2 = (_t == ASTNULL) ? null : (AST) _t;
                        match(_t, 18);
                        _t = _t.getNextSibling();
                        if (inputState.guessing == 0) {
                            putWithTable(id2);

                        }
                        alias2 = (_t == ASTNULL) ? null : (AST) _t;
                        match(_t, 19);
                        _t = _t.getNextSibling();
                        if (inputState.guessing == 0) {
                            // The last emitted piece is dropped before the separating comma is
                            // written.
                            delLast();
                            out2(",");
                            out2(id2);
                            out2(alias2);
                        }
                        match(_t, 6);
                        _t = _t.getNextSibling();
                        if (inputState.guessing == 0) {
                            out("(");
                        }
                        subquery(_t, null);
                        _t = _retTree;
                        match(_t, 7);
                        _t = _t.getNextSibling();
                        if (inputState.guessing == 0) {
                            delLast();
                            out2(")");
                        }
                    } else {
                        break _loop188;
                    }

                } while (true);
            }
            _t = __t185;
            _t = _t.getNextSibling();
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

    public final void select_clause(AST _t,
                                    String tableCode
    ) throws RecognitionException {

        AST select_clause_AST_in = (_t == ASTNULL) ? null : _t;
        AST s = null;
        AST h = null;
        AST all = null;
        AST dis = null;
        AST uniq = null;

        // Filled by fromClause and whereClause, then read by addGovIdYear and
        // hierarchical_query_clause, so all of them see the same list for this SELECT.
        List tables = new ArrayList();
        // hasWhere stays false during guessing, even when a WHERE subtree is matched, because it
        // is set only when guessing is 0.
        boolean hasWhere = false;

        try {      // for error handling
            {
                AST __t52 = _t;
                s = (_t == ASTNULL) ? null : (AST) _t;
                match(_t, 20);
                _t = _t.getFirstChild();
                if (inputState.guessing == 0) {
                    out2(s);
                }
                if (_t == null) {
                    _t = ASTNULL;
                }
                // Type 21 is an optional hint written right after the SELECT keyword. The listed
                // types are the tokens that may begin the next part without a hint; anything else
                // is rejected.
                switch (_t.getType()) {
                    case 21: {
                        h = _t;
                        match(_t, 21);
                        _t = _t.getNextSibling();
                        if (inputState.guessing == 0) {
                            out2(h);
                        }
                        break;
                    }
                    case 6:
                    case 18:
                    case 22:
                    case 23:
                    case 24:
                    case 28:
                    case 65:
                    case 66:
                    case 67:
                    case 70:
                    case 71:
                    case 73:
                    case 75:
                    case 76:
                    case 77: {
                        break;
                    }
                    default: {
                        throw new NoViableAltException(_t);
                    }
                }
                if (_t == null) {
                    _t = ASTNULL;
                }
                // At most one of the quantifiers 22, 23 or 24 is accepted before the select list.
                switch (_t.getType()) {
                    case 22: {
                        all = _t;
                        match(_t, 22);
                        _t = _t.getNextSibling();
                        if (inputState.guessing == 0) {
                            out2(all);
                        }
                        break;
                    }
                    case 23: {
                        dis = _t;
                        match(_t, 23);
                        _t = _t.getNextSibling();
                        if (inputState.guessing == 0) {
                            out2(dis);
                        }
                        break;
                    }
                    case 24: {
                        uniq = _t;
                        match(_t, 24);
                        _t = _t.getNextSibling();
                        if (inputState.guessing == 0) {
                            out2(uniq);
                        }
                        break;
                    }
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
                    case 77: {
                        break;
                    }
                    default: {
                        throw new NoViableAltException(_t);
                    }
                }
                select_list(_t);
                _t = _retTree;
                if (inputState.guessing == 0) {
                    // The extra select-list columns are added only after select_list has written
                    // the user's columns and before FROM is emitted, so they land at the end of
                    // the column list for tableCode.
                    addGovidYearColumnValues(tableCode);
                }
                if (_t == null) {
                    _t = ASTNULL;
                }
                // FROM (type 5) is optional. The other listed types are the ones allowed to follow
                // when it is missing, with 3 being the end of the children.
                switch (_t.getType()) {
                    case 5: {
                        fromClause(_t, tables);
                        _t = _retTree;
                        break;
                    }
                    case 3:
                    case 15:
                    case 25:
                    case 26:
                    case 27:
                    case 44:
                    case 45:
                    case 48:
                    case 54: {
                        break;
                    }
                    default: {
                        throw new NoViableAltException(_t);
                    }
                }
                if (_t == null) {
                    _t = ASTNULL;
                }
                switch (_t.getType()) {
                    case 15: {
                        whereClause(_t, tables);
                        _t = _retTree;
                        if (inputState.guessing == 0) {
                            hasWhere = true;
                        }
                        break;
                    }
                    case 3:
                    case 25:
                    case 26:
                    case 27:
                    case 44:
                    case 45:
                    case 48:
                    case 54: {
                        break;
                    }
                    default: {
                        throw new NoViableAltException(_t);
                    }
                }
                if (inputState.guessing == 0) {
                    // This runs whether or not a FROM or WHERE clause was present. It gets the
                    // tables collected by fromClause (empty when there is no FROM) and hasWhere,
                    // which is true only when the WHERE branch ran outside guessing.
                    addGovIdYear(tables, hasWhere);
                }
                if (_t == null) {
                    _t = ASTNULL;
                }
                // Types 44 and 45 both start the hierarchical clause, because its START WITH part
                // (44) is optional.
                switch (_t.getType()) {
                    case 44:
                    case 45: {
                        hierarchical_query_clause(_t, tables);
                        _t = _retTree;
                        break;
                    }
                    case 3:
                    case 25:
                    case 26:
                    case 27:
                    case 48:
                    case 54: {
                        break;
                    }
                    default: {
                        throw new NoViableAltException(_t);
                    }
                }
                if (_t == null) {
                    _t = ASTNULL;
                }
                switch (_t.getType()) {
                    case 48: {
                        group_by_clause(_t);
                        _t = _retTree;
                        break;
                    }
                    case 3:
                    case 25:
                    case 26:
                    case 27:
                    case 54: {
                        break;
                    }
                    default: {
                        throw new NoViableAltException(_t);
                    }
                }
                if (_t == null) {
                    _t = ASTNULL;
                }
                // A set operator (25, 26, 27) is walked before ORDER BY, so ORDER BY is taken only
                // after any union branch.
                switch (_t.getType()) {
                    case 25:
                    case 26:
                    case 27: {
                        union_clause(_t);
                        _t = _retTree;
                        break;
                    }
                    case 3:
                    case 54: {
                        break;
                    }
                    default: {
                        throw new NoViableAltException(_t);
                    }
                }
                if (_t == null) {
                    _t = ASTNULL;
                }
                switch (_t.getType()) {
                    case 54: {
                        order_by_clause(_t);
                        _t = _retTree;
                        break;
                    }
                    case 3: {
                        break;
                    }
                    default: {
                        throw new NoViableAltException(_t);
                    }
                }
                // Resetting to the saved SELECT node and stepping to its sibling leaves _retTree
                // after the whole subtree, not inside it, however many optional clauses were
                // consumed.
                _t = __t52;
                _t = _t.getNextSibling();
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

    public final void select_list(AST _t) throws RecognitionException {

        AST select_list_AST_in = (_t == ASTNULL) ? null : _t;

        try {      // for error handling
            {
                if (_t == null) {
                    _t = ASTNULL;
                }
                // A bare type 28 stands for the whole list and is written as "*", with no further
                // columns after it. Otherwise the first token must be in _tokenSet_0.
                if (_t.getType() == 28) {
                    match(_t, 28);
                    _t = _t.getNextSibling();
                    if (inputState.guessing == 0) {
                        out2("*");
                    }
                } else if (_tokenSet_0.member(_t.getType())) {
                    select_list_clause(_t);
                    _t = _retTree;
                    {
                        _loop59:
                        do {
                            if (_t == null) {
                                _t = ASTNULL;
                            }
                            if ((_t.getType() == 10)) {
                                match(_t, 10);
                                _t = _t.getNextSibling();
                                if (inputState.guessing == 0) {
                                    out(",");
                                }
                                select_list_clause(_t);
                                _t = _retTree;
                            } else {
                                break _loop59;
                            }

                        } while (true);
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

    public final void fromClause(AST _t,
                                 List tables
    ) throws RecognitionException {

        AST fromClause_AST_in = (_t == ASTNULL) ? null : _t;
        AST f = null;

        try {      // for error handling
            {
                AST __t62 = _t;
                f = (_t == ASTNULL) ? null : (AST) _t;
                match(_t, 5);
                _t = _t.getFirstChild();
                if (inputState.guessing == 0) {
                    addBlank();
                    out2(f);
                }
                selected_table(_t, tables);
                _t = _retTree;
                {
                    _loop64:
                    do {
                        if (_t == null) {
                            _t = ASTNULL;
                        }
                        // The loop mixes comma-separated tables with join tokens (34, 36 to 42) in
                        // any order, and stops at the first other token, which may be null or
                        // ASTNULL.
                        switch (_t.getType()) {
                            case 10: {
                                AST tmp35_AST_in = (_t == ASTNULL) ? null : _t;
                                match(_t, 10);
                                _t = _t.getNextSibling();
                                if (inputState.guessing == 0) {
                                    // Before the comma between tables, the last emitted piece is
                                    // dropped; selected_table may add it to what it writes.
                                    delLast();
                                    out(",");
                                }
                                selected_table(_t, tables);
                                _t = _retTree;
                                break;
                            }
                            case 34:
                            case 36:
                            case 37:
                            case 38:
                            case 39:
                            case 40:
                            case 41:
                            case 42: {
                                joined_table(_t);
                                _t = _retTree;
                                break;
                            }
                            default: {
                                break _loop64;
                            }
                        }
                    } while (true);
                }
                _t = __t62;
                _t = _t.getNextSibling();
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

    public final void hierarchical_query_clause(AST _t,
                                                List tables
    ) throws RecognitionException {

        AST hierarchical_query_clause_AST_in = (_t == ASTNULL) ? null : _t;
        AST s = null;
        AST w = null;
        AST c = null;
        AST b = null;

        try {      // for error handling
            {
                if (_t == null) {
                    _t = ASTNULL;
                }
                switch (_t.getType()) {
                    case 44: {
                        s = _t;
                        match(_t, 44);
                        _t = _t.getNextSibling();
                        w = _t;
                        // Type 17 is matched right after 44 and written as the second keyword of
                        // START WITH. The condition that follows is wrapped in parentheses.
                        match(_t, 17);
                        _t = _t.getNextSibling();
                        if (inputState.guessing == 0) {
                            addBlank();
                            out2(s);
                            out2(w);
                            out("(");
                        }
                        sql_condition(_t);
                        _t = _retTree;
                        if (inputState.guessing == 0) {
                            out(")");
                            // The START WITH condition is closed with ")" before addGovIdYear is
                            // called with hasWhere true. Whatever that call writes therefore
                            // follows a complete parenthesised condition, so it never needs to
                            // open a clause of its own.
                            addGovIdYear(tables, true);
                        }
                        break;
                    }
                    case 45: {
                        break;
                    }
                    default: {
                        throw new NoViableAltException(_t);
                    }
                }
            }
            // The CONNECT BY pair (45, 46) is always required, even when START WITH is missing.
            c = _t;
            match(_t, 45);
            _t = _t.getNextSibling();
            b = _t;
            match(_t, 46);
            _t = _t.getNextSibling();
            if (inputState.guessing == 0) {
                addBlank();
                out2(c);
                out2(b);
            }
            connect_by_condition(_t, tables);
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

    public final void group_by_clause(AST _t) throws RecognitionException {

        AST group_by_clause_AST_in = (_t == ASTNULL) ? null : _t;
        AST g = null;
        AST b = null;
        AST h = null;

        try {      // for error handling
            {
                g = _t;
                match(_t, 48);
                _t = _t.getNextSibling();
                b = _t;
                match(_t, 46);
                _t = _t.getNextSibling();
                if (inputState.guessing == 0) {
                    addBlank();
                    out2(g);
                    out2(b);
                }
                if (_t == null) {
                    _t = ASTNULL;
                }
                // Type 52 starts a grouping-sets item; the other listed types start a plain
                // grouping expression.
                switch (_t.getType()) {
                    case 6:
                    case 18:
                    case 28:
                    case 50:
                    case 51:
                    case 65:
                    case 66:
                    case 67:
                    case 70:
                    case 71:
                    case 73:
                    case 75:
                    case 76:
                    case 77: {
                        simple_grouping_clause(_t);
                        _t = _retTree;
                        break;
                    }
                    case 52: {
                        grouping_sets_clause(_t);
                        _t = _retTree;
                        break;
                    }
                    default: {
                        throw new NoViableAltException(_t);
                    }
                }
                {
                    _loop79:
                    do {
                        if (_t == null) {
                            _t = ASTNULL;
                        }
                        if ((_t.getType() == 10)) {
                            match(_t, 10);
                            _t = _t.getNextSibling();
                            if (inputState.guessing == 0) {
                                out2(",");
                            }
                            if (_t == null) {
                                _t = ASTNULL;
                            }
                            switch (_t.getType()) {
                                case 6:
                                case 18:
                                case 28:
                                case 50:
                                case 51:
                                case 65:
                                case 66:
                                case 67:
                                case 70:
                                case 71:
                                case 73:
                                case 75:
                                case 76:
                                case 77: {
                                    simple_grouping_clause(_t);
                                    _t = _retTree;
                                    break;
                                }
                                case 52: {
                                    grouping_sets_clause(_t);
                                    _t = _retTree;
                                    break;
                                }
                                default: {
                                    throw new NoViableAltException(_t);
                                }
                            }
                        } else {
                            break _loop79;
                        }

                    } while (true);
                }
                if (_t == null) {
                    _t = ASTNULL;
                }
                // HAVING (type 49) is optional and may follow only GROUP BY.
                switch (_t.getType()) {
                    case 49: {
                        h = _t;
                        match(_t, 49);
                        _t = _t.getNextSibling();
                        if (inputState.guessing == 0) {
                            addBlank();
                            out2(h);
                        }
                        sql_condition(_t);
                        _t = _retTree;
                        break;
                    }
                    case 3:
                    case 25:
                    case 26:
                    case 27:
                    case 54: {
                        break;
                    }
                    default: {
                        throw new NoViableAltException(_t);
                    }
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

    public final void union_clause(AST _t) throws RecognitionException {

        AST union_clause_AST_in = (_t == ASTNULL) ? null : _t;
        AST u = null;
        AST all = null;
        AST i = null;
        AST m = null;
        AST lParen = null;
        AST rParen = null;

        try {      // for error handling
            {
                if (_t == null) {
                    _t = ASTNULL;
                }
                switch (_t.getType()) {
                    case 25: {
                        u = _t;
                        match(_t, 25);
                        _t = _t.getNextSibling();
                        if (inputState.guessing == 0) {
                            addBlank();
                            out2(u);
                        }
                        if (_t == null) {
                            _t = ASTNULL;
                        }
                        // UNION may take ALL (type 22). INTERSECT (26) and MINUS (27) take no
                        // modifier here.
                        switch (_t.getType()) {
                            case 22: {
                                all = _t;
                                match(_t, 22);
                                _t = _t.getNextSibling();
                                if (inputState.guessing == 0) {
                                    out2(all);
                                }
                                break;
                            }
                            case 6:
                            case 17:
                            case 20: {
                                break;
                            }
                            default: {
                                throw new NoViableAltException(_t);
                            }
                        }
                        break;
                    }
                    case 26: {
                        i = _t;
                        match(_t, 26);
                        _t = _t.getNextSibling();
                        if (inputState.guessing == 0) {
                            addBlank();
                            out2(i);
                        }
                        break;
                    }
                    case 27: {
                        m = _t;
                        match(_t, 27);
                        _t = _t.getNextSibling();
                        if (inputState.guessing == 0) {
                            addBlank();
                            out2(m);
                        }
                        break;
                    }
                    default: {
                        throw new NoViableAltException(_t);
                    }
                }
            }
            {
                if (_t == null) {
                    _t = ASTNULL;
                }
                // The right-hand operand may be parenthesised with types 6 and 7, or start
                // directly with type 17 or 20. Each branch calls subquery with a null table code.
                switch (_t.getType()) {
                    case 6: {
                        lParen = _t;
                        match(_t, 6);
                        _t = _t.getNextSibling();
                        if (inputState.guessing == 0) {
                            out(lParen);
                        }
                        subquery(_t, null);
                        _t = _retTree;
                        rParen = _t;
                        match(_t, 7);
                        _t = _t.getNextSibling();
                        if (inputState.guessing == 0) {
                            out(rParen);
                        }
                        break;
                    }
                    case 17:
                    case 20: {
                        subquery(_t, null);
                        _t = _retTree;
                        break;
                    }
                    default: {
                        throw new NoViableAltException(_t);
                    }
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
