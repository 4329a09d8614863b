/*
 * Maintains pay-bill type definitions through IFmPayTypeDAO and protects types that existing
 * pay-bill details depend on. saveFmPayTypeList reconciles a submitted list against the stored
 * types of an account system. It deletes stored types absent from the list, which is refused while
 * details exist, and then saves every submitted type. updateFmPayTypes replaces each type's
 * accounting-element set after checkPayAcctele confirms that no dropped element still holds a
 * value in existing details. Detail lookups go through FmPayBillDetailBO by type id.
 */
package gov.calridor.fasp.fm.pay.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.pay.dao.IFmPayTypeDAO;
import gov.calridor.fasp.fm.pay.dto.FmPayBillDetailDTO;
import gov.calridor.fasp.fm.pay.dto.FmPayTypeAcctDTO;
import gov.calridor.fasp.fm.pay.dto.FmPayTypeDTO;
import gov.calridor.fasp.fm.util.FmUtil;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.beanutils.BeanUtils;

public class FmPayTypeBO {
	/**
	 * 拨款单类型定义 DAO 接口
	 */
	private IFmPayTypeDAO theFmPayTypeDAO;

	//拨款单明细BO 接口
	private FmPayBillDetailBO theFmPayBillDetailBO;
	
	/**
	 * 拨款单类型定义 DAO 接口
	 * @param theFmPayTypeDAO 拨款单类型 DAO 接口
	 */
	public void setTheFmPayTypeDAO(
			IFmPayTypeDAO theFmPayTypeDAO) {
		this.theFmPayTypeDAO = theFmPayTypeDAO;
	}
	
	//拨款单明细BO 接口  初始化调用
	public void setTheFmPayBillDetailBO(FmPayBillDetailBO theFmPayBillDetailBO) {
		this.theFmPayBillDetailBO = theFmPayBillDetailBO;
	}
	/**
	 * 主界面功能责: 依据帐套系统类型id查询所有拨款单类型定义
	 * 
	 * @param acctsysid
	 *            帐套系统类型 id
	 * @return 该帐套系统下的拨款单类型
	 * @throws AppException
	 */
	public List getFmPayTypeList(int acctsysid) throws AppException {
		return theFmPayTypeDAO.findPayTypesByAcctSysID(acctsysid);
	}

	/**
	 * 主界面功能责: 保存拨款单类型定义列表。
	 * 
	 * @param FmPayTypeList
	 *            拨款单类型定义对象列表。
	 * @param acctsysid
	 *            帐套系统类型id 。
	 * @return 保存后的拨款单类型定义对象列表。
	 * @throws AppException
	 */
	public List saveFmPayTypeList(List FmPayTypeList, int acctsysid)
			throws AppException {

		// 查询当前账套下的拨款单类型定义对象，放到删除队列里
		List list = getFmPayTypeList(acctsysid);
		// The map is keyed by the string form of paytypeid; whatever remains in it after the
		// submitted list is scanned gets deleted.
		HashMap deleteMap = new HashMap();
		for (Iterator i = list.iterator(); i.hasNext();) {
			FmPayTypeDTO tmp = (FmPayTypeDTO) i.next();
			deleteMap.put(tmp.getPaytypeid() + "", tmp);
		}

		// 对新列表里的项，如果其ID在原删除队列里存在，则更新原对象，
		// 并将其从删除队列里刪除（说明此项保留）
		if (FmPayTypeList != null && !FmPayTypeList.isEmpty()) {
			for (Iterator i = FmPayTypeList.iterator(); i.hasNext();) {
				FmPayTypeDTO tmp = (FmPayTypeDTO) i.next();
				// BeanUtils.copyProperties takes the destination first, so the stored object
				// receives the submitted values.
				if (deleteMap.containsKey(tmp.getPaytypeid() + "")) {
					FmPayTypeDTO updateObj = (FmPayTypeDTO) deleteMap.get(tmp
							.getPaytypeid()
							+ "");

					try {
						// 更新对象
						BeanUtils.copyProperties(updateObj, tmp);
					} catch (IllegalAccessException e) {
						throw new AppException(e.getMessage());
					} catch (InvocationTargetException e) {
						throw new AppException(e.getMessage());
					}
				}

				// The removal runs for every submitted item; a new type whose id is not stored
				// makes it a no-op.
				deleteMap.remove(tmp.getPaytypeid() + "");
			}
		}

		// 剩余删除队列里的项，进行删除操作
		for (Iterator i = deleteMap.values().iterator(); i.hasNext();) {
			removeFmPayTypes(((FmPayTypeDTO) i.next()));
		}

		// 保存列表中的所有项
		if (FmPayTypeList != null && !FmPayTypeList.isEmpty()) {
			// Every submitted type goes through saveFmPayType and its acctid and acctsysid checks;
			// the submitted list itself is returned, or null if null was passed.
			for (Iterator i = FmPayTypeList.iterator(); i.hasNext();) {
				FmPayTypeDTO tmp = (FmPayTypeDTO) i.next();
				acctsysid = saveFmPayType(tmp).getAcctsysid();
			}
			return FmPayTypeList;
		} else {
			return FmPayTypeList;
		}
	}
	/**
	 * <b>功能描述：</b><br>
	 * 批量保存。
	 * @param fmPayTypeList 拨款单类型定义列表
	 * @return fmPayTypeList 保存后的拨款单类型定义列表
	 * @throws AppException
	 */
	public List saveFmPayTypes(List fmPayTypeList) throws AppException {
		// Unlike saveFmPayType, this skips the acctid and acctsysid checks and passes each item
		// straight to the DAO.
		for(Iterator i = fmPayTypeList.iterator(); i.hasNext(); ) {
			FmPayTypeDTO paytype = (FmPayTypeDTO)i.next();
			this.theFmPayTypeDAO.saveFmPayType(paytype);
		}
		return fmPayTypeList;
	}
	
	/**
	 * <b>功能描述：</b><br>
	 * 删除拨款单类型定义
	 * @param paytype 需删除的拨款单类型定义
	 * @throws AppException
	 */
	public void removeFmPayTypes(FmPayTypeDTO paytype) throws AppException {
		// 查询拨款单类型对应的拨款单明细表中是否有数据，如果有，则不允许删除
		List details = findPayBillDetails(paytype.getPaytypeid());
		// Any detail row of this type blocks deletion.
		if (details != null && !details.isEmpty()) {
			throw new AppException("0","已存在拨款单记录，不允许删除！","");
		}
		this.theFmPayTypeDAO.removeFmPayType(paytype);
	}
	
	/**
	 * 查询拨款单类型对应的拨款单明细表信息
	 * 
	 * @param paytypeid 拨款单类型id
	 * @return 拨款单明细表信息
	 */
	private List findPayBillDetails(int paytypeid) {
		return this.theFmPayBillDetailBO.findFmPayBillDetailsByType(paytypeid);
	}
	
	/**
	 * <b>功能描述：</b><br>
	 * 修改拨款单类型定义
	 * 
	 * @param fmPayTypeList 需修改的拨款单类型定义
	 * @return 修改后的拨款单类型定义
	 * @throws AppException
	 */
	public List updateFmPayTypes(List fmPayTypeList) throws AppException {
		List list = new ArrayList();
		// A null or empty input returns a new empty list.
		if(ValidateFmVoucherUtil.isNullOrEmpty(fmPayTypeList)) {
			return list;
		}
		for(Iterator i = fmPayTypeList.iterator(); i.hasNext(); ) {
			FmPayTypeDTO paytype = (FmPayTypeDTO)i.next();
			// The submitted element set is captured before checkPayAcctele, which throws if the
			// stored type is gone or a dropped element still holds data.
			Set paytypeaccts = paytype.getPaytypeaccts();
			FmPayTypeDTO oldPaytype = checkPayAcctele(paytype);
			Set oldPaytypeaccts = oldPaytype.getPaytypeaccts();
			//先删除oldPaytypeaccts数据
			if(!ValidateFmVoucherUtil.isNullOrEmpty(oldPaytypeaccts)) {
				this.theFmPayTypeDAO.deleteAllFmPaytypeAcct(oldPaytype.getPaytypeaccts());
				oldPaytype.getPaytypeaccts().clear();
			}
			paytype.copy2(oldPaytype);
			oldPaytype.setPaytypeaccts(paytypeaccts);
			oldPaytype.initFmPaytypeAcct(oldPaytype.getPaytypeaccts());
			this.theFmPayTypeDAO.updateFmPayType(oldPaytype);
			list.add(oldPaytype);
			
		}
		return list;
	}
	/**
	 * <b>功能描述：</b><br>
	 * 保存拨款单类型定义
	 * @param paytype 保存的拨款单类型定义对象
	 * @return paytype 保存后的拨款单类型定义对象
	 * @throws AppException
	 */
	public FmPayTypeDTO saveFmPayType(FmPayTypeDTO paytype) throws AppException {
		// A null input returns null; a zero acctid or acctsysid throws with codes 63002 or 63003
		// before anything is saved.
		if(paytype ==null) {
			return null;
		}
		
		if (paytype.getAcctid() == 0){
			throw new AppException("63002");
		}
		if (paytype.getAcctsysid() == 0){
			throw new AppException("63003");
		}
		this.theFmPayTypeDAO.saveFmPayType(paytype);
		return paytype;
	}
	
	/**
	 * 检查主页面修改是不是取消掉了原拨款单明细中有数据的核算要素。
	 * 逻辑 1,获得旧拨款单类型中的核算要素定义 2.获得界面传过来的核算要素定义3.检查是否有已取消并且拨款单中存在数据的核算要素
	 * 
	 * @param paytype
	 *            拨款单类型定义
	 * @return 当前拨款单类型的旧拨款单类型
	 * @throws AppException
	 */
	private FmPayTypeDTO checkPayAcctele(FmPayTypeDTO paytype) throws AppException {
		//1.获取新列表数据
		Set hsPayacct = paytype.getPaytypeaccts();
		// Only the elements in the stored set but not in the submitted set are checked. For
		// example, stored {A, B} and submitted {A} checks B, and any detail whose B value is not
		// null, "0" or "" throws. With no stored elements or no details, the method returns at
		// once.
		int paytypeid = paytype.getPaytypeid();
		//2.获取旧列表数据
		FmPayTypeDTO oldPayType = findFmPayType(paytypeid);
		if(oldPayType == null) {
			throw new AppException("0","当前拨款单类型已被删除！","");
		}
		Set hsOldPayacct = oldPayType.getPaytypeaccts();
		if(hsOldPayacct == null || hsOldPayacct.isEmpty()) {
			return oldPayType;
		}
		//3.先获得所有新列表中存在的ColumnCode值
		Set hsColumncode = new HashSet();
		for(Iterator it = hsPayacct.iterator();it.hasNext(); ) {
			FmPayTypeAcctDTO typeacct = (FmPayTypeAcctDTO)it.next();
			hsColumncode.add(typeacct.getColumncode());
		}
		//4.对旧列表数据循环，获得ColumnCode值不在新列表中的数据
		Set hsCheckPayAcct = new HashSet();
		for(Iterator it = hsOldPayacct.iterator();it.hasNext(); ) {
			FmPayTypeAcctDTO oldPayTypeAcct = (FmPayTypeAcctDTO)it.next();
			//如果该数据在新列表中，则不用检查，否则需要检查
			String oldColumn = oldPayTypeAcct.getColumncode();
			if(hsColumncode.contains(oldColumn)) {
				continue;
			}
			hsCheckPayAcct.add(oldColumn);
		}
		//5.判断拨款单类型中是否有拨款明细存在,如果存在则不能进行取消核算项的操作。
		List details = findPayBillDetails(paytypeid);
		if (details == null || details.isEmpty()) {
			//不存在拨款明细数据，能操作。
			return oldPayType;
		}
		//6.拨款明细中存在数据，检查明细数据中hsCheckPayAcct列表中的每个核算要素是否为空 ，
		//如果有值，不能取消该核算要素，抛出异常
		for(Iterator it = details.iterator(); it.hasNext(); ) {
			FmPayBillDetailDTO detail = (FmPayBillDetailDTO)it.next();
			for(Iterator ite = hsCheckPayAcct.iterator(); ite.hasNext(); ) {
				String column = (String) ite.next();
				String value = FmUtil.getPropery(detail,column);
				if (value != null && !value.equals("0") && !value.equals("")) {
					throw new AppException("0", "当前拨款单类型已存在拨款单数据，不能取消核算要素：" + column + "！", "");
				}
			}
		}
		return oldPayType;
	}
	/**
	 * 取根据id找到对应的主对象
	 * 
	 * @param paytypeid
	 *            拨款单类型id
	 * @return 拨款单类型定义对象
	 */
	private FmPayTypeDTO findFmPayType(int paytypeid) {
		return theFmPayTypeDAO.findFmPayType(paytypeid);
	}
	/**
	 * Both job-number methods delegate per pay-type id to the DAO.
	 */
	public int findMaxJobNo(int payTypeId){
		return this.theFmPayTypeDAO.findMaxJobNo(payTypeId);
	}
	public void updateMaxJobNo(int payTypeId){
		this.theFmPayTypeDAO.updateMaxJobNo(payTypeId);
	}
	
}
