package VROC;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.EventQueue;
import java.io.File;
import java.io.IOException;
import java.net.DatagramSocket;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.Browser;
import standin.VROCServer;

/** The stand-ins a test runs the applet against: the VROC server, the browser and a sim folder. */
class Rig {

  static final File INI = new File("c:\\vroc.ini"); // in the working directory, as the applet names it
  static final String NO_MOTD = "AppletVersion=VROC.JAVA.2.0.0.14\nLineCount=0\n";

  final int port = freePort();
  final VROCServer server;

  Rig(String login, String... races) throws IOException {
    Path dir = Files.createTempDirectory("vroc");
    Path loginFile = Files.write(dir.resolve("login.txt"), login.getBytes());
    Path racesFile = Files.write(dir.resolve("races.txt"), Arrays.asList(races));
    server = new VROCServer(port, loginFile.toString(), racesFile.toString());
    Thread serving = new Thread(server::serve);
    serving.setDaemon(true);
    serving.start();
  }

  void close() throws IOException {
    server.close();
  }

  static int freePort() {
    try (ServerSocket s = new ServerSocket(0); DatagramSocket d = new DatagramSocket(s.getLocalPort())) {
      return s.getLocalPort();
    } catch (IOException e) {
      return freePort();
    }
  }

  /** A race as the server holds it; hq lists the host query fields after the game version, split at spaces. */
  static String race(String host, String fnLn, String con, String echo, String hq, String more) {
    String[] name = fnLn.split(" ");
    return "host=" + host + ",fn=" + name[0] + ",ln=" + name[1] + ",\"com=Race of " + name[0] + "\",loc=Here,con=" + con
        + ",up=Unknown,ded=N,per=N,vc=x,echo=" + echo + ",hqf=Y,hq=GPL:GPL.1.2\001"
        + hq.replace(' ', '\001') + more;
  }

  /** Starts the applet in the browser stand-in against this server, with more name=value params. */
  vroc20 open(String... params) {
    String[] args = Arrays.copyOf(params, params.length + 2);
    args[params.length] = "loginServer=127.0.0.1";
    args[params.length + 1] = "loginPort=" + port;
    return (vroc20) new Browser(args).applet();
  }

  /** The window is closed: stop(), destroy(), dispose, as the browser stand-in does. */
  static void close(vroc20 applet) {
    applet.stop();
    applet.destroy();
    ((java.awt.Window) applet.getParent()).dispose();
  }

  static void writeIni(String... lines) throws IOException {
    Files.write(INI.toPath(), Arrays.asList(lines));
  }

  /** A sim folder F as the applet joins its paths: F\gpl.exe (the stand-in) and F\players\<name>\player.ini. */
  static String sim(String... players) throws IOException {
    String f = Files.createTempDirectory("sim") + "/F";
    Files.copy(Paths.get(System.getProperty("basedir"), "stubs", "gpl.exe"), Paths.get(f + "\\gpl.exe"),
        StandardCopyOption.COPY_ATTRIBUTES);
    for (String player : players) {
      String[] p = player.split(" ");
      Files.createDirectories(Paths.get(f + "\\players", p[0]));
      Files.write(Paths.get(f + "\\players\\" + p[0] + "\\player.ini"), Arrays.asList(
          "firstName=" + p[0], "lastName=" + p[1], "driverRating=" + p[2], "team=" + p[3]));
    }
    return f;
  }

  static List<String> simLog(String f) throws IOException {
    Path log = Paths.get(f + "\\gpl.exe.log");
    return Files.exists(log) ? Files.readAllLines(log) : Arrays.asList();
  }

  /** A user's action reaching a component on the event thread. */
  static void user(Component c, AWTEvent e) throws Exception {
    EventQueue.invokeAndWait(() -> c.dispatchEvent(e));
  }

  static void await(String what, BooleanSupplier done) throws InterruptedException {
    for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean(); Thread.sleep(100))
      if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
  }

  /** The race list as the applet downloads it, set up for GPL as the applet sets it up. */
  RaceList raceList() {
    vroc20 gpl = new vroc20();
    gpl.setGpl();
    gpl.raceList.setParams(false, gpl.gplName, "127.0.0.1", port);
    return gpl.raceList;
  }
}
