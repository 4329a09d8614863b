package dbproc;

/** Placeholder: the rewrite is being written (see the issue); hands the statement back unchanged. */
public class OuterJoinRewrite {

	public static String rewrite(String sql) {
		return sql;
	}
}
