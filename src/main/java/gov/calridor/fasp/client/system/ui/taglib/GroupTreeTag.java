/*
 * Writes a dTree JavaScript tree into the page from a list of GroupTreeNodeDTO objects stored as a
 * request attribute. setPageContext caches the writer, request, response, session and servlet
 * context before doEndTag runs. doEndTag emits the stylesheet and dtree.js links under the context
 * path, creates a tree object d and applies only the configuration and icon attributes that were
 * set. It then adds a root with id 0 and one d.add call per node before writing the tree into the
 * document.
 */
package gov.calridor.fasp.client.system.ui.taglib;

import gov.calridor.fasp.client.system.ui.dto.GroupTreeNodeDTO;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

public class GroupTreeTag extends TagSupport {

	private static final long serialVersionUID = -5319072209983110458L;
	protected JspWriter out;
	protected ServletContext servletContext;
	protected HttpServletRequest request;
	protected HttpServletResponse response;
	protected HttpSession session;
	/**
	 * This private field hides the id declared in TagSupport, so getId and setId here use only
	 * this one; it is written quoted as the first dTree constructor argument.
	 */
	private String id;
	/**
	 * Written quoted as the second dTree constructor argument.
	 */
	private String sImgPath;
	/**
	 * Written unquoted as the third constructor argument, so it must already be valid JavaScript
	 * such as a literal or a function name.
	 */
	private String action;
	/**
	 * Written unquoted into d.config.useCookies, so it should be a JavaScript boolean such as true
	 * or false; null leaves the value that dtree.js sets.
	 */
	private String useCookies;
	private String iconRoot;
	private String iconFolder;
	private String iconFolderOpen;
	/**
	 * Each icon attribute that is not null replaces the matching d.icon entry as a single-quoted
	 * string; a null one keeps the value that dtree.js sets.
	 */
	private String iconNode;
	private String iconEmpty;
	private String iconLine;
	private String iconJoin;
	private String iconJoinBottom;
	private String iconPlus;
	private String iconPlusBottom;
	private String iconMinus;
	private String iconMinusBottom;
	private String iconNlPlus;
	private String iconNlMinus;
	/**
	 * Name of the request attribute holding the node List; the attribute must be present when
	 * doEndTag runs, because the list is iterated without a null check.
	 */
	private String collection;

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getIconRoot() {
		return iconRoot;
	}

	public void setIconRoot(String iconRoot) {
		this.iconRoot = iconRoot;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSImgPath() {
		return sImgPath;
	}

	public void setSImgPath(String imgPath) {
		sImgPath = imgPath;
	}

	public String getUseCookies() {
		return useCookies;
	}

	public void setUseCookies(String useCookies) {
		this.useCookies = useCookies;
	}

	/**
	 * Caches the page objects before calling the superclass so they are ready when doEndTag runs;
	 * the container calls this before the attribute setters and doEndTag.
	 */
	public void setPageContext(PageContext pagecontext) {
		out = pagecontext.getOut();
		request = (HttpServletRequest) pagecontext.getRequest();
		response = (HttpServletResponse) pagecontext.getResponse();
		session = pagecontext.getSession();
		servletContext = pagecontext.getServletContext();
		super.setPageContext(pagecontext);
	}

	public int doEndTag() {
		try {
			out
					.println(new StringBuilder(
							"<link type=\"text/css\" rel=\"stylesheet\" href=\"")
							.append(request.getContextPath()).append(
									"/style/dtree.css\" />").toString());
			out.println(new StringBuilder(
					"<script type=\"text/javascript\" src=\"").append(
					request.getContextPath())
					.append("/js/dtree.js\"></script>").toString());
			out.println("<script type=\"text/javascript\">");
			// With id tree, image path img and action false this writes d = new
			// dTree('tree','img',false);.
			out.println(new StringBuilder("d = new dTree('").append(id).append(
					"','").append(sImgPath).append("',").append(action)
					.append(");").toString());

			if (useCookies != null) {
				out.println(new StringBuilder(
						"d.config.useCookies = ")
						.append(useCookies).append(";").toString());
			}
			if (iconRoot != null) {
				out.println(new StringBuilder("d.icon.root = '").append(
						iconRoot).append("';").toString());
			}
			if (iconFolder != null) {
				out
						.println(new StringBuilder("d.icon.folder = '").append(
								iconFolder).append("';").toString());
			}
			if (iconFolderOpen != null) {
				out.println(new StringBuilder("d.icon.folderOpen = '").append(
						iconFolderOpen).append("';").toString());
			}
			if (iconNode != null) {
				out
						.println(new StringBuilder("d.icon.node = '").append(
								iconNode).append("';").toString());
			}
			if (iconEmpty != null) {
				out
						.println(new StringBuilder("d.icon.empty = '").append(
								iconEmpty).append("';").toString());
			}
			if (iconLine != null) {
				out
						.println(new StringBuilder("d.icon.line = '").append(
								iconLine).append("';").toString());
			}
			if (iconJoin != null) {
				out
						.println(new StringBuilder("d.icon.join = '").append(
								iconJoin).append("';").toString());
			}
			if (iconJoinBottom != null) {
				out.println(new StringBuilder("d.icon.joinBottom = '").append(
						iconJoinBottom).append("';").toString());
			}
			if (iconPlus != null) {
				out.println(new StringBuilder("d.icon.plus = '").append(
						iconPlus).append("';").toString());
			}
			if (iconPlusBottom != null) {
				out.println(new StringBuilder("d.icon.plusBottom = '").append(
						iconPlusBottom).append("';").toString());
			}
			if (iconMinus != null) {
				out.println(new StringBuilder("d.icon.minus = '").append(
						iconMinus).append("';").toString());
			}
			if (iconMinusBottom != null) {
				out.println(new StringBuilder("d.icon.minusBottom = '").append(
						iconMinusBottom).append("';").toString());
			}
			if (iconNlPlus != null) {
				out.println(new StringBuilder("d.icon.nlPlus = '").append(
						iconNlPlus).append("';").toString());
			}
			if (iconNlMinus != null) {
				out.println(new StringBuilder("d.icon.nlMinus = '").append(
						iconNlMinus).append("';").toString());
			}
			// Node 0 with parent -1 is the root, so DTO nodes whose pid is 0 appear directly under
			// it.
			out.println("d.add(0,-1,'');");
			List nodeList = (List) request.getAttribute(collection);
			Iterator it = nodeList.iterator();
			while (it.hasNext()) {
				GroupTreeNodeDTO groupTreeNodeDTO = (GroupTreeNodeDTO) it
						.next();
				// Id and pid are printed unquoted, as numbers, while name and url go through
				// QueryFormTag.escapeJs inside single quotes.
				out.print("d.add(");
				out.print(groupTreeNodeDTO.getId());
				out.print(",");
				out.print(groupTreeNodeDTO.getPid());
				out.print(",'");
				out.print(QueryFormTag.escapeJs(groupTreeNodeDTO.getName()));
				out.print("','");
				// A null or blank url is written as #.
				if (groupTreeNodeDTO.getUrl() == null
						|| "".equals(groupTreeNodeDTO.getUrl().trim())) {
					out.print("#");
				} else {
					out.print(QueryFormTag.escapeJs(groupTreeNodeDTO.getUrl()));
				}
				out.print("',");
				// The JavaScript object is inserted raw when non-blank, otherwise as the empty
				// literal ''. For example id 5, pid 0, name Finance, no url and no object gives
				// d.add(5,0,'Finance','#','');.
				String obj = groupTreeNodeDTO.getJavaScriptObj();
				if (obj == null || "".equals(obj.trim())) {
					out.print("''");
				} else {
					out.print(obj);
				}
				out.println(");");
			}
			// document.write(d) relies on the dTree object turning itself into HTML text when
			// converted to a string.
			out.println("document.write(d);");
			out.println("</script>");

			return EVAL_PAGE;
		} catch (IOException e) {
			// The IOException is rethrown unchecked, carrying only its text.
			throw new RuntimeException(e.toString());
		}
	}

	public String getCollection() {
		return collection;
	}

	/**
	 * Stores only the attribute name; the List itself is looked up in the request each time
	 * doEndTag runs.
	 */
	public void setCollection(String collection) {
		this.collection = collection;
	}

	public String getIconEmpty() {
		return iconEmpty;
	}

	public void setIconEmpty(String iconEmpty) {
		this.iconEmpty = iconEmpty;
	}

	public String getIconFolderOpen() {
		return iconFolderOpen;
	}

	public void setIconFolderOpen(String iconFolderOpen) {
		this.iconFolderOpen = iconFolderOpen;
	}

	public String getIconJoin() {
		return iconJoin;
	}

	public void setIconJoin(String iconJoin) {
		this.iconJoin = iconJoin;
	}

	public String getIconJoinBottom() {
		return iconJoinBottom;
	}

	public void setIconJoinBottom(String iconJoinBottom) {
		this.iconJoinBottom = iconJoinBottom;
	}

	public String getIconLine() {
		return iconLine;
	}

	public void setIconLine(String iconLine) {
		this.iconLine = iconLine;
	}

	public String getIconMinus() {
		return iconMinus;
	}

	public void setIconMinus(String iconMinus) {
		this.iconMinus = iconMinus;
	}

	public String getIconMinusBottom() {
		return iconMinusBottom;
	}

	public void setIconMinusBottom(String iconMinusBottom) {
		this.iconMinusBottom = iconMinusBottom;
	}

	public String getIconNlMinus() {
		return iconNlMinus;
	}

	public void setIconNlMinus(String iconNlMinus) {
		this.iconNlMinus = iconNlMinus;
	}

	public String getIconNlPlus() {
		return iconNlPlus;
	}

	public void setIconNlPlus(String iconNlPlus) {
		this.iconNlPlus = iconNlPlus;
	}

	public String getIconNode() {
		return iconNode;
	}

	public void setIconNode(String iconNode) {
		this.iconNode = iconNode;
	}

	public String getIconPlus() {
		return iconPlus;
	}

	public void setIconPlus(String iconPlus) {
		this.iconPlus = iconPlus;
	}

	public String getIconPlusBottom() {
		return iconPlusBottom;
	}

	public void setIconPlusBottom(String iconPlusBottom) {
		this.iconPlusBottom = iconPlusBottom;
	}

	public String getIconFolder() {
		return iconFolder;
	}

	public void setIconFolder(String iconFolder) {
		this.iconFolder = iconFolder;
	}
}
