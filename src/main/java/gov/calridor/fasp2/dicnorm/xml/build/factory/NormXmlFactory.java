/*
 * Static factory that returns a new ICreateXml exporter on every call, so callers depend only on
 * the interface. All of these exporters extend AbstractCreateXml and write one fixed file, except
 * DataRangeXml. DataRangeXml writes one file per qualifying data set plus CENTEROFFICE.XML. Each
 * returned instance looks up its own dao, and DataRangeXml also looks up its data set service.
 */
package gov.calridor.fasp2.dicnorm.xml.build.factory;

import gov.calridor.fasp2.dicnorm.xml.build.ICreateXml;
import gov.calridor.fasp2.dicnorm.xml.build.imp.DataColumnXml;
import gov.calridor.fasp2.dicnorm.xml.build.imp.DataElementXml;
import gov.calridor.fasp2.dicnorm.xml.build.imp.DataRangeXml;
import gov.calridor.fasp2.dicnorm.xml.build.imp.DataRuleXml;
import gov.calridor.fasp2.dicnorm.xml.build.imp.DataSetViewLogicXml;
import gov.calridor.fasp2.dicnorm.xml.build.imp.DataSetViewXml;
import gov.calridor.fasp2.dicnorm.xml.build.imp.DataSetXml;
import gov.calridor.fasp2.dicnorm.xml.build.imp.NormXml;

public class NormXmlFactory {

	/**
	 * NormXml filters its table on the version column rather than normversion.
	 */
	public static ICreateXml getNormXml() {
		return new NormXml();
	}

	public static ICreateXml getDataElementXml() {
		return new DataElementXml();
	}

	public static ICreateXml getDataSetXml() {
		return new DataSetXml();
	}

	public static ICreateXml getDataSetViewXml() {
		return new DataSetViewXml();
	}

	public static ICreateXml getDataSetViewLogicXml() {
		return new DataSetViewLogicXml();
	}

	public static ICreateXml getDataRangeXml() {
		return new DataRangeXml();
	}
	
	public static ICreateXml getDataRuleXml(){
		return new DataRuleXml();
	}
	

	public static ICreateXml getDataColumnXml() {
		return new DataColumnXml();
	}
}
