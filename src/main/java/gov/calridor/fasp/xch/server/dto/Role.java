package gov.calridor.fasp.xch.server.dto;

/** Exchange role entity; referenced by the link entities only, no member is read. */
public class Role implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
}
