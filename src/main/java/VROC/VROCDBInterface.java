/*
 * Sends one list of name=value lines to a database server over a TCP socket on a background
 * thread, and reports completion to ActionListeners. Callers build the command with setCommand and
 * addArg, then call execute. run waits for commandReady, writes the encoded list, reads one reply
 * line and decodes it into commandResult, then moves its status entry into commandStatus. While
 * commandReady is true, setCommand, addArg and execute do nothing.
 */
package VROC;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Vector;

import netscape.security.ForbiddenTargetException;
import netscape.security.PrivilegeManager;

public class VROCDBInterface implements Runnable  {
  Thread thread;
  /**
   * Volatile so the polling loop in run sees the flag that execute sets on the calling thread.
   */
  volatile boolean commandReady;
  String dbAddress;
  int dbPort;
  VROCList commandList;
  String command;
  VROCList commandResult;
  String commandStatus;
  private  transient  Vector actionListeners;
  boolean debugOn = false;


  public VROCDBInterface(boolean debug, String dbAddress, int dbPort) {
    commandList = new VROCList();
    command = new String();
    commandResult = new VROCList();
    commandStatus = new String();
    commandReady = false;
    this.dbAddress = dbAddress;
    this.dbPort = dbPort;

    if (debug)
      debugOn = true;
  }

  public void setAddress(String address) {
    if (dbAddress.equals(address))
      return;

    dbAddress = address;
  }

  public String getAddress() {
    return dbAddress;
  }

  public void setPort(int port) {
    if (dbPort == port)
      return;

    dbPort = port;
  }

  public int getPort() {
    return dbPort;
  }

  public void setCommand(String command) {
    if (commandReady)
      return;

    commandList.clear();
    // The clear drops arguments from any earlier command; an empty command string is not stored,
    // because setValue skips empty values.
    commandList.setValue("command", command);
    this.command = command;
  }

  public String getCommand() {
    return command;
  }

  public void addArg(String name, String arg) {
    if (commandReady)
      return;

    commandList.setValue(name, arg);
  }

  public VROCList getResult() {
    // Returns a copy, so callers cannot alter the stored result.
    return new VROCList(commandResult);
  }

  public String getCommandStatus() {
    return commandStatus;
  }

  // Hand the command to the worker thread and return
  public void execute() {
    if (commandReady)
      return;

    commandResult.clear();
    commandStatus = "";
    // Each command gets its own worker, which ends once the command is done.
    if (thread == null) {
      thread = new Thread(this, "VROCDBInterface");
      thread.setDaemon(true);
      thread.start();
    }
    commandReady = true;
    thread.resume();

    // commandReady will be false when thread completes
  }

  // perform the actual work independant of the main client
  public void run() {
    try {
      PrivilegeManager.enablePrivilege("UniversalConnect");
    }
    catch (ForbiddenTargetException e) {
      // A refused privilege is only printed; the connection attempt still goes ahead.
      System.out.println("VROCDBInterface.run: You must grant Connection Access Privileges to VROC.");
    }

    // wait until a command is ready
    while (commandReady == false){
      try {
        Thread.sleep(50);
      }
      catch (InterruptedException e) {}
    }

    int eventID = 1;

    // try-with-resources closes the socket on both the success and the error path.
    try (Socket DB = new Socket(dbAddress, dbPort)) {
      OutputStream os = DB.getOutputStream();
      BufferedReader is = new BufferedReader(new InputStreamReader(DB.getInputStream()), 65536);

      // A read blocked longer than 15000 ms throws, which ends in an "ERROR:" status and event ID
      // 0.
      DB.setSoTimeout(15000);

      os.write(commandList.getVROCCommand());

      if (debugOn)
        System.out.println("VROCDBInterface.run: sent = \n" + commandList.getText());

      // Only one line is read, so the whole reply must arrive encoded on a single line; a null
      // line at end of stream makes setVROCResult throw on trim, giving event ID 0.
      String result = is.readLine();

      commandResult.setVROCResult(result);
      commandStatus = commandResult.getValue("status");
      // Setting an empty value removes the status entry, so getResult returns only data lines.
      commandResult.setValue("status", "");

      if (debugOn)
        System.out.println("VROCDBInterface.run: status = " + commandStatus);

      if (debugOn)
        System.out.println("VROCDBInterface.run: result = \n" + VROCCodecs.vrocDecode(result.trim()));
    }
    catch (Exception e)  {
      eventID = 0;
      commandStatus = "ERROR: " + e.getMessage();
    }

    // done with thread
    ActionEvent ae = new ActionEvent(this, eventID, command);
    // Listeners run while commandReady is still true, so an execute call made from actionPerformed
    // returns without effect.
    fireActionPerformed(ae);
    // Clearing the reference makes the next execute start a fresh worker.
    thread = null;
    commandReady = false;

    PrivilegeManager.revertPrivilege("UniversalConnect");
  }

  //////////////// Events //////////////////

/**
 * Remove an action listener.
 */

  public  synchronized  void removeActionListener(ActionListener recipient) {
    if ((actionListeners != null) && actionListeners.contains(recipient)) {
      // Copy-on-write: fireActionPerformed loops over whatever vector it read without locking, so
      // replacing the vector rather than editing it leaves a fire already in progress unchanged.
      Vector v = (Vector)actionListeners.clone();
      v.removeElement(recipient);
      actionListeners = v;
    }

    return;
  }

/**
 * Add an action listener.
 */

  public  synchronized  void addActionListener(ActionListener recipient) {
    Vector v = actionListeners == null ? new Vector(2) : (Vector)actionListeners.clone();

    if (!v.contains(recipient)) {
      v.addElement(recipient);
      actionListeners = v;
    }

    return;
  }

/**
 * Fire an action performed.
 */

  protected  void fireActionPerformed(ActionEvent e) {
    if (actionListeners != null) {
      Vector listeners = actionListeners;
      int count = listeners.size();

      for (int i = 0; i < count; i++)
        ((ActionListener)listeners.elementAt(i)).actionPerformed(e);
    }

    return;
  }


}
