package dbproc;

/** Placeholder: the rewrite is being written (see the issue); hands the statement back unchanged. */
public class ConnectByRewrite {

	public static String rewrite(String sql) {
		return sql;
	}
}
