/*
 * Checks that LittleEndianOutputStream counts the bytes it writes and that
 * LittleEndianInputStream.skipBytes stops at the end of the stream.
 */
package com.seltelin.io;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

class LittleEndianStreamTest {

	@Test
	void countIsTheNumberOfBytesWritten() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		LittleEndianOutputStream out = new LittleEndianOutputStream(bytes);
		out.write(7);
		out.writeBoolean(true);
		out.writeInt(0x01020304);
		// 1 byte from write, 1 from writeBoolean and 4 from writeInt make 6, matching what reached
		// the underlying stream.
		assertEquals(6, out.getCount());
		assertEquals(bytes.size(), out.getCount());
	}

	/**
	 * The timeout fails a skipBytes that keeps looping at end of stream, instead of hanging the
	 * test run.
	 */
	@Test
	@Timeout(10)
	void skipBytesStopsAtTheEndOfTheStream() throws Exception {
		LittleEndianInputStream in = new LittleEndianInputStream(new ByteArrayInputStream(new byte[3]));
		// Eight bytes are asked for but only three exist, so the result is 3.
		assertEquals(3, in.skipBytes(8));
	}
}
