/*
 * Decodes a compact tagged binary encoding into Java objects. Each value begins with one tag byte
 * that selects its type, and small constants, empty values and short lengths are folded into the
 * tag so they need no payload. readObject is the entry point; vectors and hashtables recurse into
 * it for every element, while counts and int-array items go through readInt, which accepts only
 * the integer tags. Multi-byte numbers are big-endian, and an unknown tag raises IOException.
 */
package app.codec;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

public final class ObjectReader {

    /**
     * Reads exactly one value. The tag is cast to byte, so end of stream (-1) becomes 0xFF and
     * returns null just like an explicit null tag.
     */
    public static Object readObject(InputStream stream) throws IOException {
        byte type = (byte) stream.read();
        Object result = null;

        switch (type) {
        case 0x00: {
            result = new Boolean(false);
            break;
        }
        case 0x01: {
            result = new Boolean(true);
            break;
        }
        // One payload byte follows; at end of stream it reads as -1.
        case 0x02: {
            byte b = (byte) stream.read();
            result = new Byte(b);
            break;
        }
        case 0x03: {
            result = new Byte((byte) 0);
            break;
        }
        // The length is itself a tagged int, so lengths 0 to 10 cost one byte.
        case 0x04: {
            int length = readInt(stream);
            result = readByteArray(stream, length);
            break;
        }
        case 0x05: {
            result = new byte[0];
            break;
        }
        // Two big-endian bytes: 0x01 0x02 gives 258, and a first byte of 0x80 or more gives a
        // negative short after the cast.
        case 0x06: {
            int b1 = (stream.read() & 0xFF) << 8;
            int b2 = stream.read() & 0xFF;
            result = new Short((short) (b1 + b2));
            break;
        }
        case 0x07: {
            result = new Short((short) 0);
            break;
        }
        // Four big-endian bytes; the shift by 24 puts the top bit in the sign, so 0xFF 0xFF 0xFF
        // 0xFE gives -2.
        case 0x0A: {
            int b1 = (stream.read() & 0xFF) << 24;
            int b2 = (stream.read() & 0xFF) << 16;
            int b3 = (stream.read() & 0xFF) << 8;
            int b4 = stream.read() & 0xFF;
            int val = b1 + b2 + b3 + b4;
            result = new Integer(val);
            break;
        }
        // Tags 0x0B to 0x16 carry -1 to 10 with no payload, the same mapping readInt uses.
        case 0x0B: {
            result = new Integer(-1);
            break;
        }
        case 0x0C: {
            result = new Integer(0);
            break;
        }
        case 0x0D: {
            result = new Integer(1);
            break;
        }
        case 0x0E: {
            result = new Integer(2);
            break;
        }
        case 0x0F: {
            result = new Integer(3);
            break;
        }
        case 0x10: {
            result = new Integer(4);
            break;
        }
        case 0x11: {
            result = new Integer(5);
            break;
        }
        case 0x12: {
            result = new Integer(6);
            break;
        }
        case 0x13: {
            result = new Integer(7);
            break;
        }
        case 0x14: {
            result = new Integer(8);
            break;
        }
        case 0x15: {
            result = new Integer(9);
            break;
        }
        case 0x16: {
            result = new Integer(10);
            break;
        }
        case 0x19: {
            byte[] bytes = new byte[8];
            for (int i = 0; i < 8; ++i) {
                bytes[i] = (byte) stream.read();
            }
            int high = (bytes[0] & 0xFF) << 24;
            int b2 = (bytes[1] & 0xFF) << 16;
            int b3 = (bytes[2] & 0xFF) << 8;
            int b4 = bytes[3] & 0xFF;
            high = high + b2 + b3 + b4;
            long highLong = ((long) high) << 32;
            // lowPart is computed in int arithmetic and sign-extends when byte 4 is 0x80 or more,
            // so the 0xFFFFFFFFL mask keeps only its 32 bits. For bytes 00 00 00 01 80 00 00 00
            // the result is 0x180000000; without the mask it would be 0x80000000.
            long lowPart = ((bytes[4] & 0xFF) << 24) + ((bytes[5] & 0xFF) << 16) + ((bytes[6] & 0xFF) << 8) + (bytes[7] & 0xFF);
            long longValue = highLong + (0x00000000FFFFFFFFL & lowPart);
            result = new Long(longValue);
            break;
        }
        case 0x1A: {
            result = new Long(0);
            break;
        }
        case 0x1B: {
            byte[] bytes = new byte[8];
            for (int i = 0; i < 8; ++i) {
                bytes[i] = (byte) stream.read();
            }
            // The int-valued high half sign-extends when widened, but the shift left by 32
            // discards those extended bits.
            long high = ((bytes[0] & 0xFF) << 24) + ((bytes[1] & 0xFF) << 16) + ((bytes[2] & 0xFF) << 8) + (bytes[3] & 0xFF);
            high = high << 32;
            long lowPart = ((bytes[4] & 0xFF) << 24) + ((bytes[5] & 0xFF) << 16) + ((bytes[6] & 0xFF) << 8) + (bytes[7] & 0xFF);
            long longValue = high + (0x00000000FFFFFFFFL & lowPart);
            // The 64 bits are read as an IEEE 754 double, so 0x3FF0000000000000 gives 1.0.
            double dbl = Double.longBitsToDouble(longValue);
            result = new Double(dbl);
            break;
        }
        case 0x1C: {
            result = new Double(0.0);
            break;
        }
        // The count comes first, then that many tagged ints, each read by readInt.
        case 0x1D: {
            int length = readInt(stream);
            result = readIntArray(stream, length);
            break;
        }
        case 0x1E: {
            result = new int[0];
            break;
        }
        // The length counts characters, not bytes, so a three-byte sequence adds one to the count.
        case 0x23: {
            int length = readInt(stream);
            result = readUtf8String(stream, length);
            break;
        }
        case 0x24: {
            result = "";
            break;
        }
        // Tags 0x25 to 0x2E hold strings of 1 to 10 characters with no length field.
        case 0x25: {
            result = readUtf8String(stream, 1);
            break;
        }
        case 0x26: {
            result = readUtf8String(stream, 2);
            break;
        }
        case 0x27: {
            result = readUtf8String(stream, 3);
            break;
        }
        case 0x28: {
            result = readUtf8String(stream, 4);
            break;
        }
        case 0x29: {
            result = readUtf8String(stream, 5);
            break;
        }
        case 0x2A: {
            result = readUtf8String(stream, 6);
            break;
        }
        case 0x2B: {
            result = readUtf8String(stream, 7);
            break;
        }
        case 0x2C: {
            result = readUtf8String(stream, 8);
            break;
        }
        case 0x2D: {
            result = readUtf8String(stream, 9);
            break;
        }
        case 0x2E: {
            result = readUtf8String(stream, 10);
            break;
        }
        // Empty Vector; tags 0x34 to 0x3D hold 1 to 10 elements with no count.
        case 0x32: {
            result = new Vector();
            break;
        }
        case 0x33: {
            int size = readInt(stream);
            result = readVector(stream, size);
            break;
        }
        case 0x34: {
            result = readVector(stream, 1);
            break;
        }
        case 0x35: {
            result = readVector(stream, 2);
            break;
        }
        case 0x36: {
            result = readVector(stream, 3);
            break;
        }
        case 0x37: {
            result = readVector(stream, 4);
            break;
        }
        case 0x38: {
            result = readVector(stream, 5);
            break;
        }
        case 0x39: {
            result = readVector(stream, 6);
            break;
        }
        case 0x3A: {
            result = readVector(stream, 7);
            break;
        }
        case 0x3B: {
            result = readVector(stream, 8);
            break;
        }
        case 0x3C: {
            result = readVector(stream, 9);
            break;
        }
        case 0x3D: {
            result = readVector(stream, 10);
            break;
        }
        // Hashtable tags follow the vector pattern: 0x41 empty, 0x42 counted, and 0x43 to 0x4C
        // holding 1 to 10 entries.
        case 0x41: {
            result = new Hashtable();
            break;
        }
        case 0x42: {
            int size = readInt(stream);
            result = readHashtable(stream, size);
            break;
        }
        case 0x43: {
            result = readHashtable(stream, 1);
            break;
        }
        case 0x44: {
            result = readHashtable(stream, 2);
            break;
        }
        case 0x45: {
            result = readHashtable(stream, 3);
            break;
        }
        case 0x46: {
            result = readHashtable(stream, 4);
            break;
        }
        case 0x47: {
            result = readHashtable(stream, 5);
            break;
        }
        case 0x48: {
            result = readHashtable(stream, 6);
            break;
        }
        case 0x49: {
            result = readHashtable(stream, 7);
            break;
        }
        case 0x4A: {
            result = readHashtable(stream, 8);
            break;
        }
        case 0x4B: {
            result = readHashtable(stream, 9);
            break;
        }
        case 0x4C: {
            result = readHashtable(stream, 10);
            break;
        }
        case (byte) 0xFF: {
            result = null;
            break;
        }
        // Any other tag, including gaps between the groups such as 0x08, stops decoding with the
        // tag in the message.
        default: {
            throw new IOException("unknow tag error:" + type);
        }
        }
        return result;
    }

    /**
     * Reads exactly length bytes, looping over short reads and throwing EOFException at end of
     * stream. The buffer starts at no more than 4096 bytes and grows only as data arrives, so a
     * large declared length does not allocate its full size up front; length 0 returns an empty
     * array.
     */
    private static byte[] readByteArray(InputStream stream, int length) throws IOException {
        if (length < 0) {
            throw new IOException("bad length:" + length);
        }
        byte[] array = new byte[Math.min(length, 4096)];
        int count = 0;
        while (count < length) {
            if (count == array.length) {
                // Doubles while that stays within length, then jumps to length: for 10000 the
                // buffer goes 4096, 8192, 10000, so the returned array is exactly length long.
                int capacity = array.length <= length / 2 ? array.length * 2 : length;
                byte[] grown = new byte[capacity];
                System.arraycopy(array, 0, grown, 0, count);
                array = grown;
            }
            int n = stream.read(array, count, array.length - count);
            if (n < 0) {
                throw new EOFException();
            }
            count += n;
        }
        return array;
    }

    /**
     * Same growth as readByteArray from at most 1024 entries: for size 3000 the array goes 1024,
     * 2048, 3000.
     */
    private static int[] readIntArray(InputStream stream, int size) throws IOException {
        if (size < 0) {
            throw new IOException("bad length:" + size);
        }
        int[] arr = new int[Math.min(size, 1024)];
        for (int i = 0; i < size; ++i) {
            if (i == arr.length) {
                int capacity = arr.length <= size / 2 ? arr.length * 2 : size;
                int[] grown = new int[capacity];
                System.arraycopy(arr, 0, grown, 0, i);
                arr = grown;
            }
            arr[i] = readInt(stream);
        }
        return arr;
    }

    /**
     * Accepts 0x0A with four big-endian bytes, or 0x0B to 0x16 for -1 to 10. Unlike readObject it
     * keeps the raw read result, so end of stream (-1) matches no case and throws like any
     * unexpected tag.
     */
    private static int readInt(InputStream stream) throws IOException {
        int tag = stream.read();
        int val = 0;
        switch (tag) {
        case 0x0A: {
            int b1 = (stream.read() & 0xFF) << 24;
            int b2 = (stream.read() & 0xFF) << 16;
            int b3 = (stream.read() & 0xFF) << 8;
            int b4 = stream.read() & 0xFF;
            val = b1 + b2 + b3 + b4;
            break;
        }
        case 0x0B: {
            val = -1;
            break;
        }
        case 0x0C: {
            val = 0;
            break;
        }
        case 0x0D: {
            val = 1;
            break;
        }
        case 0x0E: {
            val = 2;
            break;
        }
        case 0x0F: {
            val = 3;
            break;
        }
        case 0x10: {
            val = 4;
            break;
        }
        case 0x11: {
            val = 5;
            break;
        }
        case 0x12: {
            val = 6;
            break;
        }
        case 0x13: {
            val = 7;
            break;
        }
        case 0x14: {
            val = 8;
            break;
        }
        case 0x15: {
            val = 9;
            break;
        }
        case 0x16: {
            val = 10;
            break;
        }
        default:
            throw new IOException("read int tag error:" + tag);
        }
        return val;
    }

    /**
     * Each element is a full tagged value, so vectors can nest vectors, tables or nulls.
     */
    private static Vector readVector(InputStream stream, int size) throws IOException {
        Vector vector = new Vector();
        for (int i = 0; i < size; ++i) {
            vector.addElement(readObject(stream));
        }
        return vector;
    }

    /**
     * Entries are key then value. Hashtable.put throws NullPointerException on a null key or
     * value, so a 0xFF tag in either position fails here; a repeated key keeps the last value.
     */
    private static Hashtable readHashtable(InputStream stream, int size) throws IOException {
        Hashtable table = new Hashtable();
        for (int i = 0; i < size; ++i) {
            Object key = readObject(stream);
            Object value = readObject(stream);
            table.put(key, value);
        }
        return table;
    }

    /**
     * Only the lead byte is checked for end of stream and shape; a continuation byte or four-byte
     * lead in that position throws.
     */
    private static String readUtf8String(InputStream stream, int length) throws IOException {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < length; ++i) {
            int byte1 = stream.read();
            if (byte1 < 0) {
                throw new EOFException();
            }
            if (byte1 < 0x80) {
                buf.append((char) byte1);
            } else if ((byte1 & 0xE0) == 0xC0) {
                int byte2 = stream.read() & 0x3F;
                // Five bits from the lead and six from the next byte: 0xC3 0xA9 gives (3 << 6) +
                // 41 = 233.
                int ch2 = ((byte1 & 0x1F) << 6) + byte2;
                buf.append((char) ch2);
            } else if ((byte1 & 0xF0) == 0xE0) {
                int byte2 = stream.read() & 0x3F;
                int byte3 = stream.read() & 0x3F;
                // Four, six and six bits, covering the 16-bit range of one char.
                int ch3 = ((byte1 & 0x0F) << 12) + (byte2 << 6) + byte3;
                buf.append((char) ch3);
            } else {
                throw new IOException("bad utf-8 encoding");
            }
        }
        return buf.toString();
    }
}
