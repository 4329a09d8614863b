/*
 * Extends Hibernate's SequenceGenerator with synchronized generation. It also offers a static
 * helper that reads the next value of a named database sequence over a plain JDBC connection using
 * "select <name>.nextval from dual".
 */
package gov.calridor.framework.util;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.HibernateException;
import org.hibernate.engine.SessionImplementor;
import org.hibernate.id.SequenceGenerator;

public class IDGenerator extends SequenceGenerator { 
	private static final Log log = LogFactory.getLog(IDGenerator.class);
	
	/**
	 * Synchronized on the generator instance, so calls on one instance run one at a time.
	 */
	public synchronized Serializable generate(SessionImplementor session, Object obj) throws HibernateException {
		return super.generate(session, obj);
	}

	/**
	 * Static and synchronized, so it locks on the class and calls serialize even across different
	 * connections.
	 */
	public static synchronized int generate(Connection conn, String sequenceName) throws SQLException {
		// the sequence name cannot be bound as a parameter, so only plain identifiers are accepted
		if (sequenceName == null || !sequenceName.matches("[A-Za-z0-9_$#.]+")) {
			throw new SQLException("Invalid sequence name: " + sequenceName);
		}
		StringBuffer sbSQL = new StringBuffer();
		sbSQL.append(" select ");
		sbSQL.append(sequenceName);
		sbSQL.append(".nextval from dual");
		
		log.debug("Query string: " + sbSQL);
		
		{
			PreparedStatement ps = null;
			ResultSet rs = null;
			
			ps = conn.prepareStatement(sbSQL.toString());
			rs = ps.executeQuery();
			
			log.debug("Got resultset: " + rs);
			
			// Reads the single row that the sequence query returns and takes its first column as
			// an int.
			rs.next();
			int result = rs.getInt(1);
			rs.close();
			ps.close();
			return result;
		}
	}
    
}
