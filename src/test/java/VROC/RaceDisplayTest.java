/*
 * Runs the applet against a VROCServer that serves message-of-the-day lines and the races of
 * ServerJobsTest. The first test checks the message shown at start, the race list that replaces
 * it, its status label and each Show filter. The second test checks that pings close their
 * sockets. It then checks which races get ping counts, loss and times filled in, using one host
 * that never answers and one that echoes after a delay.
 */
package VROC;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.Arrays;

import org.junit.Test;

/** The applet against the server stand-in: message of the day, race list, Show filter and pings. */
public class RaceDisplayTest {

  static String rows(vroc20 applet) {
    String rows = "";
    // Each row is cut to 7 characters and trimmed, which keeps the "* " mark and the race name, so
    // "* AnnS        Monza…" gives "* AnnS".
    for (String item : applet.raceListDisplay.getItems()) rows += item.substring(0, Math.min(7, item.length())).trim() + "|";
    return rows;
  }

  static void show(vroc20 applet, String choice) throws Exception {
    // Calling select from code fires no ItemEvent, so the change is delivered as a user's pick
    // would be.
    applet.showChoice.select(choice);
    Rig.user(applet.showChoice, new ItemEvent(applet.showChoice, ItemEvent.ITEM_STATE_CHANGED, choice, ItemEvent.SELECTED));
  }

  @Test
  public void startShowsMessageThenRaceListJoinableFirstAndFiltersIt() throws Exception {
    Rig rig = new Rig("AppletVersion=VROC.JAVA.2.0.0.14\nLineCount=3\nLine1=first\nLine2=second\nLine3=third\n",
        ServerJobsTest.RACES);
    Rig.writeIni("myIPOverride=127.0.0.9", "end=");
    vroc20 applet = rig.open();
    // Three message lines give 5 items: the header line, the three lines and a blank line.
    Rig.await("the message of the day", () -> applet.raceListDisplay.getItemCount() == 5);
    assertEquals(Arrays.asList("To see race list, click MOTD button.", "first", "second", "third", ""),
        Arrays.asList(applet.raceListDisplay.getItems()));
    assertEquals(applet.login.getLocalIP(), applet.myIPFound);
    // The ini's IP override becomes the join address, while the found address stays the local one.
    assertEquals("127.0.0.9", applet.myJoinIP);

    // ServerJobsTest.RACES holds five races, but the duplicate host is dropped, so 4 remain.
    Rig.await("the race list", () -> applet.numRaces == 4);
    Rig.user(applet.motdButton, new ActionEvent(applet.motdButton, ActionEvent.ACTION_PERFORMED, "MOTD"));
    // The rows marked "* " come first: AnnS and Pract.
    assertEquals("* AnnS|* Pract|BobE|Racer|", rows(applet));
    assertEquals("Showing 4 of 4 races,  2 total drivers.", applet.listStatusLabel.getText());
    // Available Races keeps only the rows marked "* ".
    show(applet, "Available Races");
    assertEquals("* AnnS|* Pract|", rows(applet));
    // Fast Hosts drops Pract, the race over 56kb.
    show(applet, "Fast Hosts");
    assertEquals("* AnnS|BobE|Racer|", rows(applet));
    // Open Races drops Racer, the race already racing, which leaves 3 of 4.
    show(applet, "Open Races");
    assertEquals("* AnnS|* Pract|BobE|", rows(applet));
    assertEquals("Showing 3 of 4 races,  2 total drivers.", applet.listStatusLabel.getText());
    Rig.close(applet);
    rig.close();
  }

  @Test
  public void everyJoinableRaceIsPingedWhateverItsPlace() throws Exception {
    // /proc/self/fd lists this process's open descriptors on Linux. A growth under 2 after two
    // unanswered pings means their sockets were closed.
    int open = new File("/proc/self/fd").list().length;
    for (int i = 0; i < 2; i++) assertEquals(-1, new PingHost().ping("127.0.0.1", Rig.freePort()));
    assertTrue("unanswered pings close their sockets", new File("/proc/self/fd").list().length - open < 2);

    DatagramSocket echo = new DatagramSocket(Rig.freePort());
    Thread answering = new Thread(() -> {
      try {
        // The length is reset to 84 before each receive, because receive shrinks it to the size of
        // the packet that arrived.
        for (DatagramPacket p = new DatagramPacket(new byte[84], 84); ; p.setLength(84)) {
          echo.receive(p);
          Thread.sleep(20); // a host some way off
          echo.send(p);
        }
      } catch (Exception e) {
      }
    });
    answering.setDaemon(true);
    answering.start();
    int silent = Rig.freePort();
    String e = "" + echo.getLocalPort();
    Rig rig = new Rig(Rig.NO_MOTD,
        Rig.race("127.0.0.1:" + Rig.freePort(), "Two Seater", "DSL", "" + Rig.freePort(), "1 Twose monza x 1/2 1-3 x 0 x N 0 x0 N 250", ""),
        Rig.race("127.0.0.1:" + silent, "No Answer", "DSL", "" + silent, silent + " Noans spa x 3/8 1-3 x 0 x N 0 x0 N 250", ""),
        Rig.race("127.0.0.1:" + e, "Ans Wers", "DSL", e, e + " Answe spa x 3/8 1-3 x 0 x N 0 x0 N 250", ""));
    Rig.writeIni("end=");
    vroc20 applet = rig.open();
    // Loss of 100 for row 1 means every ping to the silent port went unanswered.
    Rig.await("the silent host's loss", () -> applet.raceList.getRaceField(1, "loss").equals("100"));
    assertEquals("0", applet.raceList.getRaceField(0, "pings"));
    assertEquals("1/0", applet.raceList.getRaceField(2, "pings") + "/" + applet.raceList.getRaceField(2, "loss"));
    // The echo sleeps 20 ms before replying, so the measured ping must be at least 20.
    assertTrue(Integer.parseInt(applet.raceList.getRaceField(2, "ping")) >= 20);
    Rig.close(applet);
    rig.close();
    echo.close();
  }
}
