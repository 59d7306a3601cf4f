/*
 * Checks that a VROCList command holding commas, quotes, equals signs, spaces and \001 separators
 * goes out as one line with a single newline at its end and no carriage return, and that decoding
 * that line gives back the same entries.
 */
package VROC;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class VROCListTest {

  @Test
  public void commandTravelsAsOneLineAndComesBackUnchanged() {
    VROCList sent = new VROCList();
    sent.add("command=LAUNCHRACE");
    sent.add("hostComment=Fast, \"clean\" racing = fun");
    sent.add("hq=GPL:GPL.1.2\0016969\001Name with spaces\001monza");
    String wire = new String(sent.getVROCCommand());

    assertEquals(wire.length() - 1, wire.indexOf('\n'));
    assertEquals(-1, wire.indexOf('\r'));
    // Trimming may remove only the final newline, so the line has no leading or trailing white
    // space.
    assertEquals(wire.trim() + "\n", wire);
    VROCList received = new VROCList();
    received.setVROCResult(wire);
    assertArrayEquals(sent.getArray(), received.getArray());
  }
}
