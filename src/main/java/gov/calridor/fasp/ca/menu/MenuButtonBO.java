/*
 * Manages the links between menus and buttons, each link being a MenuButtonDTO tied to an action
 * description id, by building HQL strings and passing them to the injected IMenuButtonDAO. The DAO
 * must be set through the setter before any other method is called. createActionMenuButton
 * resolves the button id from a function id and the menu id from a vchtypeid before saving the
 * link. getButtonInfo joins links with their buttons and flattens each pair into a map.
 */
package gov.calridor.fasp.ca.menu;

import gov.calridor.framework.log.LogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class MenuButtonBO {
    private IMenuButtonDAO menubuttonDAO;
    LogHelper logger = new LogHelper(this.getClass().getName());
    public void setMenubuttonDAO(IMenuButtonDAO menubuttonDAO) {
        this.menubuttonDAO = menubuttonDAO;
    }

    /**
     * Returns the same object the caller passed in after the DAO has stored it.
     */
    public MenuButtonDTO create(MenuButtonDTO button) {
        menubuttonDAO.create(button);
        return button;
    }

    public MenuButtonDTO update(MenuButtonDTO button) {
        menubuttonDAO.update(button);
        return button;
    }

    public void delete(MenuButtonDTO button) {
        menubuttonDAO.delete(button);
    }

    /**
     * Takes a whole HQL query string, and the count comes back from the DAO unchanged.
     */
    public int delete(String queryString) {
        return menubuttonDAO.delete(queryString);
    }

    public int deleteByActionDescId(int actiondescid) {
        StringBuffer query = new StringBuffer();
        // The id is appended directly as an integer, so 7 gives "from MenuButtonDTO mb where
        // mb.actiondescid = 7".
        query.append("from MenuButtonDTO mb where mb.actiondescid = ");
        query.append(actiondescid);
        return menubuttonDAO.delete(query.toString());
    }

    public MenuButtonDTO createActionMenuButton(int actiondescid, int funcid, int vchtypeid) {
        String query = "from ButtonDTO button where button.functionid = ?";
        // Takes the first button whose functionid matches; if none matches, next() on the empty
        // result throws NoSuchElementException and no link is created.
        ButtonDTO button = ((ButtonDTO) menubuttonDAO.find(query, new Integer(funcid)).iterator().next());
        String menuQuery = "from MenuDTO menu where menu.vchtypeid = ?";
        // Same first-match rule for the menu, looked up by vchtypeid rather than by id.
        MenuDTO menu = ((MenuDTO) menubuttonDAO.find(menuQuery, new Integer(vchtypeid)).iterator().next());
        MenuButtonDTO menubutton = new MenuButtonDTO();
        // Only the action, button and menu ids are set; buttonorder keeps its default.
        menubutton.setActiondescid(new Integer(actiondescid));
        menubutton.setButtonid(button.getButtonid());
        menubutton.setMenuid(menu.getMenuid());
        // Goes through this class's create, so the link is saved by the same DAO call as a direct
        // create.
        this.create(menubutton);
        return menubutton;
    }
    public List getButtonInfo(int menuid) {
        List ret = new ArrayList();
        StringBuffer query = new StringBuffer();

        // Selecting two entities yields one Object[] per row in select order, with the link first
        // and then the button.
        query.append("select mebu,bu from MenuButtonDTO mebu,ButtonDTO bu ");
        query.append(" where mebu.buttonid = bu.buttonid ");
        query.append(" and mebu.menuid = ").append(menuid);

        List list = menubuttonDAO.find(query.toString());

        // A null or empty result still returns an empty list, never null.
        if (list != null && list.size() > 0) {
            Iterator iter = list.iterator();
            while (iter.hasNext()) {
                // each row holds the menu-button link and its button
                Object[] obj = (Object[]) iter.next();
                MenuButtonDTO m = (MenuButtonDTO) obj[0];
                ButtonDTO b = (ButtonDTO) obj[1];
                // Each map merges the link's ids with the button's fields under fixed keys, so
                // callers read values by name rather than through two DTO types.
                HashMap map = new HashMap();
                map.put("menuid", new Integer(m.getMenuid()));
                map.put("buttonid", new Integer(m.getButtonid()));
                map.put("actiondescid", m.getActiondescid());
                map.put("buttonorder", m.getButtonorder());
                map.put("vchtypeid", new Integer(b.getVchtypeid()));
                map.put("functionid", new Integer(b.getFunctionid()));
                map.put("code", b.getCode());
                map.put("name", b.getName());
                map.put("wholename", b.getWholename());
                map.put("icon", b.getIcon());
                map.put("hint", b.getHint());
                map.put("webform", b.getWebform());

                ret.add(map);
            }
            return ret;
        }
        return ret;
    }

}
