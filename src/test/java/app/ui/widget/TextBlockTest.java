/*
 * Checks that an auto-height TextBlock ends up the same height whether a newline and the text
 * after it arrive in one addText call or in two, so a closing newline still breaks the line.
 */
package app.ui.widget;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextBlockTest {

	private static TextBlock block() {
		TextBlock block = new TextBlock(0, 0, 400, 0);
		block.setAutoHeight(true);
		return block;
	}

	@Test
	public void textAddedAfterAClosingNewlineStartsTheNextLine() {
		TextBlock once = block();
		once.addText("a\nb", 0xff000000);
		TextBlock twice = block();
		twice.addText("a\n", 0xff000000);
		twice.addText("b", 0xff000000);
		assertEquals(once.height, twice.height);
	}
}
