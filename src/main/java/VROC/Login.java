package VROC;

import java.net.InetAddress;
import java.net.UnknownHostException;

import netscape.security.ForbiddenTargetException;
import netscape.security.PrivilegeManager;

// Login is used to:
//  - login to the VROCDB
//  - get the client's IP address (as seen from the internet) from VROCDB
//  - join and leave a race through VROCDB
//  - get the client's local (i.e., lan) IP address
public class Login {

    String notFound = "ip.not.found"; // Non-blank in case we don't find an ip address.
    String internetIPAddress = notFound;
    String launchEndPort = "44044"; // just default values ...
    String raceListPort = "44045";
    String dbServer = "dbserver.example";
    String appletVersion = "";
    String currentVersion = "";
    int motdLineCount;
    int motdMax = 20;
    String motdLine[] = new String[motdMax];
    boolean debugOn = false;

    public Login() {

        for (int i = 0; i < motdMax; i++) motdLine[i] = "";
    }

    public void setParams(boolean debug, String theVersion) {

        if (debug) debugOn = true;
        appletVersion = theVersion;
    }

    public void login(String dbServerName, int port) {

        VROCDBInterface vrocdbi = new VROCDBInterface(debugOn, dbServerName, port);
        vrocdbi.setCommand("login");
        vrocdbi.execute(); // do the database work

        // Wait for the response from the server.
        int sleepTime = 250;
        int maxTime = 15000;
        int accumTime = 0;
        while ((internetIPAddress.equals(notFound) || internetIPAddress.equals(""))
                && accumTime < maxTime) {
            try {
                // Sleep for a while before checking command status.
                Thread.sleep(sleepTime);
            } catch (InterruptedException e) {
            }
            // Repackage the name/value pairs from the ArgList into a more palatable format.
            internetIPAddress = vrocdbi.getResult().getValue("ipAddress").trim();
            launchEndPort = vrocdbi.getResult().getValue("GPLCmdPort").trim();
            raceListPort = vrocdbi.getResult().getValue("GPLListPort").trim();
            dbServer = vrocdbi.getResult().getValue("GPLAddress").trim();
            currentVersion = vrocdbi.getResult().getValue("AppletVersion").trim();
            try {
                motdLineCount = Integer.parseInt(vrocdbi.getResult().getValue("LineCount").trim());
            } catch (NumberFormatException e) {
            }
            if (motdLineCount > motdMax - 1) motdLineCount = motdMax - 1;
            for (int i = 1; i <= motdLineCount; i++) {
                motdLine[i] = vrocdbi.getResult().getValue("Line" + i).trim();
            }
            // Keep waiting while no address has arrived yet.
            if (internetIPAddress.equals("")) internetIPAddress = notFound;
            accumTime += sleepTime;
        }
        if (debugOn) System.out.println("Login.login: internetIPAddress = " + internetIPAddress);
        if (debugOn) System.out.println("Login.login: launchEndPort = " + launchEndPort);
        if (debugOn) System.out.println("Login.login: raceListPort = " + raceListPort);
        if (debugOn) System.out.println("Login.login: dbServer = " + dbServer);
    }

    public void joinRace(String server, int port, String ip, String hostEchoPort, String clientNick, String clientFName, String clientLName, String driverTeam, String driverClass) {

        VROCDBInterface vrocdbi = new VROCDBInterface(debugOn, server, port);
        vrocdbi.setCommand("JOINRACE");
        vrocdbi.addArg("host", ip + ":" + hostEchoPort);
        vrocdbi.addArg("clientNick", clientNick);
        vrocdbi.addArg("clientFName", clientFName);
        vrocdbi.addArg("clientLName", clientLName);
        vrocdbi.addArg("vrocClient", appletVersion);
        vrocdbi.addArg("driverTeam", driverTeam);
        vrocdbi.addArg("driverClass", driverClass);
        vrocdbi.execute(); // do the database work
    }

    public void leaveRace(String server, int port, String ip, String hostEchoPort, String clientNick, String clientFName, String clientLName) {

        VROCDBInterface vrocdbi = new VROCDBInterface(debugOn, server, port);
        vrocdbi.setCommand("LEAVERACE");
        vrocdbi.addArg("host", ip + ":" + hostEchoPort);
        vrocdbi.addArg("clientNick", clientNick);
        vrocdbi.addArg("clientFName", clientFName);
        vrocdbi.addArg("clientLName", clientLName);
        vrocdbi.execute(); // do the database work
    }

    // getLocalIP() returns the client's local "lan" address.
    // On InetAddress.getAllByName(hostname):
    // - If the host name is not specified a fully qualified name, the
    //  name service provider select determines how its used.
    // - If the IP address of a host is specified, the host name
    //  will be returned as the IP address and no name service
    //  lookup will be performed.
    public String getLocalIP() {

        String localNonPrivate = notFound;
        try {
            PrivilegeManager.enablePrivilege("UniversalConnect");
        } catch (ForbiddenTargetException e) {
            System.out.println("Login.getLocalIP: You must grant Connection Access Privileges to VROC.");
        }
        try {
            String hostName = InetAddress.getLocalHost().getHostName();
            InetAddress ipArray[] = InetAddress.getAllByName(hostName);
            String privateIP = "";
            String ipAddress = "";
            boolean foundNonPrivate = false;
            int ipCount = ipArray.length;
            if (debugOn) System.out.println("Login.getLocalIP: Found " + ipCount + " ip(s) for " + hostName);
            for (int i = 0; i < ipCount; i++) {
                ipAddress = ipArray[i].getHostAddress();
                // 192.168.x.x
                // 169.x.x.x
                // 172.16.x.x through 172.31.x.x
                // 127.x.x.x
                // 10.x.x.x
                if (ipAddress.startsWith("192.168.") || ipAddress.startsWith("169.") || ipAddress.matches("172\\.(1[6-9]|2[0-9]|3[01])\\..*") || ipAddress.startsWith("127.") || ipAddress.startsWith("10."))
                {
                    if (!ipAddress.startsWith("127.")) privateIP = ipAddress; // Save for use if we don't find any others.
                } else {
                    localNonPrivate = ipAddress;
                    foundNonPrivate = true;
                }
            }
            // Prefer the non-private ip; else use the private.
            if (!foundNonPrivate && !privateIP.equals("")) localNonPrivate = privateIP;
        } catch (UnknownHostException e) {
            System.out.println("UnknownHostException in Login.getLocalIP:" + e.getMessage());
        }
        PrivilegeManager.revertPrivilege("UniversalConnect");
        if (debugOn) System.out.println("Login.getLocalIP: Local IP = " + localNonPrivate);
        return localNonPrivate;
    }

    // get methods ...
    public String getInternetIPAddress() {
        return internetIPAddress;
    }

    public String getLaunchEndPort() {
        return launchEndPort;
    }

    public String getRaceListPort() {
        return raceListPort;
    }

    public String getDbServer() {
        return dbServer;
    }

    public String getAppletVersion() {
        return currentVersion;
    }

    public int getMotdLineCount() {
        return motdLineCount;
    }

    public String getMotdLine(int line) {
        return motdLine[line];
    }

}
