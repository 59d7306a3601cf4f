package VROC;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import netscape.security.ForbiddenTargetException;
import netscape.security.PrivilegeManager;

public class PingHost {

    boolean debugOn = false;
    String simName = "";
    int latency;

    public void setParams(boolean debug, String theSim) {
        if ( debug ) debugOn = true;
        simName = theSim;
    }

    /**
     * Wrapper for pingSock
     * @param host host name or IP address
     * @param echoPort port associated with UDP Echo Server
     * @return latency in ms or -1 for timeout
     */
    public int ping(String host, int echoPort) {
        
        // echoPort is UDP Echo Server port
        return pingSock(host, echoPort);
    }

    // PingHost sets up a UDP socket connection to the provided
    //  host and echo port.
    // The Host should have a socket listening on the ping
    //  port and echo back any message it gets.
    public int pingSock(String host, int echoPort) {

        try {
            PrivilegeManager.enablePrivilege("UniversalConnect");
        } catch (ForbiddenTargetException e) {
            System.out.println("PingHost.pingSock: You must grant Connection Access Privileges to VROC.");
        }
        int pingTimeout = 1500;
        int avgLatency = -1;
        boolean answered = false;
        String pingName = "";
        Calendar startTime = new GregorianCalendar();
        Calendar finishTime; // used here to pass to latency calc in Date-type objects
        finishTime = new GregorianCalendar();
        DatagramSocket s = null;

        try {
            InetAddress IPAddress = InetAddress.getByName(host);
            pingName = IPAddress.getHostName();
            String toSend;
            int HEADER_LEN = 20; // IP Header length
            int pingLen = 64; // ping payload length
            int bufferLen = HEADER_LEN + pingLen;
            byte buf[] = new byte[bufferLen];
            s = new DatagramSocket();
            toSend = "VROC ping string.";
            DatagramPacket udpPacket = new DatagramPacket(toSend.getBytes(), toSend.length(), IPAddress, echoPort);
            DatagramPacket received = new DatagramPacket(buf, buf.length);
            s.setSoTimeout(pingTimeout); // timeout for each packet in ms
            // Start the clock, send the packet and wait for the return.
            startTime = new GregorianCalendar();
            s.send(udpPacket);
            s.receive(received);
            finishTime = new GregorianCalendar();
            answered = true;
        } catch (IOException e) {
        } catch (Exception e) {
            if (debugOn) System.out.println("Exception in PingHost.pingSock : " + e.getMessage() + " for " + host + "(" + pingName + "):" + echoPort);
        } finally {
            // An unanswered or failed ping closes its socket too.
            if (s != null) s.close();
        }

        // Here we do the arithmetic.
        Date latencyTime1 = startTime.getTime();
        Date latencyTime2 = finishTime.getTime();
        int time1 = (int) latencyTime1.getTime();
        int time2 = (int) latencyTime2.getTime();
        avgLatency = time2 - time1;

        PrivilegeManager.revertPrivilege("UniversalConnect");
        if (debugOn) {
            System.out.println("PingHost.pingSock: latency = " + avgLatency + " for " + host + "(" + pingName + "):" + echoPort);
        }
        // Check for timeout.
        if (!answered || avgLatency > pingTimeout) {
            avgLatency = -1;
            if (debugOn) System.out.println("PingHost.pingSock: declaring timeout for " + pingName);
        }
        return avgLatency; // to calling method via return here
    }

    // Does no pinging; only returns the stored latency.
    public int pingDOS(String host) {

        try {
            PrivilegeManager.enablePrivilege("UniversalConnect");
        } catch (ForbiddenTargetException e) {
            System.out.println("PingHost.pingDOS: You must grant Connection Access Privileges to VROC.");
        }
        PrivilegeManager.revertPrivilege("UniversalConnect");
        if (debugOn) System.out.println("PingHost.pingDOS: latency = " + latency + " for " + host);
        return latency; // to calling method via return here
    }

}
