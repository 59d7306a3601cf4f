/*
 * Logs in and downloads races from a VROCServer that the Rig starts. The tests check the fields a
 * Login reads from the reply, that a VROCDBInterface can be reused for a second command, and how
 * RaceList turns the held races into display lines and join rules. They also check that ping data
 * is kept when the list is downloaded again, and that an empty or unreachable server gives 0 or
 * -1.
 */
package VROC;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Log in and download the race list against the VROC server stand-in. */
public class ServerJobsTest {

  /**
   * The last race has the same host and port as the first, so the list should drop it. The first
   * race carries two drivers, d1 and d2.
   */
  static final String[] RACES = {
    Rig.race("127.0.0.1:6969", "Ann Small", "DSL", "6969", "6969 AnnS monza x 1/2 1-3 x 0 x N 0 x0 N 250", ",dc=2,d1=a:Ann:Small:3:2,d2=b:Bob:Bee:9:9"),
    Rig.race("127.0.0.2:32800", "Bob Eight", "Cable", "7100", "32800 BobE spa x 8/8 2-3 x 1 x N 0 x0 N 300", ""),
    Rig.race("127.0.0.3:32766", "Rac Ing", "ISDN+", "7102", "32766 Racer kyalami x 2/8 1-3 x 3 x R 1 x12 Y 300", ""),
    Rig.race("127.0.0.4:32766", "Pra Ctice", "56kb", "7103", "32766 Pract zandvoort x 1/8 1-3 x 4 x P 0 x900 N 300", ""),
    Rig.race("127.0.0.1:6969", "Dup Licate", "DSL", "6969", "6969 Dupli monza x 1/8 1-3 x 0 x N 0 x0 N 250", ""),
  };

  @Test
  public void loginGivesAddressPortsVersionAndMessageLines() throws Exception {
    Rig rig = new Rig("AppletVersion=VROC.JAVA.9\nLineCount=3\nLine1=one\nLine2=two, too\nLine3=three\n");
    Login login = new Login();
    login.login("127.0.0.1", rig.port);
    rig.close();

    assertEquals("127.0.0.1", login.getInternetIPAddress());
    // The server answers login with its own port for both the command port and the list port.
    assertEquals("" + rig.port, login.getLaunchEndPort());
    assertEquals("" + rig.port, login.getRaceListPort());
    assertEquals("127.0.0.1", login.getDbServer());
    assertEquals("VROC.JAVA.9", login.getAppletVersion());
    assertEquals(3, login.getMotdLineCount());
    // The comma in the second line must survive, so a line is not split at commas.
    assertEquals("one|two, too|three", login.getMotdLine(1) + "|" + login.getMotdLine(2) + "|" + login.getMotdLine(3));
  }

  @Test
  public void oneInterfaceSendsEachCommandItIsGiven() throws Exception {
    Rig rig = new Rig(Rig.NO_MOTD, RACES[0]);
    VROCDBInterface db = new VROCDBInterface(false, "127.0.0.1", rig.port);
    for (String command : new String[] {"RACELIST", "ENDRACE"}) {
      db.setCommand(command);
      db.addArg("port", "6969");
      db.execute();
      // Waiting for OK before the next command makes sure the same interface is not reused while a
      // command is still running.
      Rig.await(command, () -> db.getCommandStatus().equals("OK"));
    }
    // ENDRACE for port 6969 from this host removes the only race, so the list is empty.
    assertEquals("the second command was sent", 0, rig.raceList().setRaceList("N"));
    rig.close();
  }

  @Test
  public void raceListGivesOneLineARaceWithSessionsJoinRulesAndDrivers() throws Exception {
    Rig rig = new Rig(Rig.NO_MOTD, RACES);
    RaceList list = rig.raceList();
    assertEquals("the duplicate host is dropped", 4, list.setRaceList("N"));

    // The whole expected line for the joinable first race, including the two driver entries taken
    // from d1 and d2.
    assertEquals("* AnnS        Monza    Novice    G3/GP Any 1/2   DSL   0/0%      250  Waiting       N   N   Here            | Race of Ann | A.Small/G2Ea B.Bee",
        list.getRaceLine(0));
    assertTrue(list.getRaceLine(1), list.getRaceLine(1).matches("  BobE .*8/8 .*Waiting .*"));
    assertTrue(list.getRaceLine(2), list.getRaceLine(2).matches("  Racer .*Racing   12   Y .*"));
    assertTrue(list.getRaceLine(3), list.getRaceLine(3).matches("\\* Pract .*Practice 15   N .*"));
    // Bob's race is full at 8/8 and Racer is already racing, so only AnnS and Pract may be joined.
    assertEquals("YNNY", list.getRaceField(0, "joinOK") + list.getRaceField(1, "joinOK")
        + list.getRaceField(2, "joinOK") + list.getRaceField(3, "joinOK"));
    Race noTimeLeft = new Race();
    // Spaces are swapped for the \001 separator. Here the field after the second x is Y instead of
    // x0, and the check expects that field to be passed over.
    noTimeLeft.setHostQueryData("GPL:GPL.1.2\001" + "6969 AnnS monza x 1/8 1-3 x 0 x N 0 x Y 250".replace(' ', '\001'));
    noTimeLeft.checkJoinOK();
    assertEquals("an empty remaining field is passed over", "Y/Y/250", noTimeLeft.getJoinOK() + "/"
        + noTimeLeft.getPassword() + "/" + noTimeLeft.getMaxPing());

    list.setPing(3, "42");
    list.setPings(3, "2");
    list.setLoss(3, "50");
    // The download is repeated with the same four races, so the ping data set on row 3 should stay
    // there.
    assertEquals(4, list.setRaceList("N"));
    assertEquals("pings are carried over to the new list", "42/2/50",
        list.getRaceField(3, "ping") + "/" + list.getRaceField(3, "pings") + "/" + list.getRaceField(3, "loss"));
    rig.close();
  }

  @Test
  public void emptyListGivesNoRacesAndNoServerGivesMinusOne() throws Exception {
    Rig rig = new Rig(Rig.NO_MOTD);
    RaceList list = rig.raceList();
    assertEquals(0, list.setRaceList("N"));
    rig.close();
    // Nothing listens on a fresh free port, so the download fails and returns -1.
    list.setParams(false, "", "127.0.0.1", Rig.freePort());
    assertEquals(-1, list.setRaceList("N"));
  }
}
