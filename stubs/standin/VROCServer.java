// Stand-in for the VROC server (a game's server, not rebuilt here): just enough of it for the
// applet's code to run. It holds races in memory and speaks the applet's own wire format: one
// request line per connection, vrocDecode'd into a name=value list, answered by one vrocEncode'd
// line. Usage: java -cp target/classes standin.VROCServer PORT LOGIN_FILE RACES_FILE
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import VROC.VROCCodecs;
import VROC.VROCList;

public class VROCServer {

    private final ServerSocket server;
    private final List<String> loginLines;
    private final List<VROCList> races = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        new VROCServer(Integer.parseInt(args[0]), args[1], args[2]).serve();
    }

    public VROCServer(int port, String loginFile, String racesFile) throws IOException {
        loginLines = Files.readAllLines(Paths.get(loginFile));
        for (String line : Files.readAllLines(Paths.get(racesFile))) {
            if (line.trim().isEmpty()) continue;
            VROCList race = new VROCList();
            race.setCommaText(line);
            races.add(race);
        }
        server = new ServerSocket(port);
        System.out.println("VROCServer: listening on port " + port + " with " + races.size() + " races");
    }

    public void serve() {
        while (!server.isClosed()) {
            try (Socket client = server.accept()) {
                client.setSoTimeout(15000);
                BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream()));
                String line = in.readLine();
                if (line == null) continue;
                VROCList request = new VROCList();
                request.setVROCResult(line);
                VROCList reply = answer(request, client);
                System.out.println("VROCServer: " + request.getValue("command") + " from "
                        + client.getInetAddress().getHostAddress() + ": " + reply.getValue("status"));
                OutputStream out = client.getOutputStream();
                out.write((VROCCodecs.vrocEncode(reply.getText()) + "\n").getBytes());
                out.flush();
            } catch (IOException e) {
                if (!server.isClosed()) System.out.println("VROCServer: " + e.getMessage());
            }
        }
    }

    public void close() throws IOException {
        server.close();
    }

    private VROCList answer(VROCList request, Socket client) {
        String command = request.getValue("command");
        String from = client.getInetAddress().getHostAddress();
        String port = Integer.toString(server.getLocalPort());
        VROCList reply = new VROCList();
        reply.add("status=OK");
        if (command.equals("login")) {
            reply.add("ipAddress=" + from);
            reply.add("GPLCmdPort=" + port);
            reply.add("GPLListPort=" + port);
            reply.add("GPLAddress=" + client.getLocalAddress().getHostAddress());
            for (String line : loginLines)
                if (line.indexOf('=') > 0) reply.add(line);
        } else if (command.equals("RACELIST") || command.equals("PERSISTENTLIST")) {
            int held = 0;
            for (VROCList race : races) {
                if (command.equals("PERSISTENTLIST") && !race.getValue("per").equals("Y")) continue;
                reply.add(race.getCommaText());
                held++;
            }
            if (held == 0) reply.setValue("status", "EMPTY");
        } else if (command.equals("LAUNCHRACE")) {
            hold(request, from + ":" + request.getValue("port"), "N");
        } else if (command.equals("ADD_PERSISTENT")) {
            hold(request, request.getValue("hostAddress") + ":" + request.getValue("port"), "Y");
        } else if (command.equals("ENDRACE")) {
            VROCList race = find(from + ":" + request.getValue("port"));
            if (race != null) races.remove(race);
        } else if (command.equals("JOINRACE") || command.equals("LEAVERACE")) {
            VROCList race = find(request.getValue("host"));
            if (race == null) reply.setValue("status", "No race held for " + request.getValue("host"));
            else if (command.equals("JOINRACE")) join(race, request);
            else leave(race, request);
        } else {
            reply.setValue("status", "Unknown command: " + command);
        }
        return reply;
    }

    private VROCList find(String host) {
        for (VROCList race : races)
            if (race.getValue("host").equals(host)) return race;
        return null;
    }

    private void hold(VROCList request, String host, String persistent) {
        VROCList race = new VROCList();
        race.setValue("host", host);
        String[][] fields = {{"fn", "hostPlayerFName"}, {"ln", "hostPlayerLName"}, {"com", "hostComment"},
            {"loc", "hostLocation"}, {"con", "hostConnectType"}, {"up", "hostUploadBaud"}, {"tm", "team"},
            {"ftm", "forceTeam"}, {"bw", "bandwidth"}, {"fbw", "forceBandwidth"}, {"ded", "dedicated"},
            {"vc", "vrocClient"}, {"echo", "hostEchoPort"}};
        for (String[] field : fields) race.setValue(field[0], request.getValue(field[1]));
        race.setValue("per", persistent);
        race.setValue("dc", "0");
        if (!request.getValue("dedicated").equals("Y")) {
            race.setValue("dc", "1");
            race.setValue("d1", ":" + request.getValue("hostPlayerFName") + ":" + request.getValue("hostPlayerLName")
                    + ":" + request.getValue("driverTeam") + ":" + request.getValue("driverClass"));
        }
        VROCList old = find(host);
        if (old != null) races.set(races.indexOf(old), race);
        else races.add(race);
    }

    private static int drivers(VROCList race) {
        try {
            return Integer.parseInt(race.getValue("dc"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String driver(VROCList request) {
        return request.getValue("clientNick") + ":" + request.getValue("clientFName") + ":" + request.getValue("clientLName");
    }

    private void join(VROCList race, VROCList request) {
        int dc = drivers(race) + 1;
        race.setValue("d" + dc, driver(request) + ":" + request.getValue("driverTeam") + ":" + request.getValue("driverClass"));
        race.setValue("dc", Integer.toString(dc));
    }

    private void leave(VROCList race, VROCList request) {
        int dc = drivers(race);
        for (int n = 1; n <= dc; n++) {
            if (!race.getValue("d" + n).startsWith(driver(request) + ":")) continue;
            for (int m = n; m < dc; m++) race.setValue("d" + m, race.getValue("d" + (m + 1)));
            race.setValue("d" + dc, "");
            race.setValue("dc", Integer.toString(dc - 1));
            return;
        }
    }
}
