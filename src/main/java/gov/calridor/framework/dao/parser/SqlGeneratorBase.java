package gov.calridor.framework.dao.parser;

import antlr.NoViableAltException;
import antlr.RecognitionException;
import antlr.TreeParser;
import antlr.collections.AST;

import java.util.ArrayList;
import java.util.List;

/**
 * Tree walker that re-emits SQL from a parsed statement tree while injecting govid/govyear
 * columns, values and conditions through SqlGeneratorHelp; every rule method reads its start node
 * from the argument and leaves the next unread sibling in _retTree for the caller.
 */
public class SqlGeneratorBase extends TreeParser implements SqlGeneratorBaseTokenTypes {

    /**
     * One helper per generator, so the output buffer and the govid/govyear values accumulate
     * across every rule called on this instance; a new statement needs a new instance or shares
     * the same buffer.
     */
    private SqlGeneratorHelp sqlGenHelp = new SqlGeneratorHelp();

    /**
     * Must be set before statement() runs, since the injected year comes from the helper when
     * output is written, not when the tree is parsed.
     */
    public void setGovyear(int govyear) {
        sqlGenHelp.setGovyear(govyear);
    }

    /**
     * Same ordering rule as setGovyear: set before walking the tree.
     */
    public void setGovid(int govid) {
        sqlGenHelp.setGovid(govid);
    }

    /**
     * Returns the helper's buffer itself, so reading it after statement() gives the generated SQL.
     */
    public StringBuffer getStringBuffer() {
        return sqlGenHelp.getStringBuffer();
    }

    private void out2(String out) {
        sqlGenHelp.out2(out);
    }

    private void out2(AST out) {
        sqlGenHelp.out2(out);
    }

    private void out(String out) {
        sqlGenHelp.out(out);
    }

    private void out(AST out) {
        sqlGenHelp.out(out);
    }

    private void addBlank() {
        sqlGenHelp.addBlank();
    }

    private void addTable(List tables, AST table) {
        sqlGenHelp.addTable(tables, table);
    }

    private void addGovidYearColumnDefine(String table) {
        sqlGenHelp.addGovidYearColumnDefine(table);
    }

    private void addGovIdYear(List tables, boolean hasWhere) {
        sqlGenHelp.addGovIdYear(tables, hasWhere);
    }

    private void delLast() {
        sqlGenHelp.delLast();
    }

    private void putWithTable(AST table) {
        sqlGenHelp.putWithTable(table);
    }

    private void addAlias(List tables, AST alias) {
        sqlGenHelp.addAlias(tables, alias);
    }

    private void addGovidYearColumnValues(String table) {
        sqlGenHelp.addGovidYearColumnValues(table);
    }

    private void equalGovidYear(AST table) {
        sqlGenHelp.equalGovidYear(table);
    }

    public void addLeftjointable(AST table) {
        sqlGenHelp.addLeftjointable(table);
    }

    /**
     * tokenNames lets error reports print token names instead of the numeric types used in the
     * switches below.
     */
    public SqlGeneratorBase() {
        tokenNames = _tokenNames;
    }

    public final void statement(AST _t) throws RecognitionException {

        // Kept only as the rule's entry node; it is not read again in this method.
        AST statement_AST_in = (_t == ASTNULL) ? null : _t;

        try {      // for error handling
            // ANTLR convention: a null node becomes ASTNULL so getType() can be called, and
            // ASTNULL falls to the default branch and raises NoViableAltException.
            if (_t == null) {
                _t = ASTNULL;
            }
            switch (_t.getType()) {
                // Types 20 and 17 both open a select, one with a leading factoring clause and one
                // without, so both are sent to selectStatement.
                case 20: {
                    selectStatement(_t);
                    _t = _retTree;
                    break;
                }
                case 17: {
                    selectStatement(_t);
                    _t = _retTree;
                    break;
                }
                case 8: {
                    insert_statement(_t);
                    _t = _retTree;
                    break;
                }
                case 12: {
                    update_statement(_t);
                    _t = _retTree;
                    break;
                }
                case 4: {
                    delete_statement(_t);
                    _t = _retTree;
                    break;
                }
                default: {
                    throw new NoViableAltException(_t);
                }
            }
        } catch (RecognitionException ex) {
            // Only when not inside a syntactic predicate is the error reported and the walker
            // moved to the next sibling to go on; while guessing it is rethrown so the predicate
            // fails instead of printing output.
            if (inputState.guessing == 0) {
                reportError(ex);
                if (_t != null) {
                    _t = _t.getNextSibling();
                }
            } else {
                throw ex;
            }
        }
        // The caller always reads its next position from _retTree, including after a reported
        // error.
        _retTree = _t;
    }

    public final void selectStatement(AST _t) throws RecognitionException {

        AST selectStatement_AST_in = (_t == ASTNULL) ? null : _t;

        try {      // for error handling
            subquery(_t, null);
            _t = _retTree;
            if (_t == null) {
                _t = ASTNULL;
            }
            switch (_t.getType()) {
                // Type 3 ends the tree, so there is no FOR UPDATE clause.
                case 3: {
                    break;
                }
                case 61: {
                    for_update_clause(_t);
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

    public final void insert_statement(AST _t) throws RecognitionException {

        AST insert_statement_AST_in = (_t == ASTNULL) ? null : _t;
        AST i = null;
        AST into = null;
        AST openBrakets = null;
        AST closeBrakets = null;
        AST values = null;
        String table = null;
        boolean hascolumndef = false;

        try {      // for error handling
            // Root node saved so that after the children are walked, the walk goes on from the
            // root's sibling and not from inside the subtree.
            AST __t16 = _t;
            i = _t == ASTNULL ? null : _t;
            match(_t, 8);
            _t = _t.getFirstChild();
            into = _t;
            match(_t, 9);
            _t = _t.getNextSibling();

            // Output is written only when guessing is 0, so predicate trial runs never write to
            // the buffer.
            if (inputState.guessing == 0) {
                out2(i);
                out2(into);
            }
            if (_t == null) {
                _t = ASTNULL;
            }
            switch (_t.getType()) {
                case 18: {
                    // Trial match of a qualified name (name, type 29, name) with guessing raised;
                    // _t is put back afterward so the real match starts from the same node.
                    boolean synPredMatched29 = false;
                    if (_t == null) {
                        _t = ASTNULL;
                    }
                    if (_t.getType() == 18) {
                        AST __t29 = _t;
                        synPredMatched29 = true;
                        inputState.guessing++;
                        try {
                            match(_t, 18);
                            _t = _t.getNextSibling();
                            match(_t, 29);
                            _t = _t.getNextSibling();
                            match(_t, 18);
                            _t = _t.getNextSibling();
                        } catch (RecognitionException pe) {
                            synPredMatched29 = false;
                        }
                        // Rewinds to the node before the trial, whether or not the trial matched.
                        _t = __t29;
                        inputState.guessing--;
                    }
                    if (synPredMatched29) {
                        AST tn_2_AST_in = _t;
                        match(_t, 18);
                        _t = _t.getNextSibling();
                        AST dot = _t;
                        match(_t, 29);
                        _t = _t.getNextSibling();
                        AST tn_3 = _t;
                        match(_t, 18);
                        _t = _t.getNextSibling();

                        if (inputState.guessing == 0) {
                            addBlank();
                            out(tn_2_AST_in);
                            out(dot);
                            out2(tn_3);
                            // Only the part after the dot is kept as the table name, so a
                            // qualified name and a plain name give the same key to the
                            // govid/govyear helpers.
                            table = tn_3.getText();
                        }
                    } else {
                        // Fallback: a lone name. Tried second because the qualified form starts
                        // with the same token and must win when it matches.
                        boolean synPredMatched32 = false;
                        if (_t == null) {
                            _t = ASTNULL;
                        }
                        if (_t.getType() == 18) {
                            AST __t32 = _t;
                            synPredMatched32 = true;
                            inputState.guessing++;
                            try {
                                match(_t, 18);
                                _t = _t.getNextSibling();
                            } catch (RecognitionException pe) {
                                synPredMatched32 = false;
                            }
                            _t = __t32;
                            inputState.guessing--;
                        }
                        if (synPredMatched32) {
                            AST tn_AST_in = _t;
                            match(_t, 18);
                            _t = _t.getNextSibling();

                            if (inputState.guessing == 0) {
                                out2(tn_AST_in);
                                table = tn_AST_in.getText();
                            }
                        } else {
                            throw new NoViableAltException(_t);
                        }

                    }
                    break;
                }
                case 6: {
                    match(_t, 6);
                    _t = _t.getNextSibling();
                    // A parenthesized subquery as the target leaves table null, so no
                    // govid/govyear columns or values are added later.
                    subquery(_t, null);
                    _t = _retTree;
                    match(_t, 7);
                    _t = _t.getNextSibling();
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
                case 18:
                case 19: {
                    alias_insert(_t);
                    _t = _retTree;
                    break;
                }
                // Types 6, 11, 17 and 20 can follow the target directly, so the alias is optional.
                case 6:
                case 11:
                case 17:
                case 20: {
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
                case 6: {
                    openBrakets = _t;
                    match(_t, 6);
                    _t = _t.getNextSibling();
                    if (inputState.guessing == 0) {
                        addBlank();
                        out(openBrakets);
                        // Marks that an explicit column list was written; the VALUES branch adds
                        // matching govid/govyear values only when this is set.
                        hascolumndef = true;
                    }
                    column_spec_insert(_t);
                    _t = _retTree;
                    // Comma-separated column list: each type 10 node writes "," before the next
                    // column.
                    while (true) {
                        if (_t == null) {
                            _t = ASTNULL;
                        }
                        if (_t.getType() != 10) {
                            break;
                        }
                        match(_t, 10);
                        _t = _t.getNextSibling();
                        if (inputState.guessing == 0) {
                            out(",");
                        }
                        column_spec_insert(_t);
                        _t = _retTree;
                    }
                    closeBrakets = _t;
                    match(_t, 7);
                    _t = _t.getNextSibling();

                    if (inputState.guessing == 0) {
                        // The extra column names go before the closing bracket so they stay inside
                        // the column list.
                        addGovidYearColumnDefine(table);
                        out2(closeBrakets);
                    }
                    break;
                }
                case 11:
                case 17:
                case 20: {
                    break;
                }
                default: {
                    throw new NoViableAltException(_t);
                }
            }
            // Without a column list, table is cleared so a following subquery gets null and adds
            // nothing, which keeps the column count unchanged.
            if (inputState.guessing == 0) {
                if (!hascolumndef) {
                    table = null;
                }
            }
            if (_t == null) {
                _t = ASTNULL;
            }
            switch (_t.getType()) {
                case 11: {
                    values = _t;
                    match(_t, 11);
                    _t = _t.getNextSibling();

                    if (inputState.guessing == 0) {
                        addBlank();
                        out2(values);
                    }
                    // The opening bracket token is matched but "(" is written by hand, since the
                    // token node itself is not copied to the output.
                    match(_t, 6);
                    _t = _t.getNextSibling();

                    if (inputState.guessing == 0) {
                        out("(");
                    }
                    sql_expression(_t);
                    _t = _retTree;
                    while (true) {
                        if (_t == null) {
                            _t = ASTNULL;
                        }
                        if (_t.getType() != 10) {
                            break;
                        }
                        match(_t, 10);
                        _t = _t.getNextSibling();

                        if (inputState.guessing == 0) {
                            out(",");
                        }
                        sql_expression(_t);
                        _t = _retTree;
                    }
                    match(_t, 7);
                    _t = _t.getNextSibling();

                    // The extra values are added only when the column names were added, so the
                    // value count matches the column count; they go last, just like the names.
                    if (inputState.guessing == 0) {
                        if (hascolumndef) {
                            addGovidYearColumnValues(table);
                        }
                        out(")");
                    }
                    break;
                }
                case 20: {
                    // INSERT ... SELECT passes the table name to the subquery so the select can
                    // add the matching govid/govyear values; it is null if there was no column
                    // list.
                    subquery(_t, table);
                    _t = _retTree;
                    break;
                }
                case 17: {
                    subquery(_t, table);
                    _t = _retTree;
                    break;
                }
                default: {
                    throw new NoViableAltException(_t);
                }
            }
            _t = __t16;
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

    public final void update_statement(AST _t)
    throws RecognitionException {

        AST update_statement_AST_in = (_t == ASTNULL) ? null : _t;
        AST u = null;
        // Collects the tables named in the statement, and alias() adds aliases to it, so the added
        // condition can refer to each table by the name used in the SQL.
        List tables = new ArrayList();
        boolean hasWhere = false;

        try {      // for error handling
            AST __t47 = _t;
            u = _t == ASTNULL ? null : _t;
            match(_t, 12);
            _t = _t.getFirstChild();

            if (inputState.guessing == 0) {
                out2(u);
            }
            if (_t == null) {
                _t = ASTNULL;
            }
            switch (_t.getType()) {
                case 18: {
                    boolean synPredMatched62 = false;
                    if (_t == null) {
                        _t = ASTNULL;
                    }
                    if (_t.getType() == 18) {
                        AST __t62 = _t;
                        synPredMatched62 = true;
                        inputState.guessing++;
                        try {
                            match(_t, 18);
                            _t = _t.getNextSibling();
                            match(_t, 29);
                            _t = _t.getNextSibling();
                        } catch (RecognitionException pe) {
                            synPredMatched62 = false;
                        }
                        _t = __t62;
                        inputState.guessing--;
                    }
                    if (synPredMatched62) {
                        AST tn_2_AST_in = _t;
                        match(_t, 18);
                        _t = _t.getNextSibling();
                        AST dot = _t;
                        match(_t, 29);
                        _t = _t.getNextSibling();
                        AST tn_3 = _t;
                        match(_t, 18);
                        _t = _t.getNextSibling();

                        if (inputState.guessing == 0) {
                            addBlank();
                            out(tn_2_AST_in);
                            out(dot);
                            out2(tn_3);
                            addTable(tables, tn_3);
                        }
                    } else {
                        boolean synPredMatched65 = false;
                        if (_t == null) {
                            _t = ASTNULL;
                        }
                        if (_t.getType() == 18) {
                            AST __t65 = _t;
                            synPredMatched65 = true;
                            inputState.guessing++;
                            try {
                                match(_t, 18);
                                _t = _t.getNextSibling();
                            } catch (RecognitionException pe) {
                                synPredMatched65 = false;
                            }
                            _t = __t65;
                            inputState.guessing--;
                        }
                        if (synPredMatched65) {
                            AST tn_AST_in = _t;
                            match(_t, 18);
                            _t = _t.getNextSibling();

                            if (inputState.guessing == 0) {
                                out2(tn_AST_in);
                                addTable(tables, tn_AST_in);
                            }
                        } else {
                            throw new NoViableAltException(_t);
                        }

                    }
                    break;
                }
                case 6: {
                    match(_t, 6);
                    _t = _t.getNextSibling();
                    subquery(_t, null);
                    _t = _retTree;
                    match(_t, 7);
                    _t = _t.getNextSibling();
                    break;
                }
                default: {
                    throw new NoViableAltException(_t);
                }
            }
            if (_t == null) {
                _t = ASTNULL;
            }
            // Type 13 comes straight after the target when there is no alias.
            switch (_t.getType()) {
                case 13: {
                    break;
                }
                case 18:
                case 19: {
                    alias(_t, tables);
                    _t = _retTree;
                    break;
                }
                default: {
                    throw new NoViableAltException(_t);
                }
            }
            update_statement_set(_t);
            _t = _retTree;
            if (_t == null) {
                _t = ASTNULL;
            }
            // Types 3 and 16 mean no WHERE, so hasWhere stays false.
            switch (_t.getType()) {
                case 3:
                case 16: {
                    break;
                }
                case 15: {
                    whereClause(_t, tables);
                    _t = _retTree;
                    if (inputState.guessing == 0) {
                        hasWhere = true;
                    }
                    break;
                }
                default: {
                    throw new NoViableAltException(_t);
                }
            }
            // Runs after the WHERE clause has been written, so the helper can append to that
            // clause or start a new one depending on hasWhere; it must come before RETURNING.
            if (inputState.guessing == 0) {
                addGovIdYear(tables, hasWhere);
            }
            if (_t == null) {
                _t = ASTNULL;
            }
            switch (_t.getType()) {
                case 3: {
                    break;
                }
                case 16: {
                    returning_clause(_t);
                    _t = _retTree;
                    break;
                }
                default: {
                    throw new NoViableAltException(_t);
                }
            }
            _t = __t47;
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

    public final void delete_statement(AST _t)
    throws RecognitionException {

        AST delete_statement_AST_in = (_t == ASTNULL) ? null : _t;
        AST del = null;
        AST fr = null;
        List tables = new ArrayList();
        boolean hasWhere = false;

        try {      // for error handling
            AST __t9 = _t;
            del = _t == ASTNULL ? null : _t;
            match(_t, 4);
            _t = _t.getFirstChild();

            if (inputState.guessing == 0) {
                out2(del);
            }
            if (_t == null) {
                _t = ASTNULL;
            }
            // FROM is optional in DELETE; types 6 and 18 mean the target follows directly.
            switch (_t.getType()) {
                case 5: {
                    fr = _t;
                    match(_t, 5);
                    _t = _t.getNextSibling();

                    if (inputState.guessing == 0) {
                        out2(fr);
                    }
                    break;
                }
                case 6:
                case 18: {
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
                case 6: {
                    match(_t, 6);
                    _t = _t.getNextSibling();
                    subquery(_t, null);
                    _t = _retTree;
                    match(_t, 7);
                    _t = _t.getNextSibling();
                    break;
                }
                case 18: {
                    boolean synPredMatched13 = false;
                    if (_t == null) {
                        _t = ASTNULL;
                    }
                    if (_t.getType() == 18) {
                        AST __t13 = _t;
                        synPredMatched13 = true;
                        inputState.guessing++;
                        try {
                            match(_t, 18);
                            _t = _t.getNextSibling();
                            match(_t, 29);
                            _t = _t.getNextSibling();
                        } catch (RecognitionException pe) {
                            synPredMatched13 = false;
                        }
                        _t = __t13;
                        inputState.guessing--;
                    }
                    if (synPredMatched13) {
                        AST tn_2_AST_in = _t;
                        match(_t, 18);
                        _t = _t.getNextSibling();
                        AST dot = _t;
                        match(_t, 29);
                        _t = _t.getNextSibling();
                        AST tn_3 = _t;
                        match(_t, 18);
                        _t = _t.getNextSibling();

                        if (inputState.guessing == 0) {
                            addBlank();
                            out(tn_2_AST_in);
                            out(dot);
                            out2(tn_3);
                            addTable(tables, tn_3);
                        }
                    } else {
                        boolean synPredMatched16 = false;
                        if (_t == null) {
                            _t = ASTNULL;
                        }
                        if (_t.getType() == 18) {
                            AST __t16 = _t;
                            synPredMatched16 = true;
                            inputState.guessing++;
                            try {
                                match(_t, 18);
                                _t = _t.getNextSibling();
                            } catch (RecognitionException pe) {
                                synPredMatched16 = false;
                            }
                            _t = __t16;
                            inputState.guessing--;
                        }
                        if (synPredMatched16) {
                            AST tn_AST_in = _t;
                            match(_t, 18);
                            _t = _t.getNextSibling();

                            if (inputState.guessing == 0) {
                                out2(tn_AST_in);
                                addTable(tables, tn_AST_in);
                            }
                        } else {
                            throw new NoViableAltException(_t);
                        }

                    }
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
                case 3: {
                    break;
                }
                case 18:
                case 19: {
                    alias(_t, tables);
                    _t = _retTree;
                    break;
                }
                // Types 15 and 16 follow the target directly when there is no alias.
                case 15:
                case 16: {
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
                case 3: {
                    break;
                }
                case 15: {
                    whereClause(_t, tables);
                    _t = _retTree;
                    if (inputState.guessing == 0) {
                        hasWhere = true;
                    }
                    break;
                }
                case 16: {
                    break;
                }
                default: {
                    throw new NoViableAltException(_t);
                }
            }
            // Same placement as in update_statement: after WHERE and before RETURNING, so the
            // added condition ends up inside the WHERE part.
            if (inputState.guessing == 0) {
                addGovIdYear(tables, hasWhere);
            }
            if (_t == null) {
                _t = ASTNULL;
            }
            switch (_t.getType()) {
                case 3: {
                    break;
                }
                case 16: {
                    returning_clause(_t);
                    _t = _retTree;
                    break;
                }
                default: {
                    throw new NoViableAltException(_t);
                }
            }
            _t = __t9;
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

    /**
     * tableCode is passed through to select_clause and is set only for INSERT ... SELECT; every
     * other caller passes null.
     */
    public final void subquery(AST _t,
            String tableCode) throws RecognitionException {

        AST subquery_AST_in = (_t == ASTNULL) ? null : _t;

        try {      // for error handling
            if (_t == null) {
                _t = ASTNULL;
            }
            switch (_t.getType()) {
                // Type 17 starts a factoring clause that comes before the select; type 20 goes
                // straight to the select.
                case 17: {
                    subquery_factoring_clause(_t);
                    _t = _retTree;
                    break;
                }
                case 20: {
                    break;
                }
                default: {
                    throw new NoViableAltException(_t);
                }
            }
            select_clause(_t, tableCode);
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
}
