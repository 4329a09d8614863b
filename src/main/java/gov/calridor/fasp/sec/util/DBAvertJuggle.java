/*
 * Builds and checks tamper-detection codes. Values are joined into one string, hashed with SHA-1
 * and Base64-encoded. A stored code is checked by recomputing the code from the same values and
 * comparing the two strings. One digest instance is created per object and reused by every call.
 */
package gov.calridor.fasp.sec.util;

import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.List;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 防篡改处理
 */
public class DBAvertJuggle {

	private static final Log log = LogFactory.getLog(DBAvertJuggle.class);

	/**
	 * Created in the constructor and shared by every make and verify call on this instance.
	 */
	private MessageDigest alga;

	public DBAvertJuggle() {
		try {
			alga = MessageDigest.getInstance("SHA-1");
		} catch (NoSuchAlgorithmException e) {
			log.error(e.getMessage());
		}
	}

	/**
	 * 仅适用于字段较少的情况下，使用该方法效率低，应采用级联处理
	 * @param columns
	 * @return String
	 */
	public String makeAvertJuggleCode(List columns) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < columns.size(); i++) {
			// Each element adds its toString text in list order, so making and verifying must pass
			// the values in the same order.
			sb.append(columns.get(i));
		}
		alga.update(sb.toString().getBytes());
		// digest() also resets alga, so the next call starts from an empty hash.
		return Base64.getEncoder().encodeToString(alga.digest());
	}

	// if digest has object filed with other object pls make sure
	// the other object with toString method OVERRIDE...
	public String makeAvertJuggleCode(Object digest) {
		try {
			// Only fields declared on the object's own class are read, not inherited ones, in the
			// order reflection returns them.
			Field[] fields = digest.getClass().getDeclaredFields();
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < fields.length; i++) {
				// Fields without a readable property are skipped.
				if (!PropertyUtils.isReadable(digest, fields[i].getName()))
					continue;
				Object obj = BeanUtils.getProperty(digest, fields[i].getName());
				// Null property values add nothing to the string.
				if (obj != null && verfyClass(obj))
					sb.append(obj);
			}
			log.debug(sb.toString());
			alga.update(sb.toString().getBytes());
			return Base64.getEncoder().encodeToString(alga.digest());
		} catch (Exception ex) {
			log.error(ex.getMessage());
			// Any reflection or property error gives null, which verifyAvertJuggleCode(Object,
			// String) treats as a mismatch.
			return null;
		}
	}

	public boolean verifyAvertJuggleCode(List columns, String code) {
		String newCode = makeAvertJuggleCode(columns);
		return newCode.equals(code) ? true : false;
	}

	public boolean verifyAvertJuggleCode(Object digest, String code) {
		String newCode = makeAvertJuggleCode(digest);
		return newCode != null && newCode.equals(code) ? true : false;
	}

	private boolean verfyClass(Object obj) {
		if (!(obj instanceof Number || obj instanceof String))
			return false;
		return true;
	}
}
