/*
 * Checks the options saved in c:\vroc.ini and the players read from the sim folder. The first test
 * sets every field, choice and checkbox through helpers that deliver the events a user would
 * cause. It snapshots what the applet shows, closes it, opens a new applet and expects the same
 * snapshot. The other tests call VROCini directly: readIni parses the ini, and setNames reads each
 * player's player.ini under the players folder.
 */
package VROC;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.TextField;
import java.awt.event.ItemEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

/** The options kept in c:\vroc.ini and the players read from the sim folder. */
public class OptionsTest {

  static void type(TextField field, String text) throws Exception {
    // setText runs on the event thread and queues a text event there.
    EventQueue.invokeAndWait(() -> field.setText(text)); // the field reports the change as it does for typing
    // This empty task runs only after the queued text event has been handled, so the applet has
    // reacted before the test goes on.
    EventQueue.invokeAndWait(() -> { });
  }

  static void pick(Choice choice, String item) throws Exception {
    // A Choice does not fire an ItemEvent when select is called from code, so the event is
    // dispatched by hand, as a user's pick would be.
    choice.select(item);
    Rig.user(choice, new ItemEvent(choice, ItemEvent.ITEM_STATE_CHANGED, item, ItemEvent.SELECTED));
  }

  static void tick(Checkbox box, boolean on) throws Exception {
    // setState fires no ItemEvent either, so the matching SELECTED or DESELECTED event is sent
    // explicitly.
    box.setState(on);
    Rig.user(box, new ItemEvent(box, ItemEvent.ITEM_STATE_CHANGED, box.getLabel(), on ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
  }

  /**
   * The order is fixed, so two snapshots can be compared element by element. Index 17 is the name
   * label.
   */
  static String[] shown(vroc20 a) {
    return new String[] {a.commentField.getText(), a.locationField.getText(), a.myPortField.getText(),
      a.myEchoPortField.getText(), a.passwordField.getText(), a.maxPingField.getText(), a.IPOverrideField.getText(),
      a.simPathField.getText(), a.showChoice.getSelectedItem(), a.connectTypeChoice.getSelectedItem(),
      a.uploadBaudChoice.getSelectedItem(), a.bandwidthChoice.getSelectedItem(), a.classChoice.getSelectedItem(),
      a.maxClassChoice.getSelectedItem(), a.minClassChoice.getSelectedItem(), a.teamChoice.getSelectedItem(),
      a.playerChoice.getSelectedItem(), a.nameLabel.getText(), "" + a.syncCheckbox.getState(),
      "" + a.forceTeamCheckbox.getState(), "" + a.noCheckpointsCheckbox.getState(), "" + a.dedicatedCheckbox.getState()};
  }

  @Test
  public void optionsChangedInTheAppletAreBackAtTheNextStart() throws Exception {
    Rig rig = new Rig(Rig.NO_MOTD);
    String sim = Rig.sim("Alice Archer 2 4", "Bruno Bianchi 3 5");
    // With no ini the defaults apply, and the sim path does not point at this sim, so only "New
    // Player" is listed.
    Rig.INI.delete();
    vroc20 a = rig.open();
    assertEquals("New Player", a.playerChoice.getItem(0));
    assertEquals(1, a.playerChoice.getItemCount());
    // Text that is not a number turns the field red and leaves the latency at "0.0".
    type(a.maxPingField, "abc");
    assertEquals(Color.red, a.maxPingField.getForeground());
    assertEquals("0.0", a.myMaxLatency);

    type(a.commentField, "Clean racing, please");
    type(a.locationField, "Lakes");
    type(a.myPortField, "32800");
    type(a.myEchoPortField, "7000");
    type(a.passwordField, "secret");
    // A ping of 250 ms is expected to become a latency of "0.25", the value in seconds.
    type(a.maxPingField, "250");
    type(a.IPOverrideField, "127.0.0.9");
    type(a.simPathField, sim + "\\");
    pick(a.showChoice, "Open Races");
    pick(a.connectTypeChoice, "Cable");
    pick(a.uploadBaudChoice, "128KB Digital");
    pick(a.bandwidthChoice, "Fast - 3/84, 3/132");
    pick(a.classChoice, "G2-Advanced Trainer");
    pick(a.maxClassChoice, "GP-Grand Prix");
    pick(a.minClassChoice, "G3-Basic Trainer");
    pick(a.teamChoice, "Lotus");
    // The list now holds "New Player" plus the two players from the sim path typed above.
    assertEquals(3, a.playerChoice.getItemCount());
    pick(a.playerChoice, "Bruno");
    tick(a.syncCheckbox, false);
    tick(a.forceTeamCheckbox, true);
    tick(a.noCheckpointsCheckbox, false);
    tick(a.dedicatedCheckbox, true);
    assertEquals(Color.black, a.maxPingField.getForeground());
    assertEquals("0.25", a.myMaxLatency);
    String[] left = shown(a);
    // The label joins the first and last name taken from Bruno's player.ini.
    assertEquals("Player Name: Bruno Bianchi", left[17]);
    Rig.close(a);
    // Closing the applet is what writes the ini, and the unticked box is stored as N.
    assertTrue(Files.readAllLines(Rig.INI.toPath()).contains("noCheckpoints=N"));

    vroc20 b = rig.open();
    assertArrayEquals(left, shown(b));
    Rig.close(b);
    rig.close();
  }

  @Test
  public void readIniSkipsCommentsAndStopsAtEndAMissingFileKeepsTheDefaults() throws Exception {
    // A line that starts with ';' is skipped. A value is trimmed and cut at ';', and lines after
    // end= are not read.
    Rig.writeIni("; myPort=1", "myComment = hello there ; a note", "myLocation=;not a value", "myPort=1234",
        "gplPath=/games/gpl", "end=", "myPassword=after the end");
    VROCini ini = new VROCini();
    ini.setParams(false, "");
    // readIni returns false when the file was read and true when it is missing, as at 235.
    assertFalse(ini.readIni());
    // Cutting at ';' leaves myLocation empty, so its default is kept. gplPath gains a trailing
    // backslash, and the password after end= stays empty.
    assertEquals("hello there|Enter your country or region here.|1234|/games/gpl\\|",
        ini.getMyComment() + "|" + ini.getMyLocation() + "|" + ini.getMyPort() + "|" + ini.getGplPath() + "|" + ini.getMyPassword());

    Rig.INI.delete();
    ini = new VROCini();
    ini.setParams(false, "");
    assertTrue(ini.readIni());
    assertEquals("32766", ini.getMyPort());
  }

  @Test
  public void setNamesReadsEachPlayerAndStopsAtOneWithoutPlayerIni() throws Exception {
    String sim = Rig.sim("Alice Archer 2 4", "Bruno Bianchi 3 5", "Cleo Clark 1 6");
    // Dan has a folder but no player.ini.
    new File(sim + "\\players", "Dan").mkdir();
    VROCini ini = new VROCini();
    ini.setNames(sim + "\\");
    // The players come in folder-listing order, so Dan's position is looked up rather than
    // assumed.
    int dan = Arrays.asList(ini.playersList).indexOf("Dan");
    for (int i = 0; i < 4; i++) {
      String read = ini.getPlayerFName(i) + " " + ini.getPlayerLName(i) + " " + ini.getPlayerDriverRating(i) + " " + ini.getPlayerTeam(i);
      // From Dan onward all four fields are empty, and "   " is only the three separating spaces.
      if (i >= dan) assertEquals("   ", read);
      else assertTrue(read, Arrays.asList("Alice Archer 2 4", "Bruno Bianchi 3 5", "Cleo Clark 1 6").contains(read)
          && read.startsWith(ini.getPlayer(i)));
    }

    ini = new VROCini();
    ini.setNames("/no/such/sim\\");
    assertEquals("", ini.getPlayer(0));
    // A folder with gpl.exe but no players folder also yields no player.
    ini.setNames(Rig.sim() + "\\"); // gpl.exe but no players folder
    assertEquals("", ini.getPlayer(0));
  }
}
