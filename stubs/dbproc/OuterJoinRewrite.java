package dbproc;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.expression.ExpressionVisitorAdapter;
import net.sf.jsqlparser.expression.Parenthesis;
import net.sf.jsqlparser.expression.operators.conditional.AndExpression;
import net.sf.jsqlparser.expression.operators.conditional.OrExpression;
import net.sf.jsqlparser.expression.operators.conditional.XorExpression;
import net.sf.jsqlparser.expression.operators.relational.SupportsOldOracleJoinSyntax;
import net.sf.jsqlparser.expression.BinaryExpression;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.schema.Table;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.select.FromItem;
import net.sf.jsqlparser.statement.select.Join;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.util.deparser.ExpressionDeParser;
import net.sf.jsqlparser.util.deparser.SelectDeParser;
import net.sf.jsqlparser.util.deparser.StatementDeParser;

/**
 * Part of the Oracle stand-in (OracleSql): rewrites for H2. Stands in for Oracle's outer-join marker
 * (+), which H2 refuses: in each query block whose WHERE carries conditions like a.x = b.y(+), the FROM
 * list becomes joins, the table marked (+) a LEFT JOIN after the tables its conditions name, all its
 * (+) conditions its ON; the other FROM items become CROSS JOINs (a comma would bind looser than the
 * LEFT JOIN), their conditions stay in WHERE. The ? markers become ?1, ?2, ... in their original
 * order, so moved conditions keep their values. A statement without (+), or one that cannot be read,
 * comes back unchanged.
 */
public class OuterJoinRewrite {

	interface Block {
		boolean rewrite(PlainSelect select) throws Exception;
	}

	public static String rewrite(String sql) {
		try {
			Statement statement = CCJSqlParserUtil.parse(numbered(sql));
			return walk(statement, OuterJoinRewrite::outerJoins) ? statement.toString() : sql;
		} catch (Exception e) {
			return sql;
		}
	}

	/** Each ? marker outside literals, quoted names and comments becomes ?1, ?2, ... (already numbered: as is). */
	static String numbered(String sql) {
		StringBuilder out = new StringBuilder();
		int n = 0;
		for (int i = 0; i < sql.length();) {
			int end = OracleSql.skip(sql, i);
			if (end > i) {
				out.append(sql, i, end);
				i = end;
			} else if (sql.charAt(i) == '?') {
				if (i + 1 < sql.length() && Character.isDigit(sql.charAt(i + 1)))
					return sql;
				out.append('?').append(++n);
				i++;
			} else
				out.append(sql.charAt(i++));
		}
		return out.toString();
	}

	/** Hands each query block of the statement, inner ones first, to the rewrite; true if any changed. */
	static boolean walk(Statement statement, Block block) throws Exception {
		StringBuilder buffer = new StringBuilder();
		ExpressionDeParser expressions = new ExpressionDeParser();
		boolean[] changed = new boolean[1];
		Exception[] failed = new Exception[1];
		SelectDeParser selects = new SelectDeParser(expressions, buffer) {
			@Override
			public void visit(PlainSelect select) {
				super.visit(select);
				try {
					changed[0] |= failed[0] == null && block.rewrite(select);
				} catch (Exception e) {
					failed[0] = e;
				}
			}
		};
		expressions.setSelectVisitor(selects);
		expressions.setBuffer(buffer);
		statement.accept(new StatementDeParser(expressions, selects, buffer));
		if (failed[0] != null)
			throw failed[0];
		return changed[0];
	}

	/** The top-level AND terms of a condition. */
	static List<Expression> terms(Expression e, List<Expression> into) {
		if (e instanceof AndExpression) {
			terms(((AndExpression) e).getLeftExpression(), into);
			terms(((AndExpression) e).getRightExpression(), into);
		} else if (e instanceof Parenthesis && ((Parenthesis) e).getExpression() instanceof AndExpression)
			terms(((Parenthesis) e).getExpression(), into);
		else if (e != null)
			into.add(e);
		return into;
	}

	static Expression and(List<Expression> terms) {
		Expression e = null;
		for (Expression t : terms) {
			t = t instanceof OrExpression || t instanceof XorExpression ? new Parenthesis(t) : t;
			e = e == null ? t : new AndExpression(e, t);
		}
		return e;
	}

	/** The upper-cased qualifiers of the columns in an expression (subqueries left out). */
	static Set<String> qualifiers(Expression e) {
		Set<String> names = new LinkedHashSet<String>();
		e.accept(new ExpressionVisitorAdapter() {
			@Override
			public void visit(Column column) {
				Table t = column.getTable();
				names.add(t == null || t.getName() == null ? "" : t.getName().toUpperCase());
			}
		});
		return names;
	}

	static String name(FromItem item) {
		if (item.getAlias() != null)
			return item.getAlias().getName().toUpperCase();
		return item instanceof Table ? ((Table) item).getName().toUpperCase() : null;
	}

	private static boolean outerJoins(PlainSelect select) {
		List<Expression> inner = new ArrayList<Expression>();
		List<Expression> outer = new ArrayList<Expression>();
		List<String> marked = new ArrayList<String>();
		for (Expression t : terms(select.getWhere(), new ArrayList<Expression>())) {
			int side = t instanceof SupportsOldOracleJoinSyntax ? ((SupportsOldOracleJoinSyntax) t).getOldOracleJoinSyntax() : 0;
			if (side == SupportsOldOracleJoinSyntax.NO_ORACLE_JOIN) {
				inner.add(t);
				continue;
			}
			BinaryExpression b = (BinaryExpression) t;
			// ORACLE_JOIN_LEFT: the (+) stands after the right operand
			Set<String> q = qualifiers(side == SupportsOldOracleJoinSyntax.ORACLE_JOIN_LEFT ? b.getRightExpression() : b.getLeftExpression());
			if (q.size() != 1 || q.contains(""))
				return false;
			((SupportsOldOracleJoinSyntax) t).setOldOracleJoinSyntax(SupportsOldOracleJoinSyntax.NO_ORACLE_JOIN);
			outer.add(t);
			marked.add(q.iterator().next());
		}
		if (outer.isEmpty())
			return false;
		// FROM items in order, each with the join that brought it (null for the first)
		List<FromItem> items = new ArrayList<FromItem>();
		List<Join> joins = new ArrayList<Join>();
		items.add(select.getFromItem());
		joins.add(null);
		if (select.getJoins() != null)
			for (Join j : select.getJoins()) {
				items.add(j.getRightItem());
				joins.add(j);
			}
		List<String> names = new ArrayList<String>();
		for (FromItem i : items)
			names.add(name(i));
		for (String m : marked) {
			int k = names.indexOf(m);
			if (k < 0 || k > 0 && !joins.get(k).isSimple() || k + 1 < joins.size() && !joins.get(k + 1).isSimple())
				return false;
		}
		List<FromItem> order = new ArrayList<FromItem>();
		List<Join> newJoins = new ArrayList<Join>();
		Set<String> placed = new LinkedHashSet<String>();
		for (int k = 0; k < items.size(); k++) {
			if (marked.contains(names.get(k)))
				continue;
			placed.add(names.get(k));
			if (order.isEmpty())
				order.add(items.get(k));
			else {
				Join j = joins.get(k);
				newJoins.add(j.isSimple() ? new Join().withCross(true).withRightItem(items.get(k)) : j);
				order.add(items.get(k));
			}
		}
		List<String> waiting = new ArrayList<String>(new LinkedHashSet<String>(marked));
		while (!waiting.isEmpty()) {
			String next = null;
			List<Expression> on = new ArrayList<Expression>();
			for (String w : waiting) {
				on.clear();
				Set<String> needs = new LinkedHashSet<String>();
				for (int k = 0; k < outer.size(); k++)
					if (marked.get(k).equals(w)) {
						on.add(outer.get(k));
						needs.addAll(qualifiers(outer.get(k)));
					}
				needs.retainAll(names);
				needs.remove(w);
				needs.removeAll(placed);
				if (needs.isEmpty()) {
					next = w;
					break;
				}
			}
			if (next == null)
				return false;
			FromItem item = items.get(names.indexOf(next));
			if (order.isEmpty())
				return false;
			newJoins.add(new Join().withLeft(true).withRightItem(item).addOnExpression(and(on)));
			placed.add(next);
			waiting.remove(next);
		}
		select.setFromItem(order.get(0));
		select.setJoins(newJoins);
		select.setWhere(and(inner));
		return true;
	}
}
