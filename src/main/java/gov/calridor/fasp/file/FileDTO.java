/*
 * Carries a stored file as a serializable bean of id, content bytes, type and name.
 */
package gov.calridor.fasp.file;

import gov.calridor.framework.dto.CommonDTO;

/**
 * A stored file: its bytes, type and name; id is given on save.
 */
public class FileDTO extends CommonDTO {

	private static final long serialVersionUID = 1L;

	/**
	 * Primitive, so a file not yet saved reads id 0.
	 */
	private int id;
	/**
	 * getContent and setContent pass the array itself, not a copy, so changes made through either
	 * reference show in the other.
	 */
	private byte[] content;
	private String filetype;
	private String filename;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public byte[] getContent() {
		return content;
	}

	public void setContent(byte[] content) {
		this.content = content;
	}

	public String getFiletype() {
		return filetype;
	}

	public void setFiletype(String filetype) {
		this.filetype = filetype;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}
}
