/*
 * Round-trips DTOs through FASPSerialization's dubbo ObjectOutput and ObjectInput over byte
 * arrays. It checks that the class, a map entry (guid) and plain fields declared in subclasses
 * beside the map survive. Two nested subclasses of CommonDTO supply a String field and a float and
 * short pair.
 */
package com.zenmelin.framework.serialization;

import static org.junit.Assert.assertEquals;

import com.alibaba.dubbo.common.serialize.ObjectOutput;
import com.zenmelin.framework.dto.CommonDTO;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

/**
 * The fasp dubbo serialization keeps a DTO's class, its entries and the fields beside its map.
 */
public class FASPSerializationTest {

	public static class NoteDTO extends CommonDTO {
		/**
		 * A plain field kept apart from the DTO's map entries; it must survive the round trip.
		 */
		String note;
	}

	public static class RateDTO extends CommonDTO {
		/**
		 * Float and short fields check that primitive types beyond int and String come back with
		 * their exact values.
		 */
		float rate;
		short term;
	}

	@Test
	public void roundTripsDtoEntriesAndFields() throws Exception {
		NoteDTO dto = new NoteDTO();
		dto.setGuid("g1");
		dto.note = "field";
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The URL argument is null; serialize wraps the byte stream.
		ObjectOutput out = new FASPSerialization().serialize(null, bytes);
		out.writeObject(dto);
		// flushBuffer pushes the buffered output into bytes before they are read back.
		out.flushBuffer();
		// The cast checks that the concrete subclass, not just CommonDTO, was restored.
		NoteDTO back = (NoteDTO) new FASPSerialization().deserialize(null, new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertEquals("g1", back.getGuid());
		assertEquals("field", back.note);
	}

	@Test
	public void roundTripsFloatAndShortFields() throws Exception {
		RateDTO dto = new RateDTO();
		dto.rate = 1.5f;
		dto.term = 12;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutput out = new FASPSerialization().serialize(null, bytes);
		out.writeObject(dto);
		out.flushBuffer();
		RateDTO back = (RateDTO) new FASPSerialization().deserialize(null, new ByteArrayInputStream(bytes.toByteArray())).readObject();
		// A delta of 0 demands that 1.5f comes back exactly.
		assertEquals(1.5f, back.rate, 0f);
		assertEquals(12, back.term);
	}
}
