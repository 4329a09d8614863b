/*
 * Walks an ANTLR 2 tree of one SQL statement and writes it back out as text through a
 * SqlGeneratorHelp instance. At fixed points it also calls helper methods such as
 * addGovidYearColumnDefine, addGovidYearColumnValues, addGovIdYear and equalGovidYear, passing
 * table names and lists it collects along the way. statement picks the select, insert, update or
 * delete rule from the root token; those rules descend through clause, condition and expression
 * rules, and each one moves a cursor with match and leaves the next unread node in the inherited
 * _retTree field for its caller. Token types are integer indexes into _tokenNames. Output calls
 * sit behind checks that inputState.guessing is zero, so the speculative passes that choose
 * between alternatives write nothing. setGovid and setGovyear hand their values to the helper, and
 * getStringBuffer exposes the helper's buffer once a walk is done.
 */
package gov.calridor.framework.dao.parser;

import antlr.NoViableAltException;
import antlr.RecognitionException;
import antlr.TreeParser;
import antlr.collections.AST;
import antlr.collections.impl.BitSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends ANTLR's TreeParser, which supplies match, reportError, inputState, the ASTNULL sentinel
 * and the _retTree field that each rule below uses to hand the next unread node back to its
 * caller.
 */
public class SqlGeneratorBase extends TreeParser implements SqlGeneratorBaseTokenTypes {

    /**
     * Every private wrapper below forwards to this single helper, so the text written and any
     * table state the helper keeps are shared by all the rules that run during one walk of a
     * statement.
     */
    private SqlGeneratorHelp sqlGenHelp = new SqlGeneratorHelp();

    /**
     * Passes govyear straight to the helper; the generator keeps no field of its own for it.
     */
    public void setGovyear(int govyear) {
        sqlGenHelp.setGovyear(govyear);
    }

    /**
     * Passes govid straight to the helper; like govyear, it is held only there.
     */
    public void setGovid(int govid) {
        sqlGenHelp.setGovid(govid);
    }

    /**
     * Exposes the buffer that the out, out2 and other helper calls write into; it is meant to be
     * read after statement has returned.
     */
    public StringBuffer getStringBuffer() {
        return sqlGenHelp.getStringBuffer();
    }

    /**
     * Two output entry points are used side by side: rules call out2 for most keywords, table
     * names and aliases, and out for punctuation, operators and identifiers inside expressions, so
     * switching a call from one to the other changes which helper path formats that token.
     */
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

    /**
     * Called before many keyword writes such as FROM, WHERE, ORDER and AND; the rules never write
     * a space string themselves and rely on the helper for any separation between tokens.
     */
    private void addBlank() {
        sqlGenHelp.addBlank();
    }

    /**
     * Adds a table name node to the list owned by the calling statement, select or join; that same
     * list is later handed to addGovIdYear, so only tables registered here take part in that call.
     */
    private void addTable(List tables, AST table) {
        sqlGenHelp.addTable(tables, table);
    }

    /**
     * Called by insert_statement after the last column of an explicit column list and before the
     * closing bracket is written, with the table name taken from the INSERT target.
     */
    private void addGovidYearColumnDefine(String table) {
        sqlGenHelp.addGovidYearColumnDefine(table);
    }

    /**
     * Called once per UPDATE, DELETE and SELECT after the WHERE position, and also after START
     * WITH, after a PRIOR condition in CONNECT BY and after each JOIN ... ON; hasWhere is true
     * when whereClause ran for that list, and the START WITH, PRIOR and join call sites pass true.
     */
    private void addGovIdYear(List tables, boolean hasWhere) {
        sqlGenHelp.addGovIdYear(tables, hasWhere);
    }

    /**
     * Called in the WITH clause before each closing bracket and each following comma, and in the
     * FROM clause before each comma between tables.
     */
    private void delLast() {
        sqlGenHelp.delLast();
    }

    /**
     * Called for each name in a WITH clause before that name is written out, so the helper
     * registers the name first.
     */
    private void putWithTable(AST table) {
        sqlGenHelp.putWithTable(table);
    }

    /**
     * Records an alias against the table list the caller passes; selected_table passes null for
     * the alias of a bracketed inline view and the statement's list for a plain table.
     */
    private void addAlias(List tables, AST alias) {
        sqlGenHelp.addAlias(tables, alias);
    }

    /**
     * Called with the INSERT target name after the VALUES expressions, and by select_clause after
     * every select list with whatever tableCode reached it, which is null for nested and WITH
     * queries.
     */
    private void addGovidYearColumnValues(String table) {
        sqlGenHelp.addGovidYearColumnValues(table);
    }

    /**
     * Called by column_spec_insert with the last name part of each column in an INSERT column
     * list, right after that column is written.
     */
    private void equalGovidYear(AST table) {
        sqlGenHelp.equalGovidYear(table);
    }

    /**
     * Public, unlike the other wrappers; simple_expression calls it with the first identifier of a
     * column reference followed by the (+) outer join marker.
     */
    public void addLeftjointable(AST table) {
        sqlGenHelp.addLeftjointable(table);
    }

    /**
     * Setting tokenNames lets the mismatch errors raised by match and printed by reportError name
     * tokens instead of showing bare numbers.
     */
    public SqlGeneratorBase() {
        tokenNames = _tokenNames;
    }

    /**
     * Entry point of a walk: the root node's type chooses the rule. Both select (20) and with (17)
     * go to selectStatement, since a WITH clause comes before the select it feeds; insert (8),
     * update (12) and delete (4) have their own rules, and anything else is a
     * NoViableAltException.
     */
    public final void statement(AST _t) throws RecognitionException {

        AST statement_AST_in = (_t == ASTNULL) ? null : _t;

        try {      // for error handling
            // Replacing null with the ASTNULL sentinel lets getType be called without a null
            // check; the sentinel's type is 3 (NULL_TREE_LOOKAHEAD), which matches no case here,
            // so an empty tree lands in the default branch.
            if (_t == null) {
                _t = ASTNULL;
            }
            switch (_t.getType()) {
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
            // Outside a guess the error is printed and the cursor steps past the failing node so
            // the walk carries on; inside a syntactic predicate the exception is rethrown so the
            // predicate can record a failed match instead.
            if (inputState.guessing == 0) {
                reportError(ex);
                if (_t != null) {
                    _t = _t.getNextSibling();
                }
            } else {
                throw ex;
            }
        }
        // Callers read _retTree right after each call to learn where this rule stopped; no rule in
        // this class returns a value, so this field is the only way the position travels back up.
        _retTree = _t;
    }

    /**
     * Reads the query through subquery with no table code, then allows a trailing FOR UPDATE (61);
     * a type of 3 means the sibling list has ended and nothing follows.
     */
    public final void selectStatement(AST _t) throws RecognitionException {

        AST selectStatement_AST_in = (_t == ASTNULL) ? null : _t;

        try {      // for error handling
            subquery(_t, null);
            _t = _retTree;
            if (_t == null) {
                _t = ASTNULL;
            }
            switch (_t.getType()) {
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

    /**
     * Writes INSERT INTO, the target, an optional alias, an optional column list and then a VALUES
     * list or a query. The target name is kept in table only when a column list follows; otherwise
     * it is reset to null before VALUES or the query is read, so the helper receives a table name
     * for added column definitions and values only when columns are listed.
     */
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
            // The insert node is a root with children; saving it lets the rule step back to the
            // root and on to its next sibling after all children are read.
            AST __t16 = _t;
            i = _t == ASTNULL ? null : _t;
            match(_t, 8);
            _t = _t.getFirstChild();
            into = _t;
            match(_t, 9);
            _t = _t.getNextSibling();

            // INSERT and INTO are written before the target is examined, so they appear even when
            // the target turns out to be a bracketed subquery.
            if (inputState.guessing == 0) {
                out2(i);
                out2(into);
            }
            if (_t == null) {
                _t = ASTNULL;
            }
            switch (_t.getType()) {
                case 18: {
                    // Both target forms begin with IDENT, so one node of lookahead cannot choose;
                    // this speculative match of IDENT DOT IDENT runs with guessing raised and the
                    // cursor put back afterwards, so only the chosen branch below consumes nodes
                    // and writes text.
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
                        _t = __t29;
                        inputState.guessing--;
                    }
                    // For a target like s.t the guess succeeds and tn_3 is the t node; for a plain
                    // t the guess fails at the missing DOT and the check below takes the
                    // single-name path.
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
                            // Only the last part of the name is kept, so for s.t the table passed
                            // on to the helper is "t" and the schema prefix is dropped.
                            table = tn_3.getText();
                        }
                    } else {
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
                // A bracketed subquery as the target; table stays null, so no helper call further
                // down gets a table name for this statement.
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
            // An alias starts with IDENT or AS; OPEN, VALUES, WITH or SELECT (6, 11, 17, 20) next
            // means there is no alias and the rule moves straight on.
            switch (_t.getType()) {
                case 18:
                case 19: {
                    alias_insert(_t);
                    _t = _retTree;
                    break;
                }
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
            // An OPEN here starts the explicit column list; hascolumndef is set only outside
            // guessing, and it decides below whether table survives and whether VALUES gets the
            // helper call.
            switch (_t.getType()) {
                case 6: {
                    openBrakets = _t;
                    match(_t, 6);
                    _t = _t.getNextSibling();
                    if (inputState.guessing == 0) {
                        addBlank();
                        out(openBrakets);
                        hascolumndef = true;
                    }
                    column_spec_insert(_t);
                    _t = _retTree;
                    // Any number of further columns may follow, each preceded by a COMMA that is
                    // written as ",", so (a,b,c) comes out as three column_spec_insert calls with
                    // two commas between them.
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

                    // The helper call comes after the last column and before the closing bracket
                    // is written, so any text it adds lands inside the column list's brackets.
                    if (inputState.guessing == 0) {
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
            // Without a column list the target name is dropped here, so a query that follows
            // receives null as its table code.
            if (inputState.guessing == 0) {
                if (!hascolumndef) {
                    table = null;
                }
            }
            if (_t == null) {
                _t = ASTNULL;
            }
            // VALUES (11) must be followed by an OPEN and at least one expression; the brackets
            // are written as "(" and ")" strings, not from the nodes.
            switch (_t.getType()) {
                case 11: {
                    values = _t;
                    match(_t, 11);
                    _t = _t.getNextSibling();

                    if (inputState.guessing == 0) {
                        addBlank();
                        out2(values);
                    }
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

                    // Column values from the helper are added after the last expression and before
                    // ")", matching the position of the column definitions added above, and only
                    // when a column list was present.
                    if (inputState.guessing == 0) {
                        if (hascolumndef) {
                            addGovidYearColumnValues(table);
                        }
                        out(")");
                    }
                    break;
                }
                // For INSERT INTO t (a,b) SELECT x,y FROM u, table is "t" here, and select_clause
                // calls addGovidYearColumnValues("t") right after writing x,y.
                case 20: {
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
            // Returns to the insert root and moves to its sibling, so the caller resumes after the
            // whole statement no matter how far the children went.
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

    /**
     * Writes UPDATE, the target, an optional alias, the SET list, an optional WHERE and an
     * optional RETURNING. tables collects the target through addTable and the alias through alias,
     * and addGovIdYear is called once outside guessing, after the WHERE position and before
     * RETURNING.
     */
    public final void update_statement(AST _t)
    throws RecognitionException {

        AST update_statement_AST_in = (_t == ASTNULL) ? null : _t;
        AST u = null;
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
            // As in INSERT, the predicate below separates a qualified name from a plain one, but
            // here it only checks for IDENT DOT before taking the three-node path.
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
                            // The list gets only the last part of a qualified name, so UPDATE s.t
                            // records the t node.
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
                // A bracketed subquery as the target adds nothing to tables, so the later
                // addGovIdYear call receives an empty list.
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
            // SET (13) next means no alias; IDENT or AS introduces one, which alias records in
            // tables.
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
            // After SET, a sibling type of 3 (end) or 16 (RETURNING) means there is no WHERE, and
            // hasWhere stays false for the helper call.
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
            // For UPDATE t SET a=1 WHERE b=2, the text reaches WHERE (b=2) first, since
            // whereClause brackets the condition when given a list, and then the helper is called
            // with [t] and true.
            if (inputState.guessing == 0) {
                addGovIdYear(tables, hasWhere);
            }
            if (_t == null) {
                _t = ASTNULL;
            }
            // RETURNING can only come after the helper call, so anything the helper adds sits
            // between the WHERE condition and RETURNING.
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

    /**
     * Writes DELETE, an optional FROM, the target, an optional alias, an optional WHERE and an
     * optional RETURNING, calling addGovIdYear with the collected tables between WHERE and
     * RETURNING in the same way as update_statement.
     */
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
            // FROM (5) is optional; a following OPEN or IDENT (6, 18) means it was left out and
            // the target comes next.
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
                // A bracketed subquery as the target writes nothing for its brackets and adds no
                // table, so the helper later sees an empty list.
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
            // After the target, 3 means the statement ends, 18 or 19 start an alias, and WHERE or
            // RETURNING (15, 16) mean no alias was given.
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
            // WHERE is optional; hasWhere becomes true only when whereClause actually ran, and
            // only outside guessing.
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
            // Called even when the target was a subquery and the list is empty, so the helper
            // decides what to do with no tables.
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
     * Reads an optional WITH clause and then one select. tableCode goes only to this
     * select_clause; the WITH queries, union branches and bracketed subqueries reached inside it
     * all receive null.
     */
    public final void subquery(AST _t,
            String tableCode) throws RecognitionException {

        AST subquery_AST_in = (_t == ASTNULL) ? null : _t;

        try {      // for error handling
            if (_t == null) {
                _t = ASTNULL;
            }
            // WITH (17) has to be handled first because the select node follows it as a sibling;
            // SELECT (20) means there is no WITH clause.
            switch (_t.getType()) {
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



	/**
	 * Reads FOR UPDATE, an optional OF column list and an optional NOWAIT; the keywords are
	 * written through out2 and the column names through the identifier and column rules.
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
			if (inputState.guessing == 0) {

				addBlank();
				out2(fu);
				out2(u);

			}
			{
				// After FOR UPDATE, 3 (end) or NOWAIT (63) means no OF list; OF (62) starts a
				// column list.
				if (_t == null)
					_t = ASTNULL;
				switch (_t.getType()) {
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
							// Further columns follow only after a COMMA; the loop stops at the
							// first sibling of any other type.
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
				// NOWAIT is the last optional part; a type of 3 confirms nothing else follows.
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
				case 3: {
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

	/**
	 * Reads an optional AS and then the alias name, writing both, and records the alias through
	 * addAlias against the list it is given, which may be null.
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
				// IDENT next means AS was left out and the alias name follows at once.
				switch ( _t.getType() ) {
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
				// The alias is registered only after the name has been written, and only outside
				// guessing, so a predicate never leaves a partial alias in the helper.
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
	 * Writes WHERE and the condition, bracketing the condition when tables is not null; every
	 * caller in this class passes its own list, so WHERE a=1 OR b=2 comes out as WHERE (a=1 OR
	 * b=2).
	 */
	public final void 
	whereClause(AST _t,
			final List tables
	) throws RecognitionException{
		
		AST whereClause_AST_in = (_t == ASTNULL) ? null : (AST) _t;
		AST w = null;
		
		try {      // for error handling
			// WHERE is a root node whose children hold the condition; the saved node lets the rule
			// resume at WHERE's sibling afterwards.
			AST __t142 = _t;
			w = _t==ASTNULL ? null :(AST)_t;
			match(_t,15);
			_t = _t.getFirstChild();
			if ( inputState.guessing==0 ) {
				
				addBlank();
				out2(w);
				if (tables != null) { out("("); }
				
			}
			// The closing bracket below is written after sql_condition returns, so both brackets
			// frame exactly the condition text.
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
	 * Reads RETURNING expr, expr ... INTO target, target ...; the COMMA nodes are written with
	 * out, RETURNING and INTO with out2.
	 */
	public final void 
	returning_clause(AST _t) throws RecognitionException{
		
		AST returning_clause_AST_in = (_t == ASTNULL) ? null : (AST) _t;
		AST r = null;
		AST c1 = null;
		AST r2 = null;
		AST c2 = null;
		
		try {      // for error handling
			// RETURNING is a root; the saved node at the end returns the cursor to its sibling
			// rather than to wherever the children stopped.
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
			// The INTO keyword (9) is required between the returned expressions and their targets;
			// a missing INTO is a mismatch error.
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
	 * Consumes an optional AS and the alias of an INSERT target; the AS node is matched without
	 * being written, and the alias name is written through identifier.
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
	 * Writes one column of an INSERT column list in one of three forms: a.b.c, a.b or c. All three
	 * start with IDENT, so two speculative matches test the longest forms first; each form ends by
	 * calling equalGovidYear with its last name node, so for s.t.col the helper gets the col node.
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
			// Trying the five-node form first matters: the two-part predicate would also match the
			// start of a.b.c and then leave .c unread.
			boolean synPredMatched174 = false;
			if (_t==null) _t=ASTNULL;
			if (((_t.getType()==18))) {
				AST __t174 = _t;
				synPredMatched174 = true;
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

	/**
	 * Entry point of the expression chain: expr_add handles + - ||, expr_mul handles * and /,
	 * expr_sign an optional leading sign, and expr the operands, so each level binds tighter than
	 * the one that calls it.
	 */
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
	 * Writes the IDENT node with out; most rules that read a name go through here, so the name
	 * text always comes from the node and not from a string literal.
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
	 * Writes the SET list. An entry is either (col, col) = (subquery) or col = value, where the
	 * value is an expression or a bracketed subquery; later entries may start with a COMMA for the
	 * single-column form or with an OPEN for the tuple form.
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
			// SET is a root node; the saved node returns the cursor to its sibling, where WHERE or
			// RETURNING may follow.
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
						// The equals sign of a tuple assignment is written as the string "=",
						// while the single-column form writes its EQ node.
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
						// The expression set is tested first; an OPEN that is not in that set is
						// taken as the start of a bracketed subquery.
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
				// Loops over further assignments until a sibling is neither OPEN nor COMMA; WHERE,
				// RETURNING or the end then stop the loop.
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




    /**
     * Writes a dotted name and an optional bracketed argument list, so both t.col and f(x, y) are
     * read here. Each DOT is written between the identifiers; for the bracketed part the first
     * argument may be absent, and further arguments come after COMMA nodes.
     */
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
                        if (_t == null) {
                            _t = ASTNULL;
                        }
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
                            // These types can start an expression; CLOSE or COMMA (7, 10) right
                            // after the OPEN mean the first argument is empty.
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
     * Writes WHERE and its condition without the brackets that whereClause adds, then moves to the
     * WHERE node's sibling.
     */
    public final void update_statement_where(AST _t) throws RecognitionException {

        AST update_statement_where_AST_in = (_t == ASTNULL) ? null : _t;
        AST w = null;

        try {      // for error handling
            AST __t198 = _t;
            w = _t == ASTNULL ? null : (AST) _t;
            match(_t, 15);
            _t = _t.getFirstChild();
            if (inputState.guessing == 0) {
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

    /**
     * Entry point of the condition chain: condition_or over condition_and over condition_not over
     * condition, so AND binds tighter than OR.
     */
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

    /**
     * Writes WITH name AS (query) and any further ", name AS (query)" entries. Each name goes to
     * putWithTable before it is written, delLast is called before each closing bracket and before
     * each comma, and every query inside gets null as its table code.
     */
    public final void subquery_factoring_clause(AST _t) throws RecognitionException {

        AST subquery_factoring_clause_AST_in = (_t == ASTNULL) ? null : _t;
        AST w = null;
        AST id = null;
        AST alias = null;
        AST id2 = null;
        AST alias2 = null;

        try {      // for error handling
            // WITH is a root whose children are the name, AS, the bracketed query and any later
            // entries; the saved node returns the cursor to the select that follows WITH.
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
            // The opening bracket is written as "(" and the closing one with out2, with delLast in
            // between, so the helper can act on its buffer just before the bracket closes.
            subquery(_t, null);
            _t = _retTree;
            match(_t, 7);
            _t = _t.getNextSibling();
            if (inputState.guessing == 0) {
                delLast();
                out2(")");
            }
            {
                _loop188:
                do {
                    if (_t == null) {
                        _t = ASTNULL;
                    }
                    // Each extra entry repeats name, AS, OPEN, query and CLOSE after a COMMA; the
                    // comma is written only after putWithTable and delLast have run for that
                    // entry.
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

    /**
     * Writes one SELECT and its clauses in fixed order: hints, ALL/DISTINCT/UNIQUE, the select
     * list, FROM, WHERE, START WITH/CONNECT BY, GROUP BY, a set operator and ORDER BY. Tables from
     * FROM go into a local list, and addGovIdYear runs once with that list right after the WHERE
     * position, so SELECT a FROM t WHERE x=1 ORDER BY a produces WHERE (x=1), then the helper call
     * with [t] and true, then ORDER BY.
     */
    public final void select_clause(AST _t,
                                    String tableCode
    ) throws RecognitionException {

        AST select_clause_AST_in = (_t == ASTNULL) ? null : _t;
        AST s = null;
        AST h = null;
        AST all = null;
        AST dis = null;
        AST uniq = null;

        // Each select keeps its own list, so tables of a nested subquery never mix with those of
        // the outer query.
        List tables = new ArrayList();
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
                // Optional hints (21) come first; the types listed without a body are those that
                // can start the select list or a set quantifier, which means no hints were given.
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
                // At most one of ALL, DISTINCT or UNIQUE (22, 23, 24) may come before the select
                // list.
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
                // Runs after every select list, including nested ones where tableCode is null;
                // only the select reached from INSERT ... SELECT carries the INSERT target name
                // here.
                if (inputState.guessing == 0) {
                    addGovidYearColumnValues(tableCode);
                }
                if (_t == null) {
                    _t = ASTNULL;
                }
                // FROM is optional; the listed types are those that may follow a select list
                // directly, from the end of input to ORDER BY.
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
                // Runs whether or not there was a WHERE, so a select with FROM and no WHERE still
                // gives the helper its tables with hasWhere false.
                if (inputState.guessing == 0) {
                    addGovIdYear(tables, hasWhere);
                }
                if (_t == null) {
                    _t = ASTNULL;
                }
                // START WITH or CONNECT BY (44, 45) leads to the hierarchical clause, which can
                // call addGovIdYear again with the same list.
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
                // UNION, INTERSECT or MINUS (25-27) is read inside this select's root, so the
                // second query is a child here and gets null as its table code.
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
                // ORDER BY is the last clause; anything other than the end of the children is a
                // NoViableAltException.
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
                // Steps back to the select root and on to its sibling, so a FOR UPDATE that
                // selectStatement expects comes next.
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

    /**
     * Writes either a bare STAR as "*" or one or more select items with "," between them.
     */
    public final void select_list(AST _t) throws RecognitionException {

        AST select_list_AST_in = (_t == ASTNULL) ? null : _t;

        try {      // for error handling
            {
                if (_t == null) {
                    _t = ASTNULL;
                }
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

    /**
     * Writes FROM and the table list. Plain tables and bracketed views are read by selected_table
     * and added to the select's list; JOIN forms go to joined_table, which keeps a separate list
     * and makes its own addGovIdYear call, so joined tables never reach the select's later helper
     * call.
     */
    public final void fromClause(AST _t,
                                 List tables
    ) throws RecognitionException {

        AST fromClause_AST_in = (_t == ASTNULL) ? null : _t;
        AST f = null;

        try {      // for error handling
            {
                // FROM is a root; the saved node returns the cursor to its sibling, where WHERE or
                // a later clause starts.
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
                        switch (_t.getType()) {
                            case 10: {
                                AST tmp35_AST_in = (_t == ASTNULL) ? null : _t;
                                match(_t, 10);
                                _t = _t.getNextSibling();
                                if (inputState.guessing == 0) {
                                    // delLast runs before the comma is written, so the helper can
                                    // act on its buffer between two tables of the list.
                                    delLast();
                                    out(",");
                                }
                                selected_table(_t, tables);
                                _t = _retTree;
                                break;
                            }
                            // These are the types that start a join: JOIN, USING, CROSS, NATURAL,
                            // INNER, LEFT, RIGHT and FULL; any other type ends the table list.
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

    /**
     * Writes an optional START WITH condition and then CONNECT BY. After START WITH the condition
     * is wrapped in brackets and addGovIdYear is called with the select's tables and true;
     * connect_by_condition may call it once more.
     */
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
                // START is matched together with the WITH token (17) that follows it; CONNECT (45)
                // next means there is no START WITH part.
                switch (_t.getType()) {
                    case 44: {
                        s = _t;
                        match(_t, 44);
                        _t = _t.getNextSibling();
                        w = _t;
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

    /**
     * Writes GROUP BY and one or more grouping items separated by ",", followed by an optional
     * HAVING condition; each item is a simple grouping clause or a GROUPING SETS clause (52).
     */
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
                // The same alternatives are repeated after each COMMA in the loop below, so the
                // first and later items accept the same forms.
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
                // HAVING (49) is optional; the types listed without a body are those that may
                // follow a GROUP BY inside a select.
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

    /**
     * Writes UNION [ALL], INTERSECT or MINUS and then the second query, either bracketed or bare;
     * that query is read with null as its table code.
     */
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
                        // ALL is accepted only after UNION; OPEN, WITH or SELECT next means UNION
                        // without ALL.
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
                switch (_t.getType()) {
                    // A bracketed query writes its OPEN and CLOSE nodes around the query text; a
                    // bare query writes none.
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



	/**
	 * Writes ORDER [SIBLINGS] BY and one or more sort keys, each with an optional ASC or DESC and
	 * an optional NULLS FIRST or NULLS LAST; later keys come after a COMMA that is written as ",".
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
			if (_t==null) _t=ASTNULL;
			switch ( _t.getType()) {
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
			// After the sort expression, the types listed without a body (end, CLOSE, COMMA,
			// NULLS) mean no direction was given.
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
			// NULLS (58) is followed by FIRST (59) or LAST (60); when the next sibling is not
			// FIRST the second branch requires LAST, and a missing or different token fails in
			// match.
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
			_loop136:
			do {
				if (_t==null) _t=ASTNULL;
				// The loop repeats the same key, direction and NULLS handling for each COMMA, and
				// stops at the first sibling that is not a COMMA.
				if ((_t.getType()==10)) {
					match(_t,10);
					_t = _t.getNextSibling();
					if ( inputState.guessing==0 ) {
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
		_retTree = _t;
	}
	
	/**
	 * Writes one select item: either name.* or an expression with an optional alias, where the
	 * alias may come with or without AS.
	 */
	public final void select_list_clause(AST _t) throws RecognitionException {
		
		AST i = null;
		AST a = null;
		
		try {      // for error handling
			
			// try the three-token form first without producing output
			boolean synPredMatched126 = false;
			if (_t==null) _t=ASTNULL;
			// name.* and an ordinary name both start with IDENT; the speculative IDENT DOT STAR
			// match decides, and on success the item is written as the name plus ".*" rather than
			// from the DOT and STAR nodes.
			if (((_t.getType()==18))) {
				AST __t126 = _t;
				synPredMatched126 = true;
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
				_t = __t126;
				inputState.guessing--;
			}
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
				// IDENT or AS after the expression starts an alias; the types listed without a
				// body are those that may follow a select item and mean there is none.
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
	 * Writes a column alias after addBlank; it accepts one IDENT only.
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
	 * Reads one FROM entry: a bracketed inline view through selected_table_inner, or a named table
	 * through table_spec, each with an optional alias. The view's alias is recorded with a null
	 * list, while a table and its alias go into tables.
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
					alias(_t,null);
					_t = _retTree;
					break;
				}
				// These types can follow a table entry without an alias: the end, CLOSE, COMMA, ON
				// and the join keywords.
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
	 * Reads one join form and keeps its tables in a local list. [type] JOIN table ON condition
	 * brackets the condition and then calls addGovIdYear with that list and true, so LEFT JOIN d
	 * ON d.id=t.id writes LEFT JOIN d ON (d.id=t.id) and then calls the helper with [d].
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
			// The outer switch splits forms that can start with JOIN, a join type or USING from
			// those that start with CROSS or NATURAL.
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
						out2(o1);out("(");
					}
					// The ON condition is read with the join's own list in scope, so the helper
					// call that follows sees only the table named in this join.
					sql_condition(_t);
					_t = _retTree;
					if ( inputState.guessing==0 ) {
						out(")");
						
						   addGovIdYear(tables,true);
						
					}
					break;
				}
				// USING ( col, col ) writes its bracket node with out2 and its commas and closing
				// bracket as strings.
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
				// NATURAL [type] JOIN table adds the table to the local list but makes no
				// addGovIdYear call.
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
	
	/**
	 * Reads one identifier as a schema name and writes it through identifier.
	 */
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
	
	/**
	 * Reads one identifier as a table name and writes it through identifier.
	 */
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
	 * Reads a table name, plain or schema-qualified, and adds its last part to tables; for s.t the
	 * output is s, ".", and t through out2, and the t node is what addTable receives.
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
			// The speculative match only checks IDENT DOT; after it succeeds a third IDENT is
			// required, and a missing one is a mismatch error.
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
	 * Reads a bracketed inline view, writing "(" and ")" as strings. Brackets may nest: a second
	 * OPEN recurses into this rule. A query inside is read with null as its table code and may
	 * carry a restriction clause and any number of UNION, INTERSECT or MINUS parts before the
	 * closing bracket.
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
				subquery(_t,null);
				_t = _retTree;
				{
				if (_t==null) _t=ASTNULL;
				// After the query, CLOSE or a set operator (25-27) means no restriction clause;
				// WITH (17) starts one.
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
				// The range test covers UNION, INTERSECT and MINUS, which are 25, 26 and 27 in
				// _tokenNames.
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
	 * Matches a WITH node (17) and writes nothing for it.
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
	
	/**
	 * Reads one identifier as a link name and writes it through identifier.
	 */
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
	
	/**
	 * Reads an optional ONLY (31) before a query table expression, or a query table expression
	 * followed by an optional identifier; nothing is written here apart from what the called rules
	 * write.
	 */
	public final void table_reference(AST _t) throws RecognitionException {
		
		try {      // for error handling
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



  /**
   * Reads a bracketed query with an optional restriction clause, a query name, or a TABLE node
   * (33); the brackets are matched but not written.
   */
  public final  void query_table_expression(AST _t)       throws RecognitionException {
    
    try {      // for error handling
      {
      if (_t==null) _t=ASTNULL;
      switch ( _t.getType()) {
      case 6:
      {
        match(_t,6);
        _t = _t.getNextSibling();
        subquery(_t, null);
        _t = _retTree;
        {
        if (_t==null) _t=ASTNULL;
        switch ( _t.getType()) {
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
   * Reads one identifier as a query name and writes it through identifier.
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
   * Matches a TABLE node (33) and writes nothing for it.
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
   * Matches a SAMPLE node (32) and writes nothing for it.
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
   * Writes INNER, or LEFT, RIGHT or FULL with an optional OUTER; each keyword gets addBlank before
   * it, and JOIN (34) must come next for the caller.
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
   * Reads one identifier as a column name and writes it through identifier.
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
   * Reads a CONNECT BY condition in one of two forms: expr op PRIOR expr, or PRIOR condition. Only
   * the second form calls addGovIdYear, with the select's tables and true, after the condition.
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
   * Writes one comparison operator with out: EQ, NE, SQL_NE, GT, LT, GE or LE (14 and 89-94).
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
   * Reads one grouping item: an expression, a bracketed expression list, or CUBE/ROLLUP (50, 51)
   * followed by a bracketed list whose entries are expressions or bracketed lists of their own.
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
        // The expression set is tested before OPEN, so a bracket that can start an expression is
        // read by sql_expression and only the remaining OPEN cases become an expression list here.
        if ((_tokenSet_0.member(_t.getType()))) {
          sql_expression(_t);
          _t = _retTree;
        }
        else if ((_t.getType()==6)) {
          // parenthesized expression list
          match(_t,6);
          _t = _t.getNextSibling();
          if ( inputState.guessing==0 ) {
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
        // After the first CUBE or ROLLUP entry, each COMMA introduces another entry of the same
        // two kinds until the closing bracket.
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
   * Writes GROUPING SETS ( item, item ... ), reading each item through simple_grouping_clause and
   * writing the closing bracket from its node.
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
   * Writes PARTITION BY and then either a single null token (65) or one or more expressions
   * separated by ",".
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
   * Writes a bracketed list of one or more expressions, with brackets and commas written as
   * strings.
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
   * Reads a chain of terms joined by PLUS, SUB or CONCAT (66-68), writing each operator as it
   * appears; no tree is built, so a + b || c comes out in input order as expr_mul a, +, expr_mul
   * b, ||, expr_mul c.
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


	/**
	 * Reads a chain of signed factors joined by STAR (28) or DIV (69); STAR is multiplication here
	 * because it comes after a finished operand.
	 */
	public final void expr_mul(AST _t) throws RecognitionException {

		AST m = null;

		try {      // for error handling
			expr_sign(_t);
			_t = _retTree;
			{
			_loop255:
			do {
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
	 * Writes an optional leading PLUS or SUB and then one operand; the types listed without a body
	 * are those that can start an operand directly.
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
	 * Reads one operand: a CASE expression, a simple value or name, an INTERVAL expression, or a
	 * bracket. For a bracket, a parenthesized expression is tried first and a parenthesized query
	 * second, so (a+b) takes the first path, while (SELECT 1 FROM t) fails the expression guess at
	 * the select node and takes the second.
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
					// The cursor is restored after the guess whether or not it matched, so the
					// real pass starts again at the OPEN node.
					AST __t248 = _t;
					synPredMatched248 = true;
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
					// Writes the bracket nodes around the query text; the query gets null as its
					// table code.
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
	 * Reads a bracketed expression, writing "(" and ")" as strings around it.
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
	
	/**
	 * Passes straight to sql_expression; CASE branches use this rule for their operands and
	 * results.
	 */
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
	 * Writes INTERVAL, its TEXT value and a unit identifier, and then an optional TO with a second
	 * unit; the long type list below covers every token that may follow an interval without TO.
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
	 * Writes CASE, then a simple form whose operand comes before WHEN, or a searched form that
	 * starts with WHEN (79), an optional ELSE (81), and END (78), which is written with out after
	 * addBlank.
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
	 * Reads a single value or name. STAR, null, TEXT, PARAM and NUMBER are written as they are,
	 * and COLON (75) takes a following identifier. An IDENT is tested against three predicates in
	 * order: f(DISTINCT x), f(...) OVER (...), and a column followed by (+); if none matches, it
	 * is read by column_spec.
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
				// The order of these guesses matters because column_spec would also accept f(x)
				// and stop before OVER or (+), so the longer forms have to be tried first.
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
						// For t.a(+) the guess matches IDENT DOT IDENT OPEN PLUS CLOSE; lb is the
						// t node, and that first identifier is what addLeftjointable receives.
						if ( synPredMatched272 ) {
							{
							lb = (AST)_t;
							match(_t,18);
							_t = _t.getNextSibling();
							if ( inputState.guessing==0 ) {
								out(lb);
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
								// The bracket, the plus sign and the closing bracket of the marker
								// are written one after another with out, directly after the last
								// name part.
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
	 * Writes f(DISTINCT expr): the function name through identifier, the brackets with out and
	 * DISTINCT with out2.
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
	 * Writes f([expr]) OVER ( clause ): an empty argument list is allowed, and OVER is written
	 * with out2 only once the OPEN after it has also been matched.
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




	/**
	 * Reads what sits inside OVER ( ... ): nothing, ORDER BY, or PARTITION BY with an optional
	 * ORDER BY. CLOSE means empty, ORDER (54) goes to order_by_clause, PARTITION (64) to
	 * partition_by_clause, and any other type is a NoViableAltException.
	 */
	public final void analytic_clause(AST _t)
		throws RecognitionException {

		try {      // for error handling
			if (_t == null) _t = ASTNULL;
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
						if (_t == null) _t = ASTNULL;
						if (_t.getType() == 54) {
							order_by_clause(_t);
							_t = _retTree;
						}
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

	// operand, then one or more WHEN/THEN pairs, each followed by an expression
	public final void simple_case_expression(AST _t) throws RecognitionException {

		// Operands, WHEN values and THEN results are all read with nested_expression; WHEN and
		// THEN are written with out2 after addBlank.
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
			// Further WHEN/THEN pairs are read while the next node is WHEN (79); ELSE or END ends
			// the loop and is handled by case_expression.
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

		// Unlike the simple form, each WHEN here is followed by a condition read through
		// sql_condition, so WHEN a > 1 THEN ... is accepted.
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

	/**
	 * Writes ELSE with out2 after addBlank and reads its result through nested_expression.
	 */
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

	/**
	 * Reads a comma-separated list of operands through expr, so each item skips the sign and
	 * arithmetic levels, and the commas are written from their nodes.
	 */
	public final void expr_list(AST _t) throws RecognitionException {

		AST n = null;
		try {      // for error handling
			expr(_t);
			_t = _retTree;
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

	/**
	 * For a=1 OR b=2 AND c=3 the first condition_and reads a=1, OR is written, and the second
	 * condition_and reads b=2 AND c=3 whole, which is how AND ends up binding tighter.
	 */
	public final void condition_or(AST _t) throws RecognitionException {

		AST n = null;
		try {      // for error handling
			condition_and(_t);
			_t = _retTree;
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

	/**
	 * Reads a bracketed condition, writing both bracket nodes with out.
	 */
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

	/**
	 * Reads one or more condition_not parts joined by AND (84), writing each AND with out2 after
	 * addBlank.
	 */
	public final void condition_and(AST _t) throws RecognitionException {

		AST n = null;
		try {      // for error handling
			condition_not(_t);
			_t = _retTree;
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

	/**
	 * NOT (85) applies to one condition only; EXISTS (82) is listed with the operand types because
	 * condition handles it.
	 */
	public final void condition_not(AST _t) throws RecognitionException {

		AST n = null;
		try {      // for error handling
			if (_t == null) _t = ASTNULL;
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

	/**
	 * Reads one condition. A bracket is tried first as a bracketed condition and EXISTS as a
	 * subquery test; otherwise an expression is read and what follows decides: a comparison, IS
	 * [NOT] NULL, [NOT] BETWEEN, [NOT] LIKE with an optional ESCAPE, or [NOT] IN.
	 */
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
			// For (a+b) > 3 the guess fails: inside the bracket a+b is read, and CLOSE cannot
			// start any of the forms that must follow it, so the real pass reads (a+b) as an
			// expression and > 3 as a comparison.
			if (_t == null) _t = ASTNULL;
			if (((_t.getType() == 6))) {
				AST __t313 = _t;
				synPredMatched313 = true;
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
						// IS [NOT] NULL is written from its nodes, with the null token matched and
						// written as in.
						case 87: {
							b = _t;
							match(_t, 87);
							_t = _t.getNextSibling();
							if (inputState.guessing == 0) {
								addBlank();
								out2(b);
							}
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
							// NOT may come before BETWEEN or LIKE, so a single look at the next
							// type cannot choose; this guess checks [NOT] BETWEEN and the next one
							// checks [NOT] LIKE.
							boolean synPredMatched324 = false;
							if (_t == null) _t = ASTNULL;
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
									// BETWEEN a AND b: the AND here is matched in this rule and
									// written with out2, so condition_and never sees it as a
									// logical operator.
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
								// _tokenSet_2 is the set of types that may start a LIKE form; the
								// guess then checks for an optional NOT and one of the four LIKE
								// keywords.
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
												// ESCAPE (88) is optional and takes an identifier or
												// a TEXT value; the listed types are those that may
												// follow a LIKE pattern when no ESCAPE is given.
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
									// Anything still unmatched has to start an IN form with OPEN,
									// NOT or IN (6, 85, 97); any other type is a
									// NoViableAltException.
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

	/**
	 * Writes one of the four LIKE keywords (98-101) with out2 after addBlank.
	 */
	public final void like(AST _t) throws RecognitionException {

		AST l5 = null;
		AST l4 = null;
		AST l5b = null;
		AST l4b = null;
		try {      // for error handling
			if (_t == null) _t = ASTNULL;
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


    // Token type numbers below are the indexes into _tokenNames.

    public final void membership_condition(AST _t) throws RecognitionException {
        
        // Reads an IN condition in two shapes: (expr, ...) [NOT] IN followed by one or more
        // bracketed lists, or [NOT] IN followed by a bracketed query or a bracketed expression
        // list. In the first shape NOT and IN are written with out2 without addBlank; in the
        // second both get addBlank first.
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
            case 6: // OPEN
            {
                sql_expressions(_t);
                _t = _retTree;
                {
                if (_t==null) _t=ASTNULL;
                switch ( _t.getType()) {
                case 85: // "not"
                {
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
                // Further bracketed lists after IN are read while the next node is a COMMA, and
                // each comma is written from its node.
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
                    _t = guessStart;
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
        _retTree = _t;
    }
    
    /**
     * Reads expr op expr, or a group comparison that starts with an expression.
     */
    public final void comparison_condition(AST _t) throws RecognitionException {
        
        AST comparison_condition_AST_in = (_t == ASTNULL) ? null : (AST)_t;
        
        try {      // for error handling
            if (_t==null) _t=ASTNULL;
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
     * Reads an expression or a bracketed expression list, then a comparison operator, then ALL,
     * ANY or SOME (22, 95, 96), then a bracketed list or query; the bracketed-list form on the
     * left accepts only EQ, NE and SQL_NE.
     */
    public final void group_comparison_condition(AST _t) throws RecognitionException {
        
        AST group_comparison_condition_AST_in = (_t == ASTNULL) ? null : (AST)_t;
        
        try {      // for error handling
            if (_t==null) _t=ASTNULL;
            if ((_tokenSet_0.member(_t.getType()))) {
                sql_expression(_t);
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
     * Reads expr [NOT] BETWEEN expr AND expr, writing NOT, BETWEEN and AND with out2.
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
     * Reads expr IS [NOT] NULL, writing IS with out2 and NOT with out.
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
     * Reads expr IS [NOT] OF [TYPE] ( [ONLY] schema.type, ... ), matching every keyword and
     * bracket and writing only what identifier writes.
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
            {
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
     * Reads one identifier as a type name and writes it through identifier.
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
     * Reads a bracketed condition, an AND or OR followed by a condition, or NOT followed by a
     * condition, matching the keywords and brackets and writing only what the called rules write.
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
     * Position i holds the display name of token type i, so the numeric cases in the rules can be
     * read against it: 18 is IDENT, 29 DOT, 6 OPEN and 7 CLOSE. match uses these names in its
     * mismatch errors through the tokenNames set in the constructor.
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
     * Each long is one 64-bit word of the set, bit n of word n/64 standing for token type n, which
     * is the layout ANTLR's BitSet expects.
     */
    private static final long[] mk_tokenSet_0() {
        long[] data = { 268697664L, 15054L, 0L, 0L};
        return data;
    }
    /**
     * _tokenSet_0 is the set tested before reading an expression in the select list, the SET list,
     * grouping items, PARTITION BY and conditions; member(type) answers whether a type can start
     * one.
     */
    public static final BitSet _tokenSet_0 = new BitSet(mk_tokenSet_0());
    private static final long[] mk_tokenSet_1() {
        long[] data = { 523323503320811240L, 268435177532L, 0L, 0L};
        return data;
    }
    /**
     * _tokenSet_1 is the set column_spec checks when a name has no bracket after it, so a type
     * outside it there is a NoViableAltException.
     */
    public static final BitSet _tokenSet_1 = new BitSet(mk_tokenSet_1());
    private static final long[] mk_tokenSet_2() {
        long[] data = { 0L, 257700134912L, 0L, 0L};
        return data;
    }
    /**
     * _tokenSet_2 is the set condition checks before its speculative LIKE match; a type outside it
     * skips that guess and goes to the IN form.
     */
    public static final BitSet _tokenSet_2 = new BitSet(mk_tokenSet_2());
}
