package dbproc;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.sf.jsqlparser.expression.BinaryExpression;
import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.expression.OracleHierarchicalExpression;
import net.sf.jsqlparser.expression.Parenthesis;
import net.sf.jsqlparser.expression.operators.conditional.AndExpression;
import net.sf.jsqlparser.expression.operators.relational.EqualsTo;
import net.sf.jsqlparser.expression.operators.relational.SupportsOldOracleJoinSyntax;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.select.PlainSelect;

/**
 * Part of the Oracle stand-in (OracleSql): rewrites for H2. Stands in for Oracle's hierarchical
 * queries (START WITH ... CONNECT BY [PRIOR] ...), which H2 refuses. A query block
 * {@code select ... from T u where W start with S connect by prior e = f and R} keeps its select list,
 * GROUP BY and ORDER BY (ORDER SIBLINGS BY: ORDER BY) and gets the WHERE
 * {@code (S or f in (with recursive cb(a, k, l) as (select e, e, 1 from T u union all select cb.a, e,
 * cb.l + 1 from T u join cb on f = cb.k where cb.l < 100 and R) select k from cb where a in (select e
 * from T u where S)) and R) and (W)}: a row is a root, or the child of a row reached (cb pairs the PRIOR
 * value of each row with those of the rows below it; it holds no ? of S, as H2 cannot bind a marker in
 * a recursive query that follows one outside it); W filters after the walk, as in Oracle. The ? markers
 * become ?1, ?2, ... in their original order, so S and T may be repeated. A statement without CONNECT
 * BY, or one that cannot be read, comes back unchanged.
 */
public class ConnectByRewrite {

	/** Levels walked at most: Oracle refuses a cycle in the data (ORA-01436); the walk ends there. */
	private static final int DEPTH = 100;

	public static String rewrite(String sql) {
		try {
			Statement statement = CCJSqlParserUtil.parse(OuterJoinRewrite.numbered(sql));
			TreeMap<String, String> walks = new TreeMap<String, String>();
			if (!OuterJoinRewrite.walk(statement, s -> connectBy(s, walks)))
				return sql;
			String out = statement.toString();
			// inner walks first named, so an outer walk's text may carry them
			for (String key : walks.descendingKeySet())
				out = out.replace(key, walks.get(key));
			return out;
		} catch (Exception e) {
			return sql;
		}
	}

	private static boolean connectBy(PlainSelect select, Map<String, String> walks) {
		OracleHierarchicalExpression h = select.getOracleHierarchical();
		if (h == null || select.getJoins() != null && !select.getJoins().isEmpty() || h.getConnectExpression() == null)
			return false;
		List<Expression> parent = new ArrayList<Expression>();
		List<Expression> child = new ArrayList<Expression>();
		List<Expression> rest = new ArrayList<Expression>();
		for (Expression t : OuterJoinRewrite.terms(h.getConnectExpression(), new ArrayList<Expression>())) {
			int prior = t instanceof SupportsOldOracleJoinSyntax ? ((SupportsOldOracleJoinSyntax) t).getOraclePriorPosition() : 0;
			if (prior == SupportsOldOracleJoinSyntax.NO_ORACLE_PRIOR) {
				if (t.toString().toUpperCase().matches("(?s).*\\bPRIOR\\b.*"))
					return false;
				rest.add(t);
			} else if (t instanceof EqualsTo) {
				BinaryExpression b = (BinaryExpression) t;
				boolean left = prior == SupportsOldOracleJoinSyntax.ORACLE_PRIOR_START;
				parent.add(left ? b.getLeftExpression() : b.getRightExpression());
				child.add(left ? b.getRightExpression() : b.getLeftExpression());
			} else
				return false;
		}
		if (parent.isEmpty())
			return false;
		String id = String.format("CB%03d", walks.size() + 1);
		String from = " FROM " + select.getFromItem();
		String start = h.getStartExpression() == null ? "1 = 1" : "(" + h.getStartExpression() + ")";
		String r = rest.isEmpty() ? "" : " AND (" + OuterJoinRewrite.and(rest) + ")";
		StringBuilder anc = new StringBuilder(), keys = new StringBuilder(), values = new StringBuilder(), of = new StringBuilder(),
				on = new StringBuilder();
		for (int k = 0; k < parent.size(); k++) {
			String sep = k == 0 ? "" : ", ";
			anc.append(sep).append(id).append("_A").append(k + 1);
			keys.append(sep).append(id).append("_K").append(k + 1);
			values.append(sep).append(parent.get(k));
			of.append(sep).append(child.get(k));
			on.append(k == 0 ? "" : " AND ").append(child.get(k)).append(" = ").append(id).append(".").append(id).append("_K").append(k + 1);
		}
		String cte = "WITH RECURSIVE " + id + "(" + anc + ", " + keys + ", " + id + "_L) AS (SELECT " + values + ", " + values + ", 1" + from
				+ " UNION ALL SELECT " + anc + ", " + values + ", " + id + "_L + 1" + from + " JOIN " + id + " ON " + on + " WHERE " + id
				+ "_L < " + DEPTH + r + ") SELECT " + keys + " FROM " + id + " WHERE " + (parent.size() == 1 ? anc : "(" + anc + ")")
				+ " IN (SELECT " + values + from + " WHERE " + start + ")";
		String walk = "(" + start + " OR " + (parent.size() == 1 ? of : "(" + of + ")") + " IN (" + cte + ")" + r + ")";
		walks.put(id + "_WALK", walk);
		Column mark = new Column(id + "_WALK");
		select.setWhere(select.getWhere() == null ? mark : new AndExpression(mark, new Parenthesis(select.getWhere())));
		select.setOracleHierarchical(null);
		select.setOracleSiblings(false);
		return true;
	}
}
