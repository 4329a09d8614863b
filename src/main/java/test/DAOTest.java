/*
 * Inserts the current time, as epoch milliseconds, into the gtxtest table through JdbcTemplate's
 * update.
 */
package test;

import java.util.Date;

import org.springframework.jdbc.core.JdbcTemplate;

public class DAOTest extends JdbcTemplate {
    public void test() {
        update("insert into gtxtest(time) values(" + new Date().getTime() + ")");
    }
}
