header {
package gov.calridor.framework.dao.parser;
}

/**
 * Lexer and parser of the v1 framework's SQL translator (ANTLR 2.7.7). They build the tree the
 * walker SqlGeneratorBase reads: "select", "from", "where", "insert", "update", "set", "delete",
 * "returning" and "with" are roots, everything else is a flat list of tokens under them. The token
 * numbers are those of STokenTypes (the walker's SqlGeneratorBaseTokenTypes), read from
 * STokenTypes.txt.
 */
class SqlParser extends Parser;
options {
    k = 2;
    buildAST = true;
    importVocab = S;
    defaultErrorHandler = false;
}

statement
    : ( selectStatement | insert_statement | update_statement | delete_statement ) ( SEMI! )? EOF!
    ;

selectStatement
    : subquery ( for_update_clause )?
    ;

insert_statement
    : "insert"^ "into"
      ( ( IDENT DOT IDENT ) => IDENT DOT IDENT | IDENT | OPEN subquery CLOSE )
      ( alias_insert )?
      ( OPEN column_spec_insert ( COMMA column_spec_insert )* CLOSE )?
      ( "values" OPEN sql_expression ( COMMA sql_expression )* CLOSE | subquery )
    ;

alias_insert
    : ( "as" )? identifier
    ;

column_spec_insert
    : IDENT ( DOT IDENT ( DOT IDENT )? )?
    ;

update_statement
    : "update"^
      ( ( IDENT DOT ) => IDENT DOT IDENT | IDENT | OPEN subquery CLOSE )
      ( alias )?
      update_statement_set
      ( whereClause )?
      ( returning_clause )?
    ;

update_statement_set
    : "set"^ ( update_columns_subquery | column_spec EQ sql_expression )
      ( update_columns_subquery | COMMA column_spec EQ sql_expression )*
    ;

protected update_columns_subquery
    : OPEN column_spec ( COMMA column_spec )* CLOSE EQ OPEN subquery CLOSE
    ;

delete_statement
    : "delete"^ ( "from" )?
      ( OPEN subquery CLOSE | ( IDENT DOT ) => IDENT DOT IDENT | IDENT )
      ( alias )?
      ( whereClause )?
      ( returning_clause )?
    ;

returning_clause
    : "returning"^ sql_expression ( COMMA sql_expression )* "into" sql_expression ( COMMA sql_expression )*
    ;

for_update_clause
    : "for" "update" ( "of" for_update_column ( COMMA for_update_column )* )? ( "nowait" )?
    ;

protected for_update_column
    : IDENT ( DOT IDENT )*
    ;

subquery
    : ( subquery_factoring_clause )? select_clause
    ;

subquery_factoring_clause
    : "with"^ IDENT "as" OPEN subquery CLOSE ( COMMA IDENT "as" OPEN subquery CLOSE )*
    ;

// A select in parentheses keeps its tree: the union and order by written after the closing
// parenthesis become its last children, as the walker reads them.
select_clause
    : "select"^ ( HINTS )? ( "all" | "distinct" | "unique" )? select_list
      ( fromClause )?
      ( whereClause )?
      ( hierarchical_query_clause )?
      ( group_by_clause )?
      ( union_clause )?
      ( order_by_clause )?
    | OPEN! s:select_clause CLOSE!
      { currentAST.child = #s.getFirstChild(); currentAST.advanceChildToEnd(); }
      ( union_clause )?
      ( order_by_clause )?
    ;

select_list
    : STAR
    | select_list_clause ( COMMA select_list_clause )*
    ;

select_list_clause
    : ( IDENT DOT STAR ) => IDENT DOT STAR
    | sql_expression ( ( "as" )? c_alias )?
    ;

c_alias
    : IDENT
    ;

fromClause
    : "from"^ selected_table ( COMMA selected_table | joined_table )*
    ;

selected_table
    : selected_table_inner ( alias )?
    | table_spec ( alias )?
    ;

selected_table_inner
    : OPEN ( selected_table_inner | subquery ) ( union_clause )* CLOSE
    ;

table_spec
    : ( IDENT DOT ) => IDENT DOT IDENT
    | IDENT
    ;

alias
    : ( "as" )? IDENT
    ;

joined_table
    : ( join_type )? "join" selected_table "on" sql_condition
    | "using" OPEN column ( COMMA column )* CLOSE
    | ( "cross" "join" | "natural" ( join_type )? "join" ) selected_table
    ;

join_type
    : "inner"
    | ( "left" | "right" | "full" ) ( "outer" )?
    ;

column
    : identifier
    ;

whereClause
    : "where"^ sql_condition
    ;

hierarchical_query_clause
    : ( "start" "with" sql_condition )? "connect" "by" connect_by_condition
    ;

connect_by_condition
    : "prior" sql_condition
    | sql_expression relational_op "prior" sql_expression
    ;

group_by_clause
    : "group" "by" grouping_element ( COMMA grouping_element )* ( "having" sql_condition )?
    ;

protected grouping_element
    : simple_grouping_clause
    | grouping_sets_clause
    ;

simple_grouping_clause
    : grouping_expression
    | ( "cube" | "rollup" ) OPEN grouping_expression ( COMMA grouping_expression )* CLOSE
    ;

protected grouping_expression
    : ( sql_expression ) => sql_expression
    | OPEN sql_expression ( COMMA sql_expression )* CLOSE
    ;

grouping_sets_clause
    : "grouping" "sets" OPEN simple_grouping_clause ( COMMA simple_grouping_clause )* CLOSE
    ;

union_clause
    : ( "union" ( "all" )? | "intersect" | "minus" )
      ( ( OPEN subquery CLOSE ) => OPEN subquery CLOSE | subquery )
    ;

order_by_clause
    : "order" ( "siblings" )? "by" order_by_element ( COMMA order_by_element )*
    ;

protected order_by_element
    : sql_expression ( "asc" | "desc" )?
      ( { LT(1).getText().equalsIgnoreCase("nulls") }?
        n:IDENT { #n.setType(NULLS); }
        ( { LT(1).getText().equalsIgnoreCase("first") }? f:IDENT { #f.setType(FIRST); }
        | { LT(1).getText().equalsIgnoreCase("last") }? l:IDENT { #l.setType(LAST); }
        )
      )?
    ;

partition_by_clause
    : "partition" "by" ( "null" | sql_expression ( COMMA sql_expression )* )
    ;

analytic_clause
    : ( partition_by_clause )? ( order_by_clause )?
    ;

// ---- expressions: a flat list of tokens ----

sql_expression
    : expr_add
    ;

sql_expressions
    : OPEN sql_expression ( COMMA sql_expression )* CLOSE
    ;

expr_add
    : expr_mul ( ( PLUS | SUB | CONCAT ) expr_mul )*
    ;

expr_mul
    : expr_sign ( ( STAR | DIV ) expr_sign )*
    ;

expr_sign
    : ( PLUS | SUB )? expr
    ;

expr
    : case_expression
    | simple_expression
    | interval_function
    | ( OPEN sql_expression CLOSE ) => OPEN sql_expression CLOSE
    | OPEN subquery CLOSE
    ;

interval_function
    : "interval" TEXT identifier ( "to" identifier )?
    ;

case_expression
    : "case" ( simple_case_expression | searched_case_expression ) ( else_clause )? "end"
    ;

simple_case_expression
    : sql_expression ( "when" sql_expression "then" sql_expression )+
    ;

searched_case_expression
    : ( "when" sql_condition "then" sql_expression )+
    ;

else_clause
    : "else" sql_expression
    ;

simple_expression
    : STAR
    | "null"
    | TEXT
    | PARAM
    | COLON identifier
    | NUMBER
    | ( identifier OPEN "distinct" ) => analytic_function2
    | ( identifier OPEN ( sql_expression )? CLOSE "over" ) => analytic_function
    | ( IDENT ( DOT IDENT )* OPEN PLUS CLOSE ) => IDENT ( DOT IDENT )* OPEN PLUS CLOSE
    | column_spec
    ;

analytic_function2
    : identifier OPEN "distinct" sql_expression CLOSE
    ;

analytic_function
    : identifier OPEN ( sql_expression )? CLOSE "over" OPEN analytic_clause CLOSE
    ;

column_spec
    : identifier ( DOT identifier )*
      ( OPEN ( sql_expression ( COMMA sql_expression )* )? CLOSE )?
    ;

identifier
    : IDENT
    ;

// ---- conditions: a flat list of tokens ----

sql_condition
    : condition_or
    ;

condition_or
    : condition_and ( "or" condition_and )*
    ;

condition_and
    : condition_not ( "and" condition_not )*
    ;

condition_not
    : "not" condition
    | condition
    ;

condition
    : ( OPEN sql_condition CLOSE ) => OPEN sql_condition CLOSE
    | "exists" OPEN subquery CLOSE
    | sql_expression
      ( relational_op sql_expression
      | "is" ( "not" )? "null"
      | ( "not" )?
        ( "between" sql_expression "and" sql_expression
        | like sql_expression ( "escape" ( IDENT | TEXT ) )?
        | "in" ( ( OPEN subquery CLOSE ) => OPEN subquery CLOSE | sql_expressions )
        )
      )
    ;

like
    : "like" | "likec" | "like2" | "like4"
    ;

relational_op
    : EQ | NE | SQL_NE | GT | LT | GE | LE
    ;

/**
 * Keywords are found through the literals table (not case sensitive); a token keeps the text as
 * written, which the walker prints back.
 */
class SqlLexer extends Lexer;
options {
    k = 2;
    importVocab = S;
    testLiterals = false;
    caseSensitiveLiterals = false;
    charVocabulary = '\u0003'..'\ufffe';
}

WS
    : ( ' ' | '\t' | '\f' | '\r' | '\n' { newline(); } )+
      { $setType(Token.SKIP); }
    ;

OPEN : '(' ;
CLOSE : ')' ;
OPEN_BRACKET : '[' ;
CLOSE_BRACKET : ']' ;
COMMA : ',' ;
DOT : '.' ;
STAR : '*' ;
AT_SIGN : '@' ;
PLUS : '+' ;
SUB : '-' ;
CONCAT : "||" ;
EQ : '=' ;
NE : "!=" | "^=" ;
SQL_NE : "<>" ;
GE : ">=" ;
GT : '>' ;
LE : "<=" ;
LT : '<' ;
PARAM : '?' ;
COLON : ':' ;
SEMI : ';' ;

// "/*+ ... */" is a hint and stays in the statement; any other "/* ... */" is dropped.
DIV : '/' ;

ML_COMMENT
    : "/*" ( '+' { $setType(HINTS); } )?
      ( options { greedy = false; } : '\n' { newline(); } | ~( '\n' ) )*
      "*/"
      { if (_ttype != HINTS) $setType(Token.SKIP); }
    ;

TEXT
    : '\'' ( ESCqs | ~( '\'' ) )* '\''
    ;

protected ESCqs
    : '\'' '\''
    ;

NUMBER
    : ( '0'..'9' )+ ( '.' ( '0'..'9' )+ )?
    ;

IDENT
    options { testLiterals = true; }
    : ID_START_LETTER ( ID_LETTER )*
    | '"' ( ~( '"' ) )+ '"'
    ;

protected ID_START_LETTER
    : 'a'..'z' | 'A'..'Z' | '_' | '\u0080'..'\ufffe'
    ;

protected ID_LETTER
    : ID_START_LETTER | '0'..'9' | '$' | '#'
    ;
