/*
 * Handles the logged-in user's password change and logout as action methods that return result
 * names. execute checks the submitted old and new passwords against the current user from
 * SecureUtil before handing the change to the injected SecService. logout clears the current user
 * from both SecureUtil and the session.
 */
package gov.calridor.fasp.client.user;

import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.client.common.action.BaseActionSupport;
import gov.calridor.fasp.sec.bpo.SecService;
import gov.calridor.fasp.sec.util.EncryptUtil;
import gov.calridor.fasp.sec.util.SecureUtil;

/**
 * 用户修改密码及登出的Action类
 *
 */
public class UserAction extends BaseActionSupport
{
    private static final long serialVersionUID = 1L;

    private SecService secService;

    /**
     * @return the secService
     */
    public SecService getSecService()
    {
        return secService;
    }

    /**
     * @param secService the secService to set
     */
    public void setSecService(SecService secService)
    {
        this.secService = secService;
    }

    /**
     * The checks run in a fixed order and the first failure wins, setting errmsg and returning
     * "error"; errmsg also carries the message on success.
     */
    public String execute() throws Exception
    {
        String oldPass = request.getParameter("oldpass");
        String newPass = request.getParameter("newpass");
        String newPass1 = request.getParameter("newpass1");

        UserDTO userdto = SecureUtil.getCurrentUser();
        setMenus();
        if (newPass == null) // 没有提交过
        {
            // Returning here before any other check lets the first visit show the form without an
            // error.
            return "input";
        } else if (oldPass.equals("")) {
            request.setAttribute("errmsg", "请输入旧密码");
            return "error";
        } else if (newPass.equals("")) {
            request.setAttribute("errmsg", "请输入新密码");
            return "error";
        } else if (!newPass.equals(newPass1)) {
            request.setAttribute("errmsg", "两次输入的新密码不一致");
            return "error";
        } else if (userdto.getPassword().length() == 32) {
            String oldPassword = EncryptUtil.hash(oldPass);
            if (!oldPassword.equals(userdto.getPassword())) {
                request.setAttribute("errmsg", "旧密码不正确");
                return "error";
            }
        } else if (!oldPass.equals(userdto.getPassword())) {
            request.setAttribute("errmsg", "旧密码不正确");
            return "error";
        }

        try {
            secService.changePassword(oldPass, newPass);
            request.setAttribute("errmsg", "密码修改成功");
            return "success";
        } catch (Exception e) {
            // On failure the exception text goes into errmsg and the form view is shown again, not
            // the error view.
            request.setAttribute("errmsg", e.toString());
            return "input";
        }
    }

    /**
     * 登出
     */
    public String logout() throws Exception {
        SecureUtil.removeCurrentUser();
        request.getSession().removeAttribute("currentuser");
        setMenus();
        return "success";
    }

    private void setMenus() throws Exception {

    }
}
