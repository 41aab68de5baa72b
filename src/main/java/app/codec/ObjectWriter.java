/*
 * Turns values into a one-byte tag plus payload, recursing into Vector elements and Hashtable keys
 * and values. Zero values and empty arrays get a tag with no payload. Small counts and ints fold
 * into the tag itself through writeLength and writeInt. Multi-byte numbers go out big-endian
 * through writeRaw, and fromBytes hands the bytes back to ObjectReader.
 */
package app.codec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Encodes values in the tagged format that ObjectReader decodes, using the short tags wherever
 * ObjectReader has them.
 */
public final class ObjectWriter {

	/**
	 * Encodes v into a fresh buffer, and fromBytes reads the result back.
	 */
	public static byte[] write(Vector v) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		writeObject(out, v);
		return out.toByteArray();
	}

	public static Vector fromBytes(byte[] data) throws IOException {
		// If the decoded top value is not a Vector, the cast throws ClassCastException.
		return (Vector) ObjectReader.readObject(new ByteArrayInputStream(data));
	}

	/**
	 * Any other type, such as a Character or Float, throws IOException naming its class. Bytes
	 * already written for enclosing values stay in out.
	 */
	public static void writeObject(ByteArrayOutputStream out, Object o) throws IOException {
		if (o == null) {
			out.write(0xFF);
		} else if (o instanceof Boolean) {
			out.write(((Boolean) o).booleanValue() ? 0x01 : 0x00);
		} else if (o instanceof Byte) {
			byte b = ((Byte) o).byteValue();
			if (b == 0) {
				out.write(0x03);
			} else {
				out.write(0x02);
				out.write(b);
			}
		} else if (o instanceof byte[]) {
			byte[] bytes = (byte[]) o;
			if (bytes.length == 0) {
				out.write(0x05);
			} else {
				out.write(0x04);
				writeInt(out, bytes.length);
				out.write(bytes);
			}
		} else if (o instanceof Short) {
			short s = ((Short) o).shortValue();
			if (s == 0) {
				out.write(0x07);
			} else {
				out.write(0x06);
				// write(int) keeps only the low eight bits, so 0x0102 becomes 0x06, 0x01, 0x02.
				out.write(s >> 8);
				out.write(s);
			}
		} else if (o instanceof Integer) {
			writeInt(out, ((Integer) o).intValue());
		} else if (o instanceof Long) {
			long l = ((Long) o).longValue();
			if (l == 0) {
				out.write(0x1A);
			} else {
				out.write(0x19);
				writeLong(out, l);
			}
		} else if (o instanceof Double) {
			long bits = Double.doubleToLongBits(((Double) o).doubleValue());
			// Only +0.0 has all-zero bits; -0.0 sets the sign bit and takes the long form.
			if (bits == 0) {
				out.write(0x1C);
			} else {
				out.write(0x1B);
				writeLong(out, bits);
			}
		} else if (o instanceof int[]) {
			int[] ints = (int[]) o;
			if (ints.length == 0) {
				out.write(0x1E);
			} else {
				out.write(0x1D);
				writeInt(out, ints.length);
				for (int i = 0; i < ints.length; i++) {
					writeInt(out, ints[i]);
				}
			}
		} else if (o instanceof String) {
			String s = (String) o;
			// The count is of chars, not bytes: "é" gives one count, then the two bytes 0xC3 0xA9.
			writeLength(out, 0x24, 0x24, 0x23, s.length());
			for (int i = 0; i < s.length(); i++) {
				char c = s.charAt(i);
				// A NUL char goes out as a single 0x00, and each half of a surrogate pair as its
				// own three bytes.
				if (c < 0x80) {
					out.write(c);
				} else if (c < 0x800) {
					out.write(0xC0 | (c >> 6));
					out.write(0x80 | (c & 0x3F));
				} else {
					out.write(0xE0 | (c >> 12));
					out.write(0x80 | ((c >> 6) & 0x3F));
					out.write(0x80 | (c & 0x3F));
				}
			}
		} else if (o instanceof Vector) {
			Vector v = (Vector) o;
			writeLength(out, 0x32, 0x33, 0x33, v.size());
			for (int i = 0; i < v.size(); i++) {
				writeObject(out, v.elementAt(i));
			}
		} else if (o instanceof Hashtable) {
			Hashtable t = (Hashtable) o;
			writeLength(out, 0x41, 0x42, 0x42, t.size());
			// Entries follow the enumeration order of keys(), which need not match insertion
			// order.
			for (Enumeration keys = t.keys(); keys.hasMoreElements();) {
				Object key = keys.nextElement();
				writeObject(out, key);
				writeObject(out, t.get(key));
			}
		} else {
			throw new IOException("unknow type error:" + o.getClass().getName());
		}
	}

	// Sizes 1 to 10 have their own tags counted up from shortBase; larger ones follow longTag.
	private static void writeLength(ByteArrayOutputStream out, int emptyTag, int shortBase, int longTag, int size) {
		if (size == 0) {
			out.write(emptyTag);
		} else if (size <= 10) {
			out.write(shortBase + size);
		} else {
			out.write(longTag);
			// Only sizes above 10 reach this point, so writeInt always takes its long form: 300
			// gives longTag, 0x0A, 00 00 01 2C.
			writeInt(out, size);
		}
	}

	private static void writeInt(ByteArrayOutputStream out, int val) {
		if (val >= -1 && val <= 10) {
			// -1 to 10 map to tags 0x0B to 0x16; any other value takes 0x0A plus four bytes.
			out.write(0x0C + val);
		} else {
			out.write(0x0A);
			writeRaw(out, val);
		}
	}

	private static void writeLong(ByteArrayOutputStream out, long val) {
		// High 32 bits first, then low, giving eight big-endian bytes.
		writeRaw(out, (int) (val >> 32));
		writeRaw(out, (int) val);
	}

	private static void writeRaw(ByteArrayOutputStream out, int val) {
		out.write(val >> 24);
		out.write(val >> 16);
		out.write(val >> 8);
		out.write(val);
	}
}
