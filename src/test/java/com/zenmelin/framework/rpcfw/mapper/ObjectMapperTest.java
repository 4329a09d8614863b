/*
 * Round-trips values through the rpc mapper. ObjectReader turns an object into a literal and, for
 * beans, a structure. ObjectWriter builds the object back either from the literal alone or from
 * structure plus value. The untyped path is checked on maps, lists, numbers, nulls and escapes,
 * and the typed path on a nested bean. A literal with an unclosed bracket must raise
 * ParseException.
 */
package com.zenmelin.framework.rpcfw.mapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class ObjectMapperTest {

	public static class Item {
		private String name;
		private long count;
		private List<Item> children;
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
		public long getCount() { return count; }
		public void setCount(long count) { this.count = count; }
		public List<Item> getChildren() { return children; }
		public void setChildren(List<Item> children) { this.children = children; }
	}

	@Test
	public void plainRoundTrip() throws Exception {
		Map<String, Object> inner = new HashMap<String, Object>();
		// The text holds quotes, CR LF, a closing script tag and a backslash; each must be escaped
		// in the literal and read back unchanged.
		inner.put("text", "say \"hi\"\r\nnext line </script> \\ end");
		inner.put("none", null);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("list", Arrays.asList(1, 2.5, true, "x", inner));
		map.put("big", 12345678901L);
		map.put("array", new String[] { "a", "b" });

		String literal = new ObjectReader(map).getObjectValue();
		Object back = new ObjectWriter().getObjectWithOutStructure(literal);

		// Without a structure an array comes back as a list, so the expected map replaces the
		// String array with the list of the same items.
		Map<String, Object> expected = new HashMap<String, Object>(map);
		expected.put("array", Arrays.asList("a", "b"));
		assertEquals(expected, back);
		assertTrue(back instanceof HashMap && ((Map) back).get("list") instanceof ArrayList);
	}

	@Test
	public void typedRoundTripByStructure() throws Exception {
		Item child = new Item();
		child.setName("child");
		Item item = new Item();
		item.setName("it's");
		item.setCount(3);
		item.setChildren(new ArrayList<Item>(Arrays.asList(child)));

		ObjectWriter writer = new ObjectWriter();
		// Two readers over the same item supply the structure and the value; both must be set on
		// the writer before getObject.
		writer.setObjectStructure(new ObjectReader(item).getObjectStructure());
		writer.setObjectValue(new ObjectReader(item).getObjectValue());
		Item back = (Item) writer.getObject();

		assertEquals("it's", back.getName());
		assertEquals(3L, back.getCount());
		assertEquals("child", back.getChildren().get(0).getName());
		// A child whose children list was never set comes back with null there, not an empty list.
		assertEquals(null, back.getChildren().get(0).getChildren());
	}

	@Test(expected = ParseException.class)
	public void malformedLiteral() throws Exception {
		new ObjectWriter().getObjectWithOutStructure("{a:[1,2}");
	}
}
