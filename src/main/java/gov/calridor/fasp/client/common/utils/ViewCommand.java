/*
 * Fills the gaps of an edited object from a stored one: copyFromSrcVoucher takes a source and a
 * target, and for each property or key of the target that is null it copies the source's value.
 * Map targets are merged key by key, bean targets property by property through commons-beanutils.
 * The two voucher methods delegate to it and return the same target object they were given.
 */
package gov.calridor.fasp.client.common.utils;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.client.system.configspace.ConfigElement;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;

import java.beans.PropertyDescriptor;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;

/**
 * Default IViewCommand: a submitted object keeps its own values and takes the ones it lacks
 * (null) from the stored object, so fields not on the form are not lost on save.
 */
public class ViewCommand implements IViewCommand {

	public VoucherDTO copyCtrilToApp(CtrlRecordDTO ctrlRecord, VoucherDTO editdto, ConfigElement dic) throws AppException {
		return (VoucherDTO) copyFromSrcVoucher(ctrlRecord, editdto, dic);
	}

	public VoucherDTO copyToVoucher(VoucherDTO head, VoucherDTO body, ConfigElement dic) throws AppException {
		return (VoucherDTO) copyFromSrcVoucher(head, body, dic);
	}

	public Object copyFromSrcVoucher(Object source, Object target, ConfigElement dic) throws AppException {
		// With no source or no target there is nothing to merge, and target comes back as given,
		// possibly null.
		if (source == null || target == null) {
			return target;
		}
		try {
			if (target instanceof Map) {
				Map to = (Map) target;
				// A bean source is described as a map of its readable properties, which includes a
				// "class" entry, hence the check below.
				Map from = source instanceof Map ? (Map) source : PropertyUtils.describe(source);
				for (Iterator it = from.entrySet().iterator(); it.hasNext();) {
					Map.Entry e = (Map.Entry) it.next();
					// Keys already holding a value stay; e.g. target {a=1,b=null} and source
					// {a=2,b=3,c=4} give {a=1,b=3,c=4}.
					if (to.get(e.getKey()) == null && !"class".equals(e.getKey())) {
						to.put(e.getKey(), e.getValue());
					}
				}
				return target;
			}
			PropertyDescriptor[] pds = PropertyUtils.getPropertyDescriptors(target);
			for (int i = 0; i < pds.length; i++) {
				String name = pds[i].getName();
				// Properties lacking a getter or setter are skipped; a primitive property reads as
				// a boxed value, never null, so it always keeps the target's value, even 0.
				if (pds[i].getWriteMethod() == null || pds[i].getReadMethod() == null
						|| PropertyUtils.getProperty(target, name) != null) {
					continue;
				}
				Object value = source instanceof Map ? ((Map) source).get(name)
						: PropertyUtils.isReadable(source, name) ? PropertyUtils.getProperty(source, name) : null;
				if (value != null) {
					BeanUtils.copyProperty(target, name, value);
				}
			}
			return target;
		} catch (Exception e) {
			// The message keeps the cause's text, but the cause itself is not attached.
			throw new AppException("0", "copy of the stored values failed: " + e.getMessage());
		}
	}

	public void copyFromMap(Object editDTO, Map map) {
		try {
			// Map values are converted to the bean's property types; any failure surfaces as
			// IllegalArgumentException.
			BeanUtils.populate(editDTO, map);
		} catch (Exception e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}
}
