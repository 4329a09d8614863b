package gov.calridor.fasp.client.common.utils;

/**
 * UI settings of the web client, read from the system settings when the UI configuration loads.
 */
public class Globals {

	public static String IFMIS_ADMDIV;

	public static String IFMIS_SKIN;

	public static String IFMIS_LOGO;

	public static String IFMIS_UISET_FLAG;

	public static String IFMIS_EXITSHOW_FLAG;

	public static String IFMIS_PASSWORDSHOW_FLAG;

	public static String IFMIS_SHOWMENUFLAG;

	public static String IFMIS_CUSTOMTITILE;

	public static String PORTAL_INSPECTURL;

	public static String IFMIS_PROGRAMRELATED_FLAG;

	public static String IFMIS_CODESHOW_FLAG;
}
