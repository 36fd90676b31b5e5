/*
 * Writes primitive values to a wrapped stream with the least significant byte first, counting
 * every byte it passes on in count, which getCount returns. The two write overrides are
 * synchronized and add to count themselves. The typed writers write straight to out and add their
 * own byte totals afterwards. writeUTF keeps the modified UTF-8 layout with a high-byte-first
 * length, matching LittleEndianInputStream.readUTF.
 */
package com.seltelin.io;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UTFDataFormatException;

public class LittleEndianOutputStream extends FilterOutputStream {
	/**
	 * Running total of bytes sent to out through this object.
	 */
	protected int count;

	public LittleEndianOutputStream(OutputStream out) {
		super(out);
	}

	public synchronized void write(int b) throws IOException {
		out.write(b);
		count += 1;
	}

	public synchronized void write(byte b[], int off, int len)
			throws IOException {
		out.write(b, off, len);
		count += len;
	}

	/**
	 * Goes through write(int), so the byte is counted there. True is written as 1.
	 */
	public void writeBoolean(boolean v) throws IOException {
		if (v)
			this.write(1);
		else
			this.write(0);

	}

	public void writeByte(int v) throws IOException {

		out.write(v);
		count += 1;
	}

	/**
	 * Writes the low byte first, so 0x1234 becomes 0x34, 0x12. Bits above 16 are dropped.
	 */
	public void writeShort(int v) throws IOException {
		out.write((v >>> 0) & 0xFF);
		out.write((v >>> 8) & 0xFF);
		count += 2;
	}

	public void writeChar(int v) throws IOException {
		out.write((v >>> 0) & 0xFF);
		out.write((v >>> 8) & 0xFF);
		count += 2;
	}

	public void writeInt(int v) throws IOException {
		out.write((v >>> 0) & 0xFF);
		out.write((v >>> 8) & 0xFF);
		out.write((v >>> 16) & 0xFF);
		out.write((v >>> 24) & 0xFF);
		count += 4;
	}

	public void writeLong(long v) throws IOException {
		out.write((int) (v >>> 0) & 0xFF);
		out.write((int) (v >>> 8) & 0xFF);
		out.write((int) (v >>> 16) & 0xFF);
		out.write((int) (v >>> 24) & 0xFF);
		out.write((int) (v >>> 32) & 0xFF);
		out.write((int) (v >>> 40) & 0xFF);
		out.write((int) (v >>> 48) & 0xFF);
		out.write((int) (v >>> 56) & 0xFF);
		count += 8;
	}

	public final void writeFloat(float v) throws IOException {
		writeInt(Float.floatToIntBits(v));
	}

	public final void writeDouble(double v) throws IOException {
		writeLong(Double.doubleToLongBits(v));
	}

	/**
	 * Writes only the low byte of each char, one byte per char; higher bits are lost.
	 */
	public void writeBytes(String s) throws IOException {
		int len = s.length();
		for (int i = 0; i < len; i++) {
			out.write((byte) s.charAt(i));
		}
		count += len;
	}

	public void writeChars(String s) throws IOException {
		int clen = s.length();
		int blen = 2 * clen;
		for (int i = 0; i < clen; i++) {
			int v = s.charAt(i);
			out.write(v & 0xFF);
			out.write((v >>> 8) & 0xFF);
		}
		count += blen;
	}

	/**
	 * The first pass sizes the encoding. Chars 1 to 0x7F take one byte, chars above 0x7FF take
	 * three, and the rest, including char 0, take two. A total over 65535 bytes throws before
	 * anything is written.
	 */
	public void writeUTF(String str) throws IOException {
		int strlen = str.length();
		int utflen = 0;
		int c;
		for (int i = 0; i < strlen; i++) {
			c = str.charAt(i);
			if ((c >= 0x0001) && (c <= 0x007F)) {
				utflen++;
			} else if (c > 0x07FF) {
				utflen += 3;
			} else {
				utflen += 2;
			}
		}

		if (utflen > 65535)
			throw new UTFDataFormatException();

		out.write((utflen >>> 8) & 0xFF);
		out.write((utflen >>> 0) & 0xFF);

		for (int i = 0; i < strlen; i++) {
			c = str.charAt(i);
			if ((c >= 0x0001) && (c <= 0x007F)) {
				out.write(c);
			} else if (c > 0x07FF) {
				out.write((0xE0 | ((c >> 12) & 0x0F)));
				out.write((0x80 | ((c >> 6) & 0x3F)));
				out.write((0x80 | ((c >> 0) & 0x3F)));
				count += 2;
			} else {
				out.write((0xC0 | ((c >> 6) & 0x1F)));
				out.write((0x80 | ((c >> 0) & 0x3F)));
				count += 1;
			}
		}
		// Adds two for the prefix plus one per char, since the extra bytes of multi-byte chars
		// were added in the loop. For "aé", 1 extra in the loop plus 2 + 2 gives 5: the prefix
		// plus three data bytes.
		count += strlen + 2;
	}

	public int getCount() {
		return count;
	}

}
