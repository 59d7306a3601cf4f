package VROC;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;

import netscape.security.ForbiddenTargetException;
import netscape.security.PrivilegeManager;

public class Host implements Runnable {

    boolean debugOn = false;
    String simName ="";
    String dbServer = "";
    String myIP = "";
    String appletVersion = "";
    int launchEndPort;
    int myEchoPort;
    Thread hostEchoSocketThread;
    Socket connectionIn;             
    volatile boolean hostEchoSocketOpen = false;
    volatile boolean hostEchoSocketFlag = false;
    int inBufferMax = 30;
    String[] inBuffer = new String[inBufferMax];

    public void setParams(boolean debug, String theSim, String dbS, int theEndPort, int theEchoPort, String theVersion) {
        if (debug) debugOn = true;
        simName = theSim;
        dbServer = dbS;
        launchEndPort = theEndPort;
        myEchoPort = theEchoPort;
        appletVersion = theVersion;      
    }

    // startHostEchoSocket() runs in an independent thread.
    public void run() {
        startHostEchoSocket(myIP);
    }
    
    public String startHost (String hostPlayerFName, String hostPlayerLName, String hostComment, String hostConnectType, String hostUploadBaud, String team, String forceTeam, String bandwidth, String forceBandwidth, String dedicated, String hostLocation, String port, String persistent, String ipAddress, String driverClass) {
    
        VROCDBInterface vrocdbi = new VROCDBInterface(debugOn, dbServer, launchEndPort);
        myIP = ipAddress;
    
        if (persistent.equals("Y")) {
            vrocdbi.setCommand("ADD_PERSISTENT");
            vrocdbi.addArg("hostAddress", myIP);
        } else {
            hostEchoSocketFlag = true;
            hostEchoSocketThread = new Thread(this);
            hostEchoSocketThread.start();
            vrocdbi.setCommand("LAUNCHRACE");
            vrocdbi.addArg("team", team);
            vrocdbi.addArg("dedicated", dedicated);
            vrocdbi.addArg("forceTeam", forceTeam);
            vrocdbi.addArg("bandwidth", bandwidth);
            vrocdbi.addArg("driverTeam", team);
            vrocdbi.addArg("driverClass", driverClass);
        }
        
        vrocdbi.addArg("port", port);
        vrocdbi.addArg("hostPlayerFName", hostPlayerFName);
        vrocdbi.addArg("hostPlayerLName", hostPlayerLName);
        vrocdbi.addArg("hostComment", hostComment);
        vrocdbi.addArg("hostLocation", hostLocation);
        vrocdbi.addArg("hostConnectType", hostConnectType);
        vrocdbi.addArg("hostUploadBaud", hostUploadBaud);
        vrocdbi.addArg("forceBandwidth", forceBandwidth);
        vrocdbi.addArg("vrocClient", appletVersion);
        vrocdbi.addArg("hostEchoPort", Integer.toString(myEchoPort));
        
        vrocdbi.execute();      // do the database work
        
        // Wait for the response from the server.
        String result = "";
        int sleepTime = 250;
        int maxTime = 15000;
        int accumTime = 0;
        while ( result.equals("") && accumTime < maxTime ) {
            try {
                // Sleep for a while before checking command status.
                Thread.sleep(sleepTime);
            } catch ( InterruptedException e) {}
            result = vrocdbi.getCommandStatus();
            accumTime += sleepTime;
        }
        if ( debugOn || (!vrocdbi.getCommandStatus().equals("OK")) ) 
            System.out.println("Host.startHost: response from server at "+ dbServer +":"+ launchEndPort +" after "+ (accumTime / 1000) +" seconds is: "+ result);
        
        return result;
        
    }   // startHost()
    
    public void endHost (String port) {
    
        hostEchoSocketFlag = false; // tell the echo socket to close down
        VROCDBInterface vrocdbi = new VROCDBInterface(debugOn, dbServer, launchEndPort);
        vrocdbi.setCommand("ENDRACE");
        vrocdbi.addArg("port", port);
        
        vrocdbi.execute();      // do the database work
        
    }   // endHost()
    
    // Sub-routines to support the Echo Socket.
    
    // Create a host echo socket and listen on it for a ping from a client.
    private void startHostEchoSocket(String myIP) {
        
        try {
            PrivilegeManager.enablePrivilege("UniversalListen");
        } catch ( ForbiddenTargetException e ) {
            System.out.println("Host.startHostEchoSocket: You must grant Listen Privileges to VROC.");
        }
        try {
            PrivilegeManager.enablePrivilege("UniversalConnect");
        } catch ( ForbiddenTargetException e ) {
            System.out.println("Host.startHostEchoSocket: You must grant Connection Access Privileges to VROC.");
        }
        
        tryHostEchoSocket(myIP);                        // in a loop, open, close the echo sockets
        hostEchoSocketOpen = false;                     // signal to thread that we're done
        
        PrivilegeManager.revertPrivilege("UniversalConnect");
        PrivilegeManager.revertPrivilege("UniversalListen");
        
    }   // startHostEchoSocket()
    
    // Set up an echo server socket; exit when endHost() clears hostEchoSocketFlag.
    private void tryHostEchoSocket(String myIP) {

        try {
            // getHostName() resolves the host name for the given ip address.
            String myName = InetAddress.getByName(myIP).getHostName();
            int HEADER_LEN = 20;    // IP header length
            int pingLen = 64;           // ping payload length
            int bufferLen = HEADER_LEN + pingLen;
            byte inBuf[] = new byte[bufferLen];
            DatagramPacket inPacket;
            String stringRep;
            if (debugOn) System.out.println("Host.tryHostEchoSocket: Starting host echo socket at "+ myName +": "+ myEchoPort);
            while ( hostEchoSocketFlag ) {          // set by startHost, cleared by endHost
                DatagramSocket hostEchoSocket = new DatagramSocket(myEchoPort);
                hostEchoSocket.setSoTimeout(10000);
                if (debugOn) System.out.println("Host.tryHostEchoSocket: listening...");
                try {
                    hostEchoSocketOpen = true;                      // signal that we're open to both threads
                    inPacket = new DatagramPacket(inBuf, inBuf.length);
                    hostEchoSocket.receive(inPacket);               // blocks until it gets something
                    stringRep = new String(inBuf, 0, inBuf.length); // convert from bytes to String
                    if (debugOn) System.out.println("Host.tryHostEchoSocket: received from "+ inPacket.getAddress().getHostName() +":"+ inPacket.getPort() +": "+ stringRep);
                    
                    // Send packet back to client.
                    DatagramPacket udpPacket = new DatagramPacket(stringRep.getBytes(), inPacket.getLength(), inPacket.getAddress(), inPacket.getPort());
                    hostEchoSocket.send(udpPacket);
                    
                } catch (InterruptedIOException e) {
                    // we timed out!
                }
                hostEchoSocket.close();
            }
            if (debugOn) System.out.println("Host.tryHostEchoSocket: Host echo socket closed.");
        } catch (IOException e ) {
            if (debugOn) System.out.println("Host.tryHostEchoSocket: Can't start host echo socket at "+ myIP +":"+ myEchoPort +" - "+ e.getMessage());
            hostEchoSocketOpen = false;         // signal that we're closed to both threads
        }

    }   // tryHostEchoSocket()
    
    private void clearInBuffer() {
    
        for ( int i = 0; i < inBufferMax; i++ ) {
            inBuffer[i] = "";
        }
        
    }   // clearInBuffer()

}   // end of Host class
