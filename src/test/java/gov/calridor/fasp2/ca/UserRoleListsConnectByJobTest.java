/*
 * Creates a role and a user in division 87, links them, and checks that the role-user and
 * user-role lists return them with their division and up-agency rows, the link marked checked.
 * Every call goes through MenuTreeConnectByJobTest.rcp, which logs in each time. record and guid
 * are also used by CaServiceTest and UserImportJobTest to pick one object out of a JSON list.
 */
package gov.calridor.fasp2.ca;

import static gov.calridor.fasp2.ca.MenuTreeConnectByJobTest.rcp;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** CONNECT BY: the unit role-user and user-role lists walk the role's division down and up, an agency walks up. */
public class UserRoleListsConnectByJobTest {
	static final String ROLES = "gov.calridor.fasp2.ca.role.component.RoleComponentService";
	static final String USERS = "gov.calridor.fasp2.ca.user.component.UserComponentService";
	static final String LISTS = "gov.calridor.fasp2.ca.user.component.UserRoleComponentService";

	/**
	 * Finds the first brace-delimited object that contains the exact code, returning "" when none
	 * matches; an object that itself contains braces cannot match.
	 */
	static String record(String list, String code) {
		Matcher m = Pattern.compile("\\{[^{}]*\"code\":\"" + code + "\"[^{}]*\\}").matcher(list);
		return m.find() ? m.group() : "";
	}

	/**
	 * The greedy match takes the last guid field in the record, and an empty record gives "".
	 */
	static String guid(String record) {
		return record.replaceAll(".*\"guid\":\"([^\"]*)\".*", "$1");
	}

	@Test
	public void roleUsersAndUserRolesAreListedWithTheDivisions() throws Exception {
		rcp(ROLES, "saveRoleMap", "[{adddata:[{code:'E36R1',name:'e36',roletype:'-1',status:'1',admdiv:'87',rolelevel:'0'}],editdata:[]}]");
		rcp(USERS, "saveUserDatas", "[{adddata:[{code:'e36u1',name:'e36',usertype:-1,admintype:3,status:'1',admdiv:'87',upagencyid:'87',loginmode:2}],editdata:[]}]");
		String role = guid(record(rcp(ROLES, "findRoleDatas", "[{pageid:-1,lefttree:'87'}]"), "E36R1"));
		String user = guid(record(rcp(USERS, "findUserDatas", "[{pageid:-1,sql:'1=1'}]"), "e36u1"));
		// data and users both carry the one user guid.
		rcp(LISTS, "saveRoleUser", "[{role:'" + role + "',data:['" + user + "'],users:['" + user + "']}]");
		String users = rcp(LISTS, "getUserDatas", "[{ufore:1,pageid:-1,role:'" + role + "',sql:'1=1'}]");
		assertTrue(users, users.contains("[\"8700\",\"8700\",\"中央\",\"87\"]") && users.contains("\"upagency\":[[\"87\",\"87\",\"财政部\",\"0\"]]"));
		// checked 1 on e36u1 shows the link saved above.
		assertTrue(users, record(users, "e36u1").contains("\"checked\":1"));
		String roles = rcp(LISTS, "getRoleDatas", "[{ufore:0,user:'" + user + "',sql:'1=1'}]");
		assertTrue(roles, record(roles, "E36R1").contains("\"checked\":1"));
		// Walking up from agency 001001 must return both 001001 and its parent 001.
		String up = rcp(USERS, "effectAgency", "[{pageid:1,agency:'001001'}]");
		assertTrue(up, up.contains("[\"001\",\"001\",\"财政部\",\"0\"]") && up.contains("[\"001001\",\"001001\",\"财政部机关\",\"001\"]"));
	}
}
