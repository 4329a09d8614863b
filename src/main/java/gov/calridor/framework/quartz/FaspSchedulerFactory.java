package gov.calridor.framework.quartz;

import java.util.Properties;

import javax.sql.DataSource;

import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.impl.StdSchedulerFactory;
import org.quartz.utils.DBConnectionManager;

/**
 * Builds the Quartz scheduler of one year: its JDBC job store takes its connections from the
 * data source of that year.
 */
public class FaspSchedulerFactory extends StdSchedulerFactory {

	private Properties props;

	private DataSource datasource;

	private String year;

	public FaspSchedulerFactory(Properties props) throws SchedulerException {
		super(props);
		this.props = props;
	}

	public void setDatasource(DataSource datasource) {
		this.datasource = datasource;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public Scheduler getScheduler() throws SchedulerException {
		String dsName = "fasp_" + year;
		DBConnectionManager.getInstance().addConnectionProvider(dsName, new FaspConnectionProvider(datasource));
		props.put("org.quartz.jobStore.dataSource", dsName);
		initialize(props);
		return super.getScheduler();
	}
}
