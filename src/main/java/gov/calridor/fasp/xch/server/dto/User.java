package gov.calridor.fasp.xch.server.dto;

/** Exchange user entity; referenced by the link entities only, no member is read. */
public class User implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
}
