/*
 * Tests hosting and joining a race through the applet, against a VROCServer that the Rig starts
 * and a gpl.exe copied into a temporary sim folder. Each test writes vroc.ini and opens the
 * applet. It clicks buttons on their own threads, then polls the server's race list until the
 * expected change appears. Last, it reads the log in the sim folder, which holds one command line
 * for each run of gpl.exe.
 */
package VROC;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;
import java.util.List;

import org.junit.Test;

/** Hosting and joining through the applet, against the server stand-in and the gpl.exe stand-in. */
public class LaunchTest {

  /**
   * The event is dispatched on a new thread rather than the event thread, so the test can keep
   * polling while the handler is still running. The caller joins the thread to wait for the
   * handler to end.
   */
  static Thread click(java.awt.Component c) {
    Thread t = new Thread(() -> c.dispatchEvent(new ActionEvent(c, ActionEvent.ACTION_PERFORMED, "")));
    t.start();
    return t;
  }

  static void doubleClick(vroc20 applet, int row) throws Exception {
    // The status label starts with "Showing" only once the race list is displayed, so the row
    // selected next is a race and not a message line.
    Rig.await("the race list", () -> applet.listStatusLabel.getText().startsWith("Showing"));
    applet.raceListDisplay.select(row);
    click(applet.raceListDisplay).join();
  }

  static void assertArgs(String line, String... args) {
    // Each argument must appear quoted after -ko and be followed by a space. The whole line is the
    // failure message.
    for (String arg : args) assertTrue(line, line.contains("-ko\"" + arg + "\" "));
  }

  @Test
  public void hostRegistersAnswersPingsRunsTheSimOnceAndEndsTheRace() throws Exception {
    Rig rig = new Rig(Rig.NO_MOTD);
    String sim = Rig.sim("Alice Archer 2 4");
    int port = Rig.freePort(), echo = Rig.freePort();
    // The password holds a quote and a backslash. The check below expects the quote dropped and
    // the backslash doubled, so pa"ss\ becomes pass\\ on the command line.
    Rig.writeIni("gplPath=" + sim, "myPlayer=Alice", "myPort=" + port, "myEchoPort=" + echo, "myPassword=pa\"ss\\",
        "myMaxPing=250", "myGplMinCarClass=G2-Advanced Trainer", "myGplMaxCarClass=GP-Grand Prix", "myGplTeam=Ferrari",
        "myGplDriverRating=GP-Grand Prix", "myBandwidth=F", "end=");
    vroc20 applet = rig.open();
    RaceList list = rig.raceList();
    Thread hosting = click(applet.hostButton);

    // setRaceList returns the number of races the server holds, so a count of 1 means the host's
    // LAUNCHRACE has arrived.
    Rig.await("LAUNCHRACE", () -> list.setRaceList("N") == 1);
    assertEquals("127.0.0.1:" + port, list.getRaceField(0, "IP") + ":" + list.getRaceField(0, "port"));
    assertTrue(list.getRaceLine(0), list.getRaceLine(0).matches("  A.Archer .*Starting .* A.Archer/GPFe"));
    // ping returns -1 when nothing answers, so 0 or more means the host's echo port replies.
    Rig.await("the host's echo", () -> new PingHost().ping("127.0.0.1", echo) >= 0);
    hosting.join();
    List<String> runs = Rig.simLog(sim);
    assertEquals(1, runs.size());
    // The expected values follow from the ini: ping 250 gives latency 0.25, bandwidth F gives send
    // size 132, and the classes G2 and GP give 1 and 0.
    assertArgs(runs.get(0), "0:server:launch:1", "0:communications:net_server_port:" + port, "10:player:lastPlayer:Alice",
        "0:server:min_car_class:1", "0:server:max_car_class:0", "20:Personal Information:team:4",
        "0:communications:net_mdm_server_send_size:132", "0:server:password:pass\\\\", "0:server:max_latency:0.25");
    // The race leaves the list only after the sim run has ended and the host has sent ENDRACE.
    Rig.await("ENDRACE", () -> list.setRaceList("N") == 0);
    Rig.close(applet);
    rig.close();
  }

  @Test
  public void joinRunsTheSimOncePerDoubleClickWithTheRacesForcedSettings() throws Exception {
    int port = Rig.freePort();
    // The first race is hosted on a port of this machine and carries tm=3 with ftm=Y. The second
    // race has 8 of 8 places taken.
    Rig rig = new Rig(Rig.NO_MOTD,
        Rig.race("127.0.0.1:" + port, "Ann Host", "DSL", "" + Rig.freePort(), port + " Annho monza x 1/8 1-2 x 0 x N 0 x0 N 250",
            ",tm=3,ftm=Y,bw=Y,fbw=V"),
        Rig.race("127.0.0.2:32766", "Full Race", "DSL", "6969", "32766 Fulla monza x 8/8 1-3 x 0 x N 0 x0 N 250", ""));
    String sim = Rig.sim("Bruno Bianchi 3 5");
    Rig.writeIni("gplPath=" + sim, "myPlayer=Bruno", "myIPOverride=127.0.0.9", "myBandwidth=F", "myGplTeam=Lotus", "end=");
    vroc20 applet = rig.open();
    RaceList list = rig.raceList();

    // Row 1 is the full race, so the double-click must give a message and run nothing.
    doubleClick(applet, 1);
    assertEquals("Fulla's race is not available.", applet.messageField.getText());
    assertEquals(0, Rig.simLog(sim).size());

    Thread joining = click(applet.raceListDisplay);
    applet.raceListDisplay.select(0);
    // JOINRACE shows up as this player's entry added at the end of the first race's line.
    Rig.await("JOINRACE", () -> list.setRaceList("N") == 2 && list.getRaceLine(0).endsWith("| B.Bianchi/G2Ea"));
    joining.join();
    List<String> runs = Rig.simLog(sim);
    assertEquals(1, runs.size());
    // The test expects team 3, the race's forced team, rather than Lotus from the ini or 5 from
    // the player file.
    assertArgs(runs.get(0), "0:client:to_ip:127.0.0.1:" + port, "0:client:via_ip:127.0.0.9", "10:player:lastPlayer:Bruno",
        "20:Personal Information:team:3", "0:communications:net_mdm_client_send_every:2");
    // After the sim run, LEAVERACE removes the entry, so the line ends at the last separator.
    Rig.await("LEAVERACE", () -> list.setRaceList("N") == 2 && list.getRaceLine(0).endsWith("|"));

    // A second ActionListener would run the sim twice for one double-click and break the count of
    // 2 below.
    assertEquals("the re-initialised applet listens once", 1, applet.raceListDisplay.getActionListeners().length);
    doubleClick(applet, 0);
    assertEquals("a second double-click runs the sim once", 2, Rig.simLog(sim).size());
    Rig.close(applet);
    rig.close();
  }

  @Test
  public void aRefusedRaceOrAMissingSimRunsNothing() throws Exception {
    // This only checks that launch returns true for a sim path that does not exist. It is not
    // shown here what true means.
    assertTrue(new LaunchSim().launch("/no/such/sim\\", "gpl.exe", "-ko\"0:server:launch:1\""));

    Rig rig = new Rig(Rig.NO_MOTD);
    String sim = Rig.sim("Carl Cole 1 0");
    Rig.writeIni("gplPath=" + sim, "myEchoPort=" + Rig.freePort(), "end=");
    // Nothing listens on launchEndPort, so the host request cannot reach the server.
    vroc20 applet = rig.open("launchEndPort=" + Rig.freePort());
    click(applet.hostButton).join();
    assertEquals(0, Rig.simLog(sim).size());
    Rig.close(applet);
    rig.close();
  }
}
