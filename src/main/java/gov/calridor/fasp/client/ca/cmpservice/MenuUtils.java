/*
 * Orders a flat list of menu DTOs depth-first for a tree: each level-1 menu comes right after the
 * one before it, followed by all its descendants.
 */
package gov.calridor.fasp.client.ca.cmpservice;

import gov.calridor.fasp.ca.menu.MenuDTO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MenuUtils {
	
	public static List setMenuTreeList(List list) {
		List treeList = new ArrayList();
		Iterator iterator = list.iterator();
		while (iterator.hasNext()) {
			MenuDTO menudto = (MenuDTO) iterator.next();
			if (menudto.getLevelno() != null&&menudto.getLevelno().equals(1)) {
				treeList.add(menudto);
				getSubTreeList(treeList, menudto, list);
			}
		}
		return treeList;
	}

	/**
	 * Scans the whole list for each node and recurses into each child found. Descendants are added
	 * in the order they appear in the input.
	 */
	private static void getSubTreeList(List treeList, MenuDTO menudto, List list) {
		Iterator it = list.iterator();
		while (it.hasNext()) {
			MenuDTO tempdto = (MenuDTO) it.next();
			if (tempdto.getParentid() == menudto.getMenuid()) {
				treeList.add(tempdto);
				getSubTreeList(treeList, tempdto, list);
			}
		}
	}

	public static void main(String[] args) {

	}
}
