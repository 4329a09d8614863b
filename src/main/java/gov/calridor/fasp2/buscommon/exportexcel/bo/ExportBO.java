package gov.calridor.fasp2.buscommon.exportexcel.bo;

/**
 * Rows and file name of a business Excel export: the same as the platform's.
 */
public class ExportBO extends gov.calridor.fasp2.fw.fileexport.bo.ExportBO {
}
