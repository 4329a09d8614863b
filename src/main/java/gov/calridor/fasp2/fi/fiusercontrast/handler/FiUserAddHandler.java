/*
 * Listens for user registration messages and creates user contrast rows linking each new user to
 * the join platform found from the user's province and year. A single UserDTO gets one row only
 * when its usercontrast attribute is present and false; a list gets a row for each user whose
 * attribute is absent or false, saved in one batch. Every AppException is caught and printed, so
 * the message is consumed without the sender seeing the failure.
 */
package gov.calridor.fasp2.fi.fiusercontrast.handler;

import com.zenmelin.framework.communication.Message;
import com.zenmelin.framework.communication.handler.IMessageHandler;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.ca.user.dto.UserDTO;
import gov.calridor.fasp2.fi.fijoin.dto.FIJoinDTO;
import gov.calridor.fasp2.fi.fijoin.service.IFIJoinService;
import gov.calridor.fasp2.fi.fiusercontrast.dao.FiUserContrastDAO;
import gov.calridor.fasp2.fi.fiusercontrast.dto.FiUserContrastDTO;
import gov.calridor.fasp2.fi.util.FiUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户添加监听器
 */
public class FiUserAddHandler implements IMessageHandler {

    /**
     * Both collaborators are looked up from the service factory when the handler is instantiated,
     * so the beans must exist by then.
     */
    FiUserContrastDAO userContrastDAO = (FiUserContrastDAO) ServiceFactory.getBean("fasp2.fi.fiusercontrastdao");
    IFIJoinService joinService = (IFIJoinService) ServiceFactory.getBean("fasp2.fi.fijoinservice");

    @Override
    public Object handleSyncMessage(Message message) {
        return null;
    }

    @Override
    public void handleAsyncMessage(Message message) {
        Object object = message.getContent();
        if (object instanceof UserDTO) {
            // 注册用户时候创建一条对接用户记录，默认和系统所在平台对接
            UserDTO userDTO = (UserDTO) object;
            String province = userDTO.getProvince();
            Integer year = userDTO.getYear();

            // usercontrast must hold a Boolean when present, or the cast below fails; here an
            // absent value creates no row, unlike the list branch.
            Object obj = userDTO.get("usercontrast");
            if (!FiUtil.checkIsNull(obj)) {
                boolean flag = (boolean) obj;
                if (!flag) {
                    String localUserGuid = userDTO.getGuid();
                    try {
                        // The sequence value is drawn before the join lookup, so a missing join
                        // still consumes one.
                        Integer joinuseritemid = userContrastDAO.getPlateSequence();
                        FiUserContrastDTO fiUserContrastDTO = new FiUserContrastDTO();
                        fiUserContrastDTO.setGuid(fiUserContrastDTO.loadSysGuid8());
                        fiUserContrastDTO.setLocaluserguid(localUserGuid);
                        fiUserContrastDTO.setJoinuseritemid(joinuseritemid);
                        String joincode = FiUtil.generateFijoinCode(province, year);
                        FIJoinDTO fiJoinDTO = joinService.getFIJoinByCode(joincode);
                        // A province and year with no join record abort this user's row; the
                        // exception is only printed below.
                        if (fiJoinDTO == null) {
                            throw new AppException("用户新增消息接收异常", "未对接的财年和财政");
                        }

                        fiUserContrastDTO.setJoinguid(fiJoinDTO.getGuid());
                        userContrastDAO.saveFiUserContrast(fiUserContrastDTO);
                    } catch (AppException e) {
                        e.printStackTrace();
                    }

                }
            }

        } else if (object instanceof List) {
            List<UserDTO> userList = (List<UserDTO>) object;
            List<FiUserContrastDTO> contrastUserList = new ArrayList<FiUserContrastDTO>();
            try {
                for (UserDTO userDTO : userList) {
                    String province = userDTO.getProvince();
                    Integer year = userDTO.getYear();
                    String joinguid = null;
                    String joincode = FiUtil.generateFijoinCode(province, year);
                    // The join lookup runs before the usercontrast check, so even a user who would
                    // be skipped needs a join record for its province and year.
                    FIJoinDTO fiJoinDTO = joinService.getFIJoinByCode(joincode);
                    if (fiJoinDTO == null) {
                        // One user without a join record ends the loop before saveAll, so no row
                        // from this batch is saved.
                        throw new AppException("用户新增消息接收异常", "未对接的财年和财政");
                    }
                    joinguid = fiJoinDTO.getGuid();
                    // 注册用户时候创建一条对接用户记录，默认和系统所在平台对接
                    Object obj = userDTO.get("usercontrast");
                    if (!FiUtil.checkIsNull(obj)) {
                        boolean flag = (boolean) obj;
                        // True means the user needs no default row; absent or false falls through
                        // and gets one.
                        if (flag) {
                            continue;
                        }
                    }
                    FiUserContrastDTO userContrastDTO = new FiUserContrastDTO();
                    userContrastDTO.setGuid(userContrastDTO.loadSysGuid8());
                    userContrastDTO.setLocaluserguid(userDTO.getGuid());
                    userContrastDTO.setJoinuseritemid(userContrastDAO.getPlateSequence());
                    userContrastDTO.setJoinguid(joinguid);
                    contrastUserList.add(userContrastDTO);
                }
                userContrastDAO.saveAll(contrastUserList);
            } catch (AppException e) {
                e.printStackTrace();
            }

        }
    }
}
