/*
 * Round-trips ObjectWriter output through fromBytes. The data is a Vector mixing the value types
 * the game stores, including null, an empty Vector, nested Vectors, a Hashtable, a byte array and
 * extreme numbers, and it must come back equal. A second test pins the exact bytes written for
 * small integers and short strings.
 */
package app.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.Test;

public class ObjectWriterTest {

	@Test
	public void saveVectorReadsBackEqual() throws Exception {
		// the shapes the game saves: counters, a timestamp, unlock states, strings, nested boards
		Vector board = new Vector(Arrays.asList(7, 1234, -2, "", "中文 nickname of more than ten chars"));
		Vector save = new Vector(Arrays.asList(new Vector(Arrays.asList(Long.valueOf(1700000000000L))),
				board, Byte.valueOf((byte) 1), Byte.valueOf((byte) 0), Boolean.TRUE, null, new Vector(),
				Double.valueOf(0.5), Short.valueOf((short) -300), Integer.MIN_VALUE,
				new Vector(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11))));
		Hashtable table = new Hashtable();
		table.put("k", 11);
		save.add(table);
		save.add(new byte[] { 1, 2 });

		Vector back = ObjectWriter.fromBytes(ObjectWriter.write(save));

		// Vector.equals compares byte arrays by identity, so the trailing array is removed from
		// both Vectors and checked with assertArrayEquals before the rest is compared.
		byte[] bytes = (byte[]) back.remove(back.size() - 1);
		assertArrayEquals(new byte[] { 1, 2 }, bytes);
		save.remove(save.size() - 1);
		assertEquals(save, back);
	}

	@Test
	public void usesTheShortTagsTheReaderHas() throws Exception {
		Vector v = new Vector(Arrays.asList(-1, 10, 11, "", "ab"));
		assertArrayEquals(new byte[] { 0x38, 0x0B, 0x16, 0x0A, 0, 0, 0, 11, 0x24, 0x26, 'a', 'b' }, ObjectWriter.write(v));
	}
}
