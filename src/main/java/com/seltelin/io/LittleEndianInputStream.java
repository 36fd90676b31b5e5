/*
 * Reads primitive values from a wrapped stream with the least significant byte first, the reverse
 * of DataInputStream's order. Multi-byte reads take their raw bytes inside a lock on this object,
 * so two threads sharing the stream cannot interleave bytes of one value; the bytes are then
 * joined with shifts. readUTF is the exception: its two-byte length prefix is read high byte
 * first, as LittleEndianOutputStream.writeUTF writes it.
 */
package com.seltelin.io;

import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UTFDataFormatException;

public class LittleEndianInputStream extends FilterInputStream {
	public LittleEndianInputStream(InputStream in) {
		super(in);
	}

	public boolean readBoolean() throws IOException {
		int ch = in.read();
		if (ch == -1)
			throw new EOFException();
		return (ch != 0);
	}

	public byte readByte() throws IOException {
		int ch = in.read();
		if (ch == -1)
			throw new EOFException();
		return (byte) ch;
	}

	public int readUnsignedByte() throws IOException {
		int ch = in.read();
		if (ch == -1)
			throw new EOFException();
		return ch;
	}

	/**
	 * Only the second byte is tested for end of stream. Bytes 0x34 then 0x12 give 0x1234, and
	 * bytes 0xFF, 0xFF give -1 here but 65535 from readUnsignedShort.
	 */
	public short readShort() throws IOException {
		int ch1, ch2;
		synchronized (this) {
			ch1 = in.read();
			ch2 = in.read();
		}
		if (ch2 == -1)
			throw new EOFException();
		return (short) ((ch2 << 8) + ch1);
	}

	public int readUnsignedShort() throws IOException {
		int ch1, ch2;
		synchronized (this) {
			ch1 = in.read();
			ch2 = in.read();
		}
		if (ch2 == -1)
			throw new EOFException();
		return (ch2 << 8) + ch1;
	}

	public char readChar() throws IOException {
		int ch1, ch2;
		synchronized (this) {
			ch1 = in.read();
			ch2 = in.read();
		}
		if (ch2 == -1)
			throw new EOFException();
		return (char) ((ch2 << 8) + ch1);
	}

	/**
	 * Bytes 0x01, 0x00, 0x00, 0x00 give 1. A fourth byte of 0x80 or more shifts into bit 31 and
	 * makes the result negative.
	 */
	public int readInt() throws IOException {
		int ch1, ch2, ch3, ch4;
		synchronized (this) {
			ch1 = in.read();
			ch2 = in.read();
			ch3 = in.read();
			ch4 = in.read();
		}
		if (ch4 == -1)
			throw new EOFException();

		return ((ch4 << 24) + (ch3 << 16) + (ch2 << 8) + ch1);
	}

	/**
	 * The bytes are held as longs, so shifts of 32 and more keep their bits instead of wrapping as
	 * int shifts would.
	 */
	public long readLong() throws IOException {
		long ch0, ch1, ch2, ch3, ch4, ch5, ch6, ch7;
		synchronized (this) {
			ch0 = in.read();
			ch1 = in.read();
			ch2 = in.read();
			ch3 = in.read();
			ch4 = in.read();
			ch5 = in.read();
			ch6 = in.read();
			ch7 = in.read();
		}
		if (ch7 == -1L)
			throw new EOFException();
		return ((ch7 << 56) + (ch6 << 48) + (ch5 << 40) + (ch4 << 32)
				+ (ch3 << 24) + (ch2 << 16) + (ch1 << 8) + ch0);
	}

	/**
	 * Decodes modified UTF-8 using one to three bytes per char. The buffer is sized to the byte
	 * count, which is at least the char count, since each char uses one byte or more. offset
	 * counts bytes consumed and is checked before continuation bytes are read, so a sequence
	 * cannot run past the declared length. Example: prefix 0x00 0x02 then 0xC3 0xA9 gives (0x03 <<
	 * 6) | 0x29 = 0xE9, one char.
	 */
	public String readUTF() throws IOException {
		char[] buf = null;
		int uLen, uInd;
		synchronized (this) {
			uLen = in.read();
			uInd = in.read();
		}
		if (uInd == -1)
			throw new EOFException();
		// Joins the prefix high byte first: 0x01, 0x02 gives 258 bytes.
		uLen = (uLen << 8) + uInd;
		buf = new char[uLen];

		int offset = 0;
		int strPtr = 0;
		int strLim = uLen;

		while (offset < strLim) {
			int c = readUnsignedByte();
			int char2, char3;

			switch (c >> 4) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
				/* 0xxxxxxx */
				offset++;
				buf[strPtr++] = (char) c;
				break;
			case 12:
			case 13:
				/* 110x xxxx 10xx xxxx */
				offset += 2;
				if (offset > strLim)
					throw new UTFDataFormatException();
				char2 = readUnsignedByte();
				if ((char2 & 0xC0) != 0x80)
					throw new UTFDataFormatException();
				buf[strPtr++] = (char) (((c & 0x1F) << 6) | (char2 & 0x3F));
				break;
			case 14:
				/* 1110 xxxx 10xx xxxx 10xx xxxx */
				offset += 3;
				if (offset > strLim)
					throw new UTFDataFormatException();
				char2 = readUnsignedByte();
				char3 = readUnsignedByte();
				if (((char2 & 0xC0) != 0x80) || ((char3 & 0xC0) != 0x80))
					throw new UTFDataFormatException();
				buf[strPtr++] = (char) (((c & 0x0F) << 12)
						| ((char2 & 0x3F) << 6) | ((char3 & 0x3F) << 0));
				break;
			// Lead bytes of the form 10xxxxxx are continuation bytes, and 1111xxxx would start
			// four-byte forms that modified UTF-8 does not use; both are rejected.
			default:
				/* 10xx xxxx, 1111 xxxx */
				throw new UTFDataFormatException();
			}
		}
		// The number of chars produced may be less than utflen
		return new String(buf, 0, strPtr);
	}

	public final double readDouble() throws IOException {
		return Double.longBitsToDouble(readLong());
	}

	public final float readFloat() throws IOException {
		return Float.intBitsToFloat(readInt());
	}

	/**
	 * skip may move fewer bytes than asked, so it is called again for the rest. The loop stops on
	 * a zero or negative return and reports the bytes actually skipped, which can be fewer than n.
	 */
	public final int skipBytes(int n) throws IOException {
		int skip = 0;
		int skipped;
		while (skip < n && (skipped = (int) skip(n - skip)) > 0) {
			skip += skipped;
		}
		return skip;
	}

	/**
	 * Reads length two-byte little-endian chars, so 2 * length bytes. A length of zero or less
	 * throws IOException.
	 */
	public final char[] readChars(int length) throws IOException {
		char[] val = null;
		if (length > 0) {
			val = new char[length];
			for (int i = 0; i < length; i++) {
				char ch = readChar();
				val[i] = ch;
			}
		} else {
			throw new IOException();
		}
		return val;
	}

	/**
	 * Reads a fixed field of length chars and keeps those before the first NUL. It still reads the
	 * rest of the field, so the stream ends up just past it. Example: length 4 holding 'A', 'B',
	 * NUL, 'X' returns "AB" and consumes 8 bytes. A length of zero or less throws IOException.
	 */
	public final String readString(int length) throws IOException {
		String val = null;
		if (length > 0) {
			val = new String();
			int term = 0;
			int i = 0;
			while (i < length && term == 0) {
				char ch = readChar();
				if (ch == '\0')
					term = 1;
				else {
					val = val + ch;
				}
				i++;
			}
			while (i < length) {
				readChar();
				i++;
			}
		} else {
			throw new IOException();
		}
		return val;
	}
}
