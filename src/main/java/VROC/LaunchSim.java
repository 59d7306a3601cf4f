package VROC;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import netscape.security.ForbiddenTargetException;
import netscape.security.PrivilegeManager;

/**
 * <b>LaunchSim</b> encapsulates launching of a GPL simulator executable.
 * <p>
 * It runs the executable with a supplied command line and, in debug mode,
 * writes the command line and the return code of the executable to a log file.
 **/
public class LaunchSim {

    boolean debugOn = false;
    String simName = "";
    
    public void setParams(boolean debug, String theSim) {
        if ( debug ) debugOn = true;
        simName = theSim;
    }
    
    /**
     * <b>launch</b> opens an executable, supplies a command line, and does some logging and error
     * handling.<p>
     * Note that in the absence of errors by launch(), setParams(), (or the methods that call them) 
     * the calling method may still encounter fatal sim errors when it checks a log file for error
     * text when control returns.
     * @param location String containing the absolute path to the executable including the trailing 
     *      directory separator.
     * @return true if the executable could not be started, false otherwise.
     */
    public boolean launch(String location, String program, String commandLine) {
    
        boolean execFlag = false;
        if ( debugOn ) System.out.println("LaunchSim.launch: Launching sim");
        
        // launch it!
        try {
            try {
                PrivilegeManager.enablePrivilege("UniversalExecAccess");
            } catch ( ForbiddenTargetException e ) {
                System.out.println("LaunchSim.launch: You must grant Execution Access Privileges to VROC.");
            }
            
            /* Assemble new cmd from:
             *  - path and executable name
             *  - optional command line arguments, symbols
             */
            String[] cmd = new String[1];
        
            cmd[0] = location + program +" "+ commandLine +"\n";
            
            // Let the thread/buffering system catch up.
            try {
                Thread.sleep(100);
            } catch ( InterruptedException e ) {
            }
            
            Process process;
            
            process = Runtime.getRuntime().exec(cmd[0]);
            process.waitFor();
            
            if ( debugOn ) System.out.println("LaunchSim.launch: return code = "+ process.exitValue());
            
            // write a log file
            if ( debugOn ) writeLog("command line:\r\n"+ commandLine +"\r\n\r\nreturn code = "+ process.exitValue(), location);
            
        } catch ( IOException e ) {
            execFlag = true;
            System.out.println("IOException in LaunchSim.launch: "+ e.getMessage());
        } catch ( InterruptedException e ) { 
            System.out.println("InterruptedException in LaunchSim.launch: "+ e.getMessage());
        }
        
        PrivilegeManager.revertPrivilege("UniversalExecAccess");
        return execFlag;
        
    }   // launch()
    
    // writeLog: write a log file in the same directory as the data and executable; this obviously
    //  has to be after launching the executable or the log would be found and overwritten before
    //  launching.
    public void writeLog(String content, String location) {
    
        String fullName = location +"vroc.log";
        if ( debugOn ) System.out.println("LaunchSim.writeLog: Writing "+ fullName);
        try {
            PrivilegeManager.enablePrivilege("UniversalFileAccess");
        } catch ( ForbiddenTargetException e ) {
            System.out.println("LaunchSim.writeLog: You must grant File Access Privileges to VROC.");
        }

        File logFile = new File(fullName);
        try {
            FileWriter fileWriter = new FileWriter(logFile);
            PrintWriter printWriter = new PrintWriter(fileWriter);
            
            String output = content +"\r\n";     // for comment and debug lines
            if ( debugOn ) System.out.println("LaunchSim.writeLog: output=\r"+ output);
            
            printWriter.println(output);
            printWriter.close();
        } catch ( IOException e ) {
            System.out.println("IOException in LaunchSim.writeLog: "+ e.getMessage()); 
            return;
        }
        
        PrivilegeManager.revertPrivilege("UniversalFileAccess");
        
    }
    
}
