/*
 * Validates billboard announcements and stores them through BillBoardManagerDAO, which has to be
 * injected with setDao before any call. Each write method first fills in the server-side fields it
 * owns. It then runs checkBillBoardDTO with an action code ('1' add, '2' edit, '3' delete) and
 * calls the DAO only if no BillBoardAppException was thrown. The edit and delete checks read the
 * stored row by GUID, so they query the database before the write itself. The query methods treat
 * null, empty and the literal text "null" as missing, and either reject that input or pass null
 * through to the DAO.
 */
package gov.calridor.fasp2.portal.service;

import gov.calridor.fasp2.ca.user.dto.UserDTO;
import gov.calridor.fasp2.portal.appexception.BillBoardAppException;
import gov.calridor.fasp2.portal.dao.BillBoardManagerDAO;
import gov.calridor.fasp2.portal.dto.BillBoardDTO;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BillBoardService implements IBillBoardService {
    private BillBoardManagerDAO dao;
    /**
     * Action codes that match the '1', '2' and '3' literals the write methods pass to
     * checkBillBoardDTO.
     */
    private static final String ACTION_ADD_BILLBOARD = "1";
    private static final String ACTION_EDIT_BILLBOARD = "2";
    private static final String ACTION_DELETE_BILLBOARD = "3";

    public BillBoardService() {
    }

    public BillBoardManagerDAO getDao() {
        return this.dao;
    }

    public void setDao(BillBoardManagerDAO aDao) {
        this.dao = aDao;
    }

    /**
     * GUID, create time and creator are filled in here before validation, so callers only supply
     * title, effective time, expiration time and the appendix flag; type is forced to "0" on every
     * add.
     */
    public void addBillBoard(BillBoardDTO billBoardDTO) throws BillBoardAppException {
        billBoardDTO.setGUID();
        billBoardDTO.setCreatetime();
        UserDTO user = SecureUtil.getAuthUser().getUser();
        // A null user fails with a null error code before anything is validated or written.
        if(user != null && !"".equals(user)) {
            billBoardDTO.setCreateBy(user.getName());
            billBoardDTO.setLastUpdateTime();
            billBoardDTO.setType("0");

            try {
                this.checkBillBoardDTO(billBoardDTO, "1");
                this.dao.addBillBoard(billBoardDTO);
            } catch (BillBoardAppException e) {
                e.printStackTrace();
                throw new BillBoardAppException(e.getCode(), e.getMessage());
            }
        } else {
            throw new BillBoardAppException((String)null, "用户信息异常");
        }
    }

    /**
     * Wraps the GUID in a bare DTO only so the action '3' check can confirm the row exists before
     * the DAO delete.
     */
    public void deleteBillBoard(String guid) throws BillBoardAppException {
        try {
            if(guid == null || "".equals(guid) || "null".equals(guid)) {
                throw new BillBoardAppException("PORTAL_BILLBOARD_0002", "公告编码为空");
            }

            BillBoardDTO billBoardDTO = new BillBoardDTO();
            billBoardDTO.setGUID(guid);
            this.checkBillBoardDTO(billBoardDTO, "3");
            this.dao.deleteBillBoard(guid);
        } catch (BillBoardAppException e) {
            e.printStackTrace();
            throw new BillBoardAppException(e.getCode(), e.getMessage());
        }
    }

    /**
     * Does not set createBy, so the DTO must carry the creator exactly as stored; the action '2'
     * check compares it with the database row and rejects any difference with
     * PORTAL_BILLBOARD_0011.
     */
    public void updateBillBoard(BillBoardDTO billBoardDTO) throws BillBoardAppException {
        billBoardDTO.setLastUpdateTime();
        billBoardDTO.setType("0");

        try {
            this.checkBillBoardDTO(billBoardDTO, "2");
            this.dao.updateBillBoard(billBoardDTO);
        } catch (BillBoardAppException e) {
            e.printStackTrace();
            throw new BillBoardAppException(e.getCode(), e.getMessage());
        }
    }

    /**
     * True only when Integer.valueOf accepts the whole string: "20" passes, while "abc", " 20"
     * with a leading space, or "3000000000" (above Integer.MAX_VALUE) fail.
     */
    private boolean CheckNumber(String number) {
        try {
            Integer.valueOf(number);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A null, empty or "null" count reaches the DAO as null; any other value must parse as an int,
     * e.g. "15" is forwarded as the string "15" and "15a" throws with a null error code.
     */
    public List getAllBillBoards(String year, String province, String number) throws BillBoardAppException {
        if(number != null && !"".equals(number) && !"null".equals(number)) {
            if(this.CheckNumber(number)) {
                return this.dao.getAllBillBoards(year, province, number);
            } else {
                throw new BillBoardAppException((String)null, "查询条数异常");
            }
        } else {
            return this.dao.getAllBillBoards(year, province, (String)null);
        }
    }

    public List getBillBoardsByGuid(String guid, String year, String province) throws BillBoardAppException {
        if(guid != null && !"".equals(guid) && !"null".equals(guid)) {
            return this.dao.getBillBoardsByGuid(guid, year, province);
        } else {
            throw new BillBoardAppException((String)null, "查询条件异常，公告编码为空");
        }
    }

    public List getBillBoardsByCreateTime(String createtime, String year, String province) throws BillBoardAppException {
        if(createtime != null && !"".equals(createtime) && !"null".equals(createtime)) {
            return this.dao.getBillBoardsByCreateTime(createtime, year, province);
        } else {
            throw new BillBoardAppException("查询条件异常，公告创建时间为空");
        }
    }

    /**
     * Stops at the first failed rule, so a DTO missing several fields reports only the earliest
     * code in check order; an action other than '1', '2' or '3' checks nothing beyond the null
     * DTO.
     */
    private void checkBillBoardDTO(BillBoardDTO dto, String action) throws BillBoardAppException {
        if(dto == null) {
            throw new BillBoardAppException("PORTAL_BILLBOARD_0001", "公告信息不能为空");
        } else {
            Object list;
            if("1".equals(action)) {
                // An add needs every field present, checked in this order: GUID 0002, title 0003,
                // creator 0004, effective time 0005, expiration time 0006, appendix flag 0007.
                if(dto.getGuid() == null || "".equals(dto.getGuid()) || "null".equals(dto.getGuid())) {
                    throw new BillBoardAppException("PORTAL_BILLBOARD_0002", "公告信息编码(GUID)不能为空");
                }

                if(dto.getTitle() == null || "".equals(dto.getTitle()) || "null".equals(dto.getTitle())) {
                    throw new BillBoardAppException("PORTAL_BILLBOARD_0003", "公告信息标题(TITLE)不能为空");
                }

                if(dto.getCreateBy() == null || "".equals(dto.getCreateBy()) || "null".equals(dto.getCreateBy())) {
                    throw new BillBoardAppException("PORTAL_BILLBOARD_0004", "公告信息创建人(CREATEBY)不能为空");
                }

                if(dto.getEffectiveTime() == null || "".equals(dto.getEffectiveTime()) || "null".equals(dto.getEffectiveTime())) {
                    throw new BillBoardAppException("PORTAL_BILLBOARD_0005", "公告信息发布时间(EFFECTIVETIME)不能为空");
                }

                if(dto.getExpirationTime() == null || "".equals(dto.getExpirationTime()) || "null".equals(dto.getExpirationTime())) {
                    throw new BillBoardAppException("PORTAL_BILLBOARD_0006", "公告信息失效时间(EXPIRATIONTIME)不能为空");
                }

                if(dto.getIsAppendix() == null || "".equals(dto.getIsAppendix()) || "null".equals(dto.getIsAppendix())) {
                    throw new BillBoardAppException("PORTAL_BILLBOARD_0007", "公告信息是否有附件(ISAPPENDIX)不能为空");
                }
            } else if("2".equals(action)) {
                list = new ArrayList();
                if(dto.getGuid() == null || "".equals(dto.getGuid()) || "null".equals(dto.getGuid())) {
                    throw new BillBoardAppException("PORTAL_BILLBOARD_0002", "公告信息编码(GUID)不能为空");
                }

                String guid = dto.getGuid();
                // Doubles each single quote so the GUID stays inside the SQL string literal, e.g.
                // a'b becomes 'a''b'.
                list = this.dao.queryForList("SELECT * FROM PORTAL_T_BILLBOARD T WHERE T.GUID=\'" + guid.replace("'", "''") + "\'");
                if(((List)list).size() <= 0) {
                    throw new BillBoardAppException("PORTAL_BILLBOARD_0008", "数据异常，查询不到原始数据");
                }

                // Only the first matching row is compared, and its values are read under the
                // lower-case keys guid and createby.
                Map oldDtoMap = (Map)((List)list).get(0);
                if(oldDtoMap == null || oldDtoMap.isEmpty()) {
                    throw new BillBoardAppException("PORTAL_BILLBOARD_0009", "数据异常，公告消息不存在");
                }

                if(!oldDtoMap.get("guid").equals(dto.getGuid())) {
                    throw new BillBoardAppException("PORTAL_BILLBOARD_0010", "公告信息不能修改公告编码(GUID)");
                }

                if(dto.getTitle() == null || "".equals(dto.getTitle()) || "null".equals(dto.getTitle())) {
                    throw new BillBoardAppException("PORTAL_BILLBOARD_0003", "公告信息标题(TITLE)不能为空");
                }

                if(!oldDtoMap.get("createby").equals(dto.getCreateBy())) {
                    throw new BillBoardAppException("PORTAL_BILLBOARD_0011", "公告信息不能修改创建人(CREATEBY)");
                }

                if(dto.getEffectiveTime() == null || "".equals(dto.getEffectiveTime()) || "null".equals(dto.getEffectiveTime())) {
                    throw new BillBoardAppException("PORTAL_BILLBOARD_0005", "公告信息发布时间(EFFECTIVETIME)不能为空");
                }

                if(dto.getExpirationTime() == null || "".equals(dto.getExpirationTime()) || "null".equals(dto.getExpirationTime())) {
                    throw new BillBoardAppException("PORTAL_BILLBOARD_0006", "公告信息失效时间(EXPIRATIONTIME)不能为空");
                }

                if(dto.getIsAppendix() == null || "".equals(dto.getIsAppendix()) || "null".equals(dto.getIsAppendix())) {
                    throw new BillBoardAppException("PORTAL_BILLBOARD_0007", "公告信息是否有附件(ISAPPENDIX)不能为空");
                }
            } else if("3".equals(action)) {
                list = new ArrayList();
                if(dto.getGuid() == null || "".equals(dto.getGuid()) || "null".equals(dto.getGuid())) {
                    throw new BillBoardAppException("PORTAL_BILLBOARD_0002", "公告信息编码(GUID)不能为空");
                }

                String guid = dto.getGuid();
                list = this.dao.queryForList("SELECT * FROM PORTAL_T_BILLBOARD T WHERE T.GUID=\'" + guid.replace("'", "''") + "\'");
                if(((List)list).size() <= 0) {
                    throw new BillBoardAppException("PORTAL_BILLBOARD_0008", "数据异常，查询不到原始数据");
                }
            }

        }
    }
}
