/*
 * Runs an AWT applet that logs in to a server at startup, downloads a list of online sim races,
 * pings their hosts and shows them in a list that the user filters, double-clicks to join, or
 * leaves to host a race of their own. Background work runs on threads of this same object: a
 * caller writes a name into the shared threadFlavor field and starts a new Thread, run()
 * dispatches on that name, and each worker sets threadFlavor back to "runReady", which
 * waitForRunReady polls before the next start. User options live in my* fields, are saved through
 * vROCini on every change and are loaded again by readOptions. A launch builds -ko command-line
 * arguments with the papy* methods, runs the sim through launchSim, then calls init again so the
 * window and its worker threads start fresh.
 */
package VROC;

import borland.jbcl.layout.XYConstraints;
import borland.jbcl.layout.XYLayout;

import java.applet.Applet;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Font;
import java.awt.Label;
import java.awt.List;
import java.awt.SystemColor;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.awt.event.TextEvent;

/**
 * All state lives in instance fields shared by the AWT event thread and the worker threads started
 * on this object. The volatile fields below are the ones those threads read and write to hand work
 * over and to signal each other to stop.
 */
public class vroc20 extends Applet implements Runnable {
  String appletVersion = "VROC.JAVA.2.0.0.14";

  /**
   * Hands all setup to jbInit and prints any exception to the console instead of passing it on to
   * the browser.
   */
  public void init() {
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
      System.out.println("applet.init: VROC Applet failed to initialize: " +  e.getMessage());
    }
  }
  private void jbInit() throws Exception {
    System.out.println("--------- Initializing VROC Applet ---------");
    System.out.println("init method called while initialized=" + initialized + " and initializing=" + initializing);
    // The two flags let setup run once per start/stop cycle. The browser's init call and the later
    // start() call both arrive here, and only the first goes on; stop() and the two launch methods
    // clear initialized so that the next init call runs again.
    if (initializing || initialized) {if (debugOn) System.out.println("applet.jbInit:  redundant initialization rejected");
      return;
    }
    initializing = true;
    this.setBackground(new Color(210,202,189));
    xYLayout1.setWidth(725);
    xYLayout1.setHeight(425);
    // A missing parameter becomes the empty string so that the startsWith and indexOf tests below
    // need no null checks.
    String debugOnParam = getParameter("debugOn"); if (debugOnParam == null) debugOnParam = "";

    // Set debug indicators for this class and for the helper objects
    // which this class instantiates.
    if (debugOnParam.startsWith(debugPassword)) {
      // The parameter must begin with debugPassword; after that, each listed word found anywhere
      // in the string switches on logging for that part. For example, the password followed by
      // "applet,Host" sets debugOn and hostDebugOn. debugOnOK alone also unhides partialCheckbox,
      // keeps the Refresh button visible and adds server and port to the status text.
      debugOnOK = true;
      if (debugOnParam.indexOf("applet") > -1) debugOn = true;
      if (debugOnParam.indexOf("Login") > -1) loginDebugOn = true;
      if (debugOnParam.indexOf("Host") > -1) hostDebugOn = true;
      if (debugOnParam.indexOf("LaunchSim") > -1) launchSimDebugOn = true;
      if (debugOnParam.indexOf("PingHost") > -1) pingHostDebugOn = true;
      if (debugOnParam.indexOf("RaceList") > -1) raceListDebugOn = true;
      if (debugOnParam.indexOf("VROCini") > -1) vROCiniDebugOn = true;
    }

    // Get applet parameters
    if (debugOn && loginDebugOn) System.out.println("applet.jbInit: Applet parameters:");
    if (debugOn && loginDebugOn) System.out.println("applet.jbInit: debugOn = " + debugOn);

    // Get login server and port
    loginServer = getParameter("loginServer");
    // A missing parameter falls back to the built-in server name; a supplied one is trimmed before
    // use.
    if (loginServer == null) loginServer = "raceserver.example";
    else loginServer = loginServer.trim();
    if (debugOn && loginDebugOn) System.out.println("applet.jbInit: loginServer = " + loginServer);

    String loginPortParam = getParameter("loginPort");
    // An absent parameter means port 44044. An empty one skips parsing and leaves loginPort at its
    // field value of 0. Text that does not parse also gives 44044.
    if (loginPortParam == null) loginPortParam = "44044";
    if (!loginPortParam.equals("")) {
      try {loginPort = Integer.parseInt(loginPortParam.trim());}
      catch ( NumberFormatException nfe ) {
        loginPort = 44044;
      }
    }
    if (debugOn && loginDebugOn) System.out.println("applet.jbInit: loginPort = " + loginPort);

    // The login has to run before the ports and dbServer below are resolved, because each missing
    // parameter falls back to a value taken from the login reply.
    login.setParams(loginDebugOn, appletVersion);
    login.login(loginServer, loginPort); // Login to VROC to get MOTD, etc.

    String launchEndPortParam = getParameter("launchEndPort");
    // With no parameter, the end port comes from the login reply. Text that does not parse becomes
    // 44044.
    if (launchEndPortParam == null) launchEndPortParam = login.getLaunchEndPort();
    try {launchEndPort = Integer.parseInt(launchEndPortParam.trim());}
    catch ( NumberFormatException nfe ) {
      launchEndPort = 44044;
    }
    if (debugOn && loginDebugOn) System.out.println("applet.jbInit: launchEndPort = " + launchEndPort);

    String raceListPortParam = getParameter("raceListPort");
    // Same fallback as launchEndPort, but the default for unparseable text is 44044 + 1 = 44045.
    if (raceListPortParam == null) raceListPortParam = login.getRaceListPort();
    try {raceListPort = Integer.parseInt(raceListPortParam.trim());}
    catch ( NumberFormatException nfe ) {
      raceListPort = 44045;
    }
    if (debugOn && loginDebugOn) System.out.println("applet.jbInit: raceListPort = " + raceListPort);

    String dbServerParam = getParameter("dbServer");
    // There are three levels of fallback: the trimmed parameter, then the login reply's server,
    // then the built-in name whenever the result is null or empty.
    if (dbServerParam == null) dbServerParam = login.getDbServer();
    else dbServerParam = dbServerParam.trim();
    if (dbServerParam == null) dbServerParam = "raceserver.example";
    if (dbServerParam.equals("")) dbServerParam = "raceserver.example";
    dbServer = dbServerParam;
    if (debugOn && loginDebugOn) System.out.println("applet.jbInit: dbServer = " + dbServer);

    String registeredParam = getParameter("registered");
    if (registeredParam == null) registeredParam = ""; else registeredParam = registeredParam.trim();
    // registeredOK is set only when the trimmed parameter equals registeredPassword exactly. It
    // decides whether the registration controls are shown and whether myRegistered may stay "Y"
    // after readOptions.
    if (registeredParam.equals(registeredPassword)) registeredOK = true;
    if (debugOn && loginDebugOn) System.out.println("applet.jbInit: registeredOK = " + registeredOK);

    String appletWidthParam = getParameter("appletWidth");
    // appletWidth starts at the minimum, so unparseable text keeps 740, and a parsed value below
    // 740 is raised back to 740. For a width of 800, the layout gets 795 and the race list, added
    // further down, gets 800 - 25 = 775.
    appletWidth = appletMinWidth;
    if (appletWidthParam == null) appletWidthParam = Integer.toString(appletMinWidth);
    try {appletWidth = Integer.parseInt(appletWidthParam.trim());}
    catch ( NumberFormatException nfe ) {
    }
    if (debugOn && loginDebugOn) System.out.println("applet.jbInit: appletWidth = " + appletWidth);
    if (appletWidth >= appletMinWidth) xYLayout1.setWidth(appletWidth - 5);
    else appletWidth = appletMinWidth;

    simName = getParameter("simName");
    // With no parameter, the gplName sim is used. simName is passed to every helper below and
    // decides whether setGpl and the papy* argument builders run at all.
    if (simName == null) simName = gplName; else simName = simName.trim();
    if (debugOn && loginDebugOn) System.out.println("applet.jbInit: simName = " + simName);

    // The helpers get their debug flags and server settings here, before their first use: raceList
    // supplies the list header just below and vROCini is read in readOptions.
    host.setParams(hostDebugOn, simName, dbServer, launchEndPort, myEchoPort, appletVersion);
    launchSim.setParams(launchSimDebugOn, simName);
    pingHost.setParams(pingHostDebugOn, simName);
    raceList.setParams(raceListDebugOn, simName, dbServer, raceListPort);
    vROCini.setParams(vROCiniDebugOn, simName);

    optionsLabel.setForeground(Color.blue);
    optionsLabel.setFont(new Font("Dialog", Font.BOLD, 12));
    optionsLabel.setText("Racer Information:");
    doubleClick.setFont(new Font("Dialog", Font.BOLD, 12));
    doubleClick.setText("Double click on a race to join it.");
    hostingLabel.setFont(new Font("Dialog", Font.BOLD, 12));
    hostingLabel.setText("Hosting Information");
    listHeader.setFont(new Font("Courier", Font.PLAIN, 11));
    // The header text comes from raceList so that its columns match the rows from getRaceLine.
    // Both use the fixed-width Courier font so that the columns line up.
    listHeader.setText(raceList.getRaceHeader());
    nameLabel.setForeground(Color.blue);
    nameLabel.setText("Player Name:  ");
    versionLabel.setForeground(Color.darkGray);
    versionLabel.setText(appletVersion);
    connectionLabel.setForeground(Color.black);
    connectionLabel.setText("Connection:");
    carPrefLabel.setForeground(Color.blue);
    carPrefLabel.setAlignment(Label.RIGHT);
    carPrefLabel.setText("Car Pref:");
    maxClassLabel.setText("Maximum Class:");
    minClassLabel.setText("Minimum Class:");
    commentLabel.setText("Comment:");
    locationLabel.setText("Country/Region:");
    passwordLabel.setForeground(Color.blue);
    passwordLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
    passwordLabel.setText("Password:");
    IPOverrideLabel.setForeground(Color.blue);
    IPOverrideLabel.setAlignment(Label.RIGHT);
    IPOverrideLabel.setText("IP Override:");
    showLabel.setText("Show:");
    localIPLabel.setForeground(Color.blue);
    localIPLabel.setText("My Local IP:");
    classPrefLabel.setForeground(Color.blue);
    classPrefLabel.setAlignment(Label.RIGHT);
    classPrefLabel.setText("Class Pref:");
    simPathLabel.setForeground(Color.blue);
    simPathLabel.setText("Path to Sim:");
    listStatusLabel.setText("Logging in to VROC.");
    gatewayIPLabel.setForeground(new Color(1,58,0));
    gatewayIPLabel.setText("Gateway IP:");
    maxPingLabel.setText("Maximum Ping:");
    hostPortLabel.setForeground(new Color(1,58,0));
    hostPortLabel.setAlignment(Label.RIGHT);
    hostPortLabel.setText("Host Port: ");
    uploadBaudLabel.setText("Upload Baud:");
    gatewayLabel.setForeground(new Color(1,58,0));
    gatewayLabel.setFont(new Font("Dialog", Font.BOLD, 12));
    gatewayLabel.setText("For Hosting Behind a Gateway:");
    echoPortLabel.setForeground(new Color(1,58,0));
    echoPortLabel.setAlignment(Label.RIGHT);
    echoPortLabel.setText("Echo Port: ");
    clockAdjustLabel.setForeground(Color.blue);
    clockAdjustLabel.setAlignment(Label.RIGHT);
    clockAdjustLabel.setText("Clock Adjust Delay:");
    bandwidthLabel.setForeground(Color.blue);
    bandwidthLabel.setAlignment(Label.RIGHT);
    bandwidthLabel.setText("Bandwidth:");
    playerLabel.setForeground(Color.blue);
    playerLabel.setText("Player:");
    joinIPLabel.setForeground(Color.blue);
    hostIPLabel.setForeground(new Color(1,58,0));
    registeredIPLabel.setForeground(Color.red);
    registeredIPLabel.setText("IP:");

    simLabel.setForeground(Color.red);
    simLabel.setText("Close and restart browser for current applet.");
    simLabel.setFont(new Font("Dialog", Font.BOLD | Font.ITALIC, 12));
    simLabel.setAlignment(Label.RIGHT);
    // Replace the restart message when this applet is the current version
    if (appletVersion.equals(login.getAppletVersion())) {simLabel.setText("Grand Prix Legends");simLabel.setForeground(Color.blue);}
    if (debugOn) System.out.println("applet.jbInit: " + "appletVersion = " + appletVersion + "; currentVersion = " + login.getAppletVersion());

    messageField.setForeground(Color.red);
    messageField.setFont(new Font("Dialog", Font.BOLD, 12));
    // Listeners and layout are set up at the first initialization only; a re-initialization keeps them.
    if (getLayout() != xYLayout1) {
    maxPingField.addTextListener(new java.awt.event.TextListener() {
      public void textValueChanged(TextEvent e) {
        maxPingField_textValueChanged(e);
      }
    });
    simPathField.setForeground(Color.blue);
    simPathField.addTextListener(new java.awt.event.TextListener() {
      public void textValueChanged(TextEvent e) {
        simPathField_textValueChanged(e);
      }
    });
    IPOverrideField.setForeground(Color.blue);
    IPOverrideField.addTextListener(new java.awt.event.TextListener() {
      public void textValueChanged(TextEvent e) {
        IPOverrideField_textValueChanged(e);
      }
    });
    registeredIPField.setForeground(Color.red);
    registeredIPField.addTextListener(new java.awt.event.TextListener() {
      public void textValueChanged(TextEvent e) {
        registeredIPField_textValueChanged(e);
      }
    });
    passwordField.setForeground(Color.blue);
    passwordField.addTextListener(new java.awt.event.TextListener() {
      public void textValueChanged(TextEvent e) {
        passwordField_textValueChanged(e);
      }
    });
    clockAdjustField.setForeground(Color.blue);
    clockAdjustField.addTextListener(new java.awt.event.TextListener() {
      public void textValueChanged(TextEvent e) {
        clockAdjustField_textValueChanged(e);
      }
    });
    locationField.addTextListener(new java.awt.event.TextListener() {
      public void textValueChanged(TextEvent e) {
        locationField_textValueChanged(e);
      }
    });
    commentField.addTextListener(new java.awt.event.TextListener() {
      public void textValueChanged(TextEvent e) {
        commentField_textValueChanged(e);
      }
    });
    myPortField.addTextListener(new java.awt.event.TextListener() {
      public void textValueChanged(TextEvent e) {
        myPortField_textValueChanged(e);
      }
    });
    myEchoPortField.addTextListener(new java.awt.event.TextListener() {
      public void textValueChanged(TextEvent e) {
        myEchoPortField_textValueChanged(e);
      }
    });
    syncCheckbox.setForeground(Color.blue);
    syncCheckbox.setLabel("Enable Old Sync Method");
    syncCheckbox.addItemListener(new java.awt.event.ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        // The sync, force-team and no-checkpoints checkboxes and most drop-downs share
        // optionsActionPerformed, which reads every one of those controls again. Dedicated,
        // partial and registered each have their own handler that saves a single flag.
        optionsActionPerformed();
      }
    });
    forceTeamCheckbox.setLabel("Clients use same car");
    forceTeamCheckbox.addItemListener(new java.awt.event.ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        optionsActionPerformed();
      }
    });
    noCheckpointsCheckbox.setLabel("No checkpoints");
    noCheckpointsCheckbox.addItemListener(new java.awt.event.ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        optionsActionPerformed();
      }
    });
    dedicatedCheckbox.setLabel("Dedicated");
    dedicatedCheckbox.addItemListener(new java.awt.event.ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        dedicatedCheckbox_itemStateChanged(e);
      }
    });
    partialCheckbox.setLabel("Partial Screen");
    partialCheckbox.addItemListener(new java.awt.event.ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        partialCheckbox_itemStateChanged(e);
      }
    });
    registeredCheckbox.setLabel("Registered");
    registeredCheckbox.setForeground(Color.red);
    classChoice.setForeground(Color.blue);
    playerChoice.setForeground(Color.blue);
    connectTypeChoice.setForeground(Color.black);
    bandwidthChoice.setForeground(Color.blue);
    teamChoice.setForeground(Color.blue);
    myPortField.setForeground(new Color(1,58,0));
    myEchoPortField.setForeground(new Color(1,58,0));
    registeredCheckbox.addItemListener(new java.awt.event.ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        registeredCheckbox_itemStateChanged(e);
      }
    });
    showChoice.addItemListener(new java.awt.event.ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        showChoice_itemStateChanged(e);
      }
    });
    playerChoice.addItemListener(new java.awt.event.ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        playerChoice_itemStateChanged(e);
      }
    });
    connectTypeChoice.addItemListener(new java.awt.event.ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        optionsActionPerformed();
      }
    });
    bandwidthChoice.addItemListener(new java.awt.event.ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        optionsActionPerformed();
      }
    });
    uploadBaudChoice.addItemListener(new java.awt.event.ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        optionsActionPerformed();
      }
    });
    teamChoice.addItemListener(new java.awt.event.ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        optionsActionPerformed();
      }
    });
    classChoice.addItemListener(new java.awt.event.ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        optionsActionPerformed();
      }
    });
    maxClassChoice.addItemListener(new java.awt.event.ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        optionsActionPerformed();
      }
    });
    minClassChoice.addItemListener(new java.awt.event.ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        optionsActionPerformed();
      }
    });
    refreshButton.setBackground(SystemColor.controlLtHighlight);
    refreshButton.setLabel("Refresh");
    refreshButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        refreshButton_actionPerformed(e);
      }
    });
    motdButton.setBackground(SystemColor.controlLtHighlight);
    motdButton.setLabel("MOTD");
    motdButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        motdButton_actionPerformed(e);
      }
    });
    hostButton.setFont(new Font("Dialog", Font.BOLD, 12));
    hostButton.setBackground(SystemColor.controlLtHighlight);
    hostButton.setLabel("Host");
    hostButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        hostButton_actionPerformed(e);
      }
    });
    // The Courier font matches listHeader, so the padded rows from getRaceLine stay aligned with
    // the header.
    raceListDisplay.setFont(new Font("Courier", Font.PLAIN, 11));
    // This placeholder stays until refreshMOTD or refreshRaceDisplay clears the list.
    raceListDisplay.add("Downloading race list from server.");
    raceListDisplay.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        raceListDisplay_actionPerformed(e);
      }
    });
    // Setting the layout last is what the getLayout test above checks on a later run, so listeners
    // and components are never added twice.
    this.setLayout(xYLayout1);
    this.add(simLabel, new XYConstraints(150, 200, 275, -1));
    this.add(simPathField, new XYConstraints(100, 225, 325, -1));
    this.add(playerChoice, new XYConstraints(100, 275, 125, -1));
    this.add(passwordField, new XYConstraints(100, 325, 125, -1));
    this.add(IPOverrideField, new XYConstraints(300, 250, 125, -1));
    this.add(classChoice, new XYConstraints(300, 275, 125, -1));
    this.add(teamChoice, new XYConstraints(300, 300, 125, -1));
    this.add(connectTypeChoice, new XYConstraints(550, 325, 150, -1));
    this.add(bandwidthChoice, new XYConstraints(300, 325, 125, -1));
    this.add(syncCheckbox, new XYConstraints(10, 350, -1, -1));
    this.add(clockAdjustField, new XYConstraints(300, 350, 50, -1));
    this.add(registeredCheckbox, new XYConstraints(540, 175, -1, -1));
    this.add(dedicatedCheckbox, new XYConstraints(630, 175, -1, -1));
    this.add(registeredIPField, new XYConstraints(595, 200, 125, -1));
    this.add(maxPingField, new XYConstraints(555, 225, 62, -1));
    this.add(partialCheckbox, new XYConstraints(625, 225, -1, -1));
    this.add(maxClassChoice, new XYConstraints(555, 250, 125, -1));
    this.add(minClassChoice, new XYConstraints(555, 275, 125, -1));
    this.add(forceTeamCheckbox, new XYConstraints(451, 300, -1, -1));
    this.add(noCheckpointsCheckbox, new XYConstraints(601, 300, -1, -1));
    this.add(uploadBaudChoice, new XYConstraints(550, 350, 150, -1));
    this.add(locationField, new XYConstraints(550, 375, 150, -1));
    this.add(commentField, new XYConstraints(550, 400, 150, -1));
    this.add(myPortField, new XYConstraints(225, 400, 60, -1));
    this.add(myEchoPortField, new XYConstraints(365, 400, 60, -1));
    this.add(showChoice, new XYConstraints(244, 0, 100, -1));
    this.add(hostButton, new XYConstraints(450, 175, 75, -1));
    this.add(refreshButton, new XYConstraints(350, 0, -1, -1));
    this.add(motdButton, new XYConstraints(407, 0, -1, -1));
    // The race list width follows appletWidth, which was clamped above to at least 740.
    this.add(raceListDisplay, new XYConstraints(5, 50, appletWidth - 25, 125));
    this.add(doubleClick, new XYConstraints(5, 0, -1, -1));
    this.add(nameLabel, new XYConstraints(10, 300, 215, -1));
    this.add(versionLabel, new XYConstraints(10, 400, -1, -1));
    this.add(connectionLabel, new XYConstraints(450, 325, -15, -1));
    this.add(carPrefLabel, new XYConstraints(220, 300, 75, -1));
    this.add(maxClassLabel, new XYConstraints(450, 250, -1, -1));
    this.add(minClassLabel, new XYConstraints(450, 275, -1, -1));
    this.add(commentLabel, new XYConstraints(450, 400, -1, -1));
    this.add(locationLabel, new XYConstraints(450, 375, -1, -1));
    this.add(passwordLabel, new XYConstraints(10, 325, -1, -1));
    this.add(IPOverrideLabel, new XYConstraints(220, 250, 75, -1));
    this.add(showLabel, new XYConstraints(200, 0, -1, -1));
    this.add(localIPLabel, new XYConstraints(10, 250, -1, -1));
    this.add(classPrefLabel, new XYConstraints(220, 275, 75, -1));
    this.add(simPathLabel, new XYConstraints(10, 225, -1, -1));
    this.add(listStatusLabel, new XYConstraints(459, 0, 263, -1));
    this.add(gatewayIPLabel, new XYConstraints(200, 375, -1, -1));
    this.add(maxPingLabel, new XYConstraints(450, 225, -1, -1));
    this.add(hostPortLabel, new XYConstraints(150, 400, 75, -1));
    this.add(uploadBaudLabel, new XYConstraints(450, 350, -1, -1));
    this.add(gatewayLabel, new XYConstraints(10, 375, -1, -1));
    this.add(echoPortLabel, new XYConstraints(290, 400, 75, -1));
    this.add(clockAdjustLabel, new XYConstraints(180, 350, 115, -1));
    this.add(bandwidthLabel, new XYConstraints(221, 326, -1, -1));
    this.add(playerLabel, new XYConstraints(10, 275, 75, -1));
    this.add(registeredIPLabel, new XYConstraints(575, 199, 21, -1));
    this.add(hostingLabel, new XYConstraints(450, 200, -1, -1));
    this.add(joinIPLabel, new XYConstraints(100, 250, 125, -1));
    this.add(hostIPLabel, new XYConstraints(300, 375, 125, -1));
    this.add(optionsLabel, new XYConstraints(10, 200, -1, -1));
    this.add(listHeader, new XYConstraints(0, 25, -1, -1));
    this.add(messageField, new XYConstraints(10, 175, 400, -1));
    }
    // Visibility is worked out again on every run because registeredOK and debugOnOK come from the
    // page parameters read above.
    registeredCheckbox.setVisible(registeredOK);
    registeredIPLabel.setVisible(registeredOK);
    registeredIPField.setVisible(registeredOK);
    partialCheckbox.setVisible(debugOnOK);

    // The scheduler and message loops exit at once while runningFlag is false, and the launch
    // methods clear it, so it must be set again before those threads are restarted below.
    runningFlag = true;
    startMessage("Welcome to VROC! Downloading race list for " + simName);
    // readOptions must come before refreshOptionsDisplay, which copies the loaded my* fields into
    // the controls. It must also come before the IP lookups, because getJoinIP uses myIPOverride
    // from the saved options.
    readOptions();
    refreshOptionsDisplay();
    if (myHostIP.equals(notFound) || myJoinIP.equals("")) getHostIP();
    if (myJoinIP.equals(notFound) || myJoinIP.equals("")) getJoinIP();
    if (myIPFound.equals(notFound) || myJoinIP.equals(notFound)) startMessage("Couldn't get your local IP automatically.  Try running Winipcfg.exe.");

    // Start the refresh scheduler and message timeout threads
    waitForRunReady(); threadFlavor = "refreshScheduler"; scheduleThread = new Thread(this); scheduleThread.start();
    waitForRunReady(); threadFlavor = "timeoutMessage"; messageThread = new Thread(this); messageThread.start();

    // The flags change only after both threads have started, so a start() call arriving during
    // setup is still rejected as redundant.
    if (debugOn) System.out.println("applet.jbInit: initialized"); initializing = false; initialized = true;
  }

  class RaceListDisplayAltActionListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      raceListDisplay_actionPerformed(e);
    }
  }

  // Start method
  public void start() {
    System.out.println("applet.start: calling init method");
    // Browsers call init before start, so this call normally stops at the guard in jbInit. After
    // stop() has cleared initialized, it runs the full setup again and restarts the worker
    // threads.
    init();
  }

  // Stop method
  public void stop() {
    System.out.println("--------- Stopping VROC Applet ---------");

    // Write options to VROC.ini
    writeOptions();

    // Signal the threads to stop and wait until they have ended
    runningFlag = false;
    // Polls every 50 ms until both worker loops have seen runningFlag go false and cleared their
    // flags. The scheduler skips its sleeps once the flag drops, so its countdown finishes
    // quickly.
    while ((schedulerOn) || (timeoutMessageOn)) try {Thread.sleep(50);} catch(InterruptedException e) {}

    // Cleared so that the next start() or init() runs jbInit in full.
    initialized = false;
    initializing = false;
    if (debugOn) System.out.println("applet.stop: stopped");
  }

  // Destroy method
  public void destroy() {
    if (debugOn) System.out.println("applet.destroy:  destroy method called");
  }

  // Return applet information
  public String getAppletInfo() {
    return "Title:       VROC Applet for GPL \t\nVersion:     " + appletVersion + " \t\t\t\n" +
           "Copyright:   Copyright (c) 1999" + "\t\t\n" +
           "Author:      Alex Example\t\t\t\t\t\t\t\n" +
           "Company:     VROC\t\t\t\t\t\t\t\t\t\n" +
           "Description: Applet for hosting and joining sim races online\n";
  }

  // Run method for applet threads
  public void run() {
    // Dispatch on the requested thread flavor
    if (debugOn) System.out.println("applet.run: running " + threadFlavor);
    // Only one name can match, so each new thread runs exactly one of these workers: one of the
    // two long-running loops, a single race-list download or a single host ping.
    if (threadFlavor.equals("timeoutMessage")) timeoutMessage();
    if (threadFlavor.equals("refreshScheduler")) refreshScheduler();
    if (threadFlavor.equals("downloadRaceList")) downloadRaceList();
    if (threadFlavor.equals("pingHost")) pingHost();
  }

  // Cheesy thread manager
  // Call this before each thread starts to make sure the previously
  // started thread has picked up its flavor.
  private void waitForRunReady() {
    // Wait for the runReady threadFlavor up to timeout
    int timeout = 500; int checkInterval = 50;
    // With these values the loop makes 10 checks of 50 ms, about half a second at most. On timeout
    // it only logs the fact, and the caller goes on to overwrite threadFlavor.
    for (int cycleCount = 0; cycleCount < timeout/checkInterval; cycleCount++) {
      if (threadFlavor.equals("runReady")) return;
      try {Thread.sleep(checkInterval);} catch(InterruptedException e) {}
    }
    System.out.println("applet.waitForRunReady: timeout waiting for " + threadFlavor);
  }

  // Applet-specific methods
  // Timeout status messages
  private void timeoutMessage() {
    // Change out of runReady threadFlavor immediately
    threadFlavor = "runReady";

    // Reject duplicate runs
    if (timeoutMessageOn) {
      if (debugOn) System.out.println("applet.timeoutMessageOn:  redundant timeoutMessage rejected");
      return;
    }
    // The flag is set only after the check above. stop() waits on it to learn that this loop has
    // ended.
    timeoutMessageOn = true;

    // Check message age at intervals and reset if too old
    int messageLife = 5000; int checkInterval = 250;
    // messageAge grows by 250 on each pass and startMessage resets it to 0, so a message is
    // cleared once it is more than 5000 ms old, roughly 5 seconds after it was shown. After that,
    // the empty text is written again on each pass.
    while (runningFlag) {
      try {Thread.sleep(checkInterval);} catch(InterruptedException e) {}
      if (messageAge > messageLife) messageField.setText("");
      messageAge += checkInterval;
    }
    if (debugOn) System.out.println("applet.timeoutMessage: stopped");
    timeoutMessageOn = false;
  }

  // Start status messages
  private void startMessage(String message) {
    // Each new message restarts its 5-second life by setting messageAge back to zero.
    messageField.setText(message);
    if (debugOn) System.out.println("applet.startMessage: " + message);
    messageAge = 0;
  }

  // Scheduler
  private void refreshScheduler() {
    // Change out of runReady threadFlavor immediately
    threadFlavor = "runReady";

    // Reject duplicate runs
    if (schedulerOn) {
      if (debugOn) System.out.println("applet.refreshScheduler:  redundant refreshScheduler rejected");
      return;
    }
    schedulerOn = true;

    // Get the MOTD and schedule regular refreshes of the server list every n seconds.
    // Allow applet to be terminated by calling Stop.
    // Display a countdown in the applet window
    int checkInterval = 250; int seconds = 0;
    // The MOTD comes first. If there is one, motdShown stays true, so the downloads that follow
    // fill raceList but leave the list box showing the MOTD until its button is pressed.
    refreshMOTD();
    while (runningFlag) {
      // Do scheduled refresh
      showStatus("Executing automatic race list refresh.");
      // downloadRaceList sets remainingToRefresh to refreshInterval, which is 60000, or to 5000
      // when no races came back. The inner loop then counts that value down in 250 ms steps.
      startDownload();
      while (remainingToRefresh >= checkInterval) {
        if (runningFlag) {
          try {Thread.sleep(checkInterval);} catch(InterruptedException e) {}
        }
        // The countdown goes on without sleeping once runningFlag is false, so the inner loop ends
        // quickly after a stop or a launch.
        remainingToRefresh -= checkInterval;
        seconds = remainingToRefresh/1000;
        try {showStatus("Next automatic race list refresh in " + seconds + " seconds.");} catch (NullPointerException e) {}
        // With an interval of 60000 and a delay of 15000, the test holds once remainingToRefresh
        // is 45000 or less, which is 15 seconds after the refresh. Debug and registered users
        // always see the button.
        refreshButton.setVisible(debugOnOK || registeredOK || (remainingToRefresh + refreshButtonDelay) <= refreshInterval);
      }
    }
    schedulerOn = false;
    if (debugOn) System.out.println("applet.refreshScheduler: stopped");
  }

  private void pingHost() {
    // Ping a server.  Started as a thread by pingAll.
    String threadHostIP = hostIP; int threadHostEchoPort = hostEchoPort; int threadHostPort = hostPort;
    int oldPing = hostPing; int oldPings = hostPings; int oldLoss = hostLoss;
    int pingAvg = oldPing; int lossAvg = oldLoss; int newPing = 0; int newPings = oldPings;

    // Change out of runReady threadFlavor immediately and get ping
    threadFlavor = "runReady";
    // The echo port is tried first. A result of zero or less causes one more try on the race's
    // game port.
    newPing = pingHost.ping(threadHostIP, threadHostEchoPort);

    if (newPing <= 0) {
      if (debugOn && pingHostDebugOn) System.out.println("applet.pingHost: echoPort failed - trying race status port for " + threadHostIP);
      newPing = pingHost.ping(threadHostIP, threadHostPort);
    }

    // Calculate new pings, loss and ping average
    if (newPing > 0) {
      // The average is a running mean. An old average of 100 over 3 pings and a new ping of 60
      // give (300 + 60) / 4 = 90 in integer arithmetic.
      newPings = oldPings + 1;
      pingAvg = (oldPing * oldPings + newPing)/(oldPings + 1);
    }
    if (newPing < 0) {
      // Only a negative result counts as a loss; a result of zero leaves all three values as they
      // were. With oldLoss 50 and 3 pings: 50 * 3 / 100 = 1, then 100 * (1 + 1) / 4 = 50 percent.
      // A lost ping does not raise newPings.
      lossAvg = 100 * (oldLoss * oldPings/100 + 1)/(oldPings + 1);
    }

    if (debugOn && pingHostDebugOn) System.out.println("applet.pingHost: " + threadHostIP + " oldPing = " + oldPing + " oldPings = " + oldPings + " oldLoss = " + oldLoss + " pingAvg = " + pingAvg + " lossAvg = " + lossAvg + " newPing = " + newPing);
    // Results that arrive after runningFlag has dropped, for example during a launch, are
    // discarded.
    if (runningFlag) pingReturn(threadHostIP, Integer.toString(threadHostPort), Integer.toString(pingAvg), Integer.toString(newPings), Integer.toString(lossAvg));
  }

  private void downloadRaceList() {
    // Download the race list
    remainingToRefresh = refreshInterval;

    // Change out of runReady threadFlavor immediately
    threadFlavor = "runReady";

    // Window must be up and stable to do this stuff
    if (launching) {
      // While the sim is starting, the download is skipped so that the list and the pings are left
      // alone.
      if (debugOn) System.out.println("applet.downloadRaceList: launching - skipping download");
    }
    else {
      // Reject duplicate runs
      if (downloading) {
        if (debugOn) System.out.println("applet.downloadRaceList:  redundant downloadRaceList rejected");
      }
      else {
        downloading = true;
        startMessage("Downloading race list for " + simName);
        // numRaces is shared with refreshRaceDisplay, pingAll and pingReturn as the number of
        // valid indexes in raceList.
        numRaces = raceList.setRaceList(myRegistered);
        // An empty list brings the next automatic try forward to 5 seconds.
        if (numRaces < 1) remainingToRefresh = 5000;
        // The display is refreshed three times: once at once with the ping data already in the
        // list, then after 1.5 s and a further 0.5 s so that results from the ping threads started
        // by pingAll can appear. Each later step is skipped once a launch begins.
        refreshRaceDisplay();
        try {Thread.sleep(100);} catch(InterruptedException e) {}

        // If there are races in list, ping all hosts one-at-a-time
        // Allow plenty of time to avoid serialization
        if (!launching) {
          pingAll();
          try {Thread.sleep(1500);} catch(InterruptedException e) {}
          if (!launching) {
            refreshRaceDisplay();
            try {Thread.sleep(500);} catch(InterruptedException e) {}
            if (!launching) refreshRaceDisplay();
          }
        }
        // The flag stays true for the whole pass, so the Refresh button and further scheduled
        // downloads are turned away until every display step above is done.
        downloading = false;
      }
    }
  }

  private void pingReturn(String curHostIP, String curHostPort, String pingResult, String pingsResult, String lossResult) {
    // Races are matched by "IP:port". Only the first race with that key whose pingDue is still "Y"
    // is updated, and setting pingDue back to "N" lets pingAll choose it again on a later
    // download. A reply for a race no longer in the list is dropped.
    String curKey = curHostIP + ":" + curHostPort;
    String raceKey = "";
    for (int i = 0; i < numRaces; i++) {
      raceKey = raceList.getRaceField(i, "IP") + ":" + raceList.getRaceField(i, "port");
      if (curKey.equals(raceKey) && raceList.getRaceField(i, "pingDue").equals("Y")) {
        raceList.setPing(i, pingResult);
        raceList.setPings(i, pingsResult);
        raceList.setLoss(i, lossResult);
        raceList.setPingDue(i, "N");
        return;
      }
    }
  }

  private void launchAsHost() {
    // Register the race with the host server and launch the sim as host
    runningFlag = false;
    launching = true;
    
    String myTe = "X";
    // A team name at index i of gplTeamNames is sent as i - 1, so the name at index 5 gives "4";
    // the placeholder at index 0, or no match, leaves "X". A driver rating keeps its own index, so
    // the entry at index 2 gives "2".
    for (int i = 1; i < gplNumTeams; i++) if (myTeam.equals(gplTeamNames[i])) myTe = Integer.toString(i - 1);
    String myCl = "X";
    for (int i = 1; i < gplNumDriverRatings; i++) if (myDriverRating.equals(gplDriverRatings[i])) myCl = Integer.toString(i);
    String response = "OK";
    String myIP = myHostIP;
    // A registered host announces myRegisteredIP instead of the detected Internet address.
    if (myRegistered.equals("Y")) myIP = myRegisteredIP;
    response = host.startHost(myFName, myLName, myComment, myConnectType, myUploadBaud,
                                     myTe, myForceTeam, myBandwidth, myForceBandwidth,
                                     myDedicated, myLocation, myPort, myRegistered, myIP, myCl);
    // Only an unregistered host starts the sim; a registered one only registers the race through
    // startHost. Any reply other than "OK" is shown to the user and nothing is launched.
    if (response.equals("OK") && !myRegistered.equals("Y")) {
      System.out.println("\nLaunching as host with the following command line:");
      String args = "";
      if (simName.equals(gplName)) args = papyHostArgs();
      // A true result from launch is reported as the sim not being found at simPath +
      // simExecutable.
      if (launchSim.launch(simPath, simExecutable, args)) startMessage(simName + " not found at " + simPath + simExecutable + ". Please check the path.");
      // Short pause before ending the hosted race
      try {Thread.sleep(500);} catch(InterruptedException e) {}
      // The hosted race is ended with endHost on myPort once launch has returned and a 500 ms
      // pause has passed.
      host.endHost(myPort);
    }
    else
      if (!response.equals("OK")) startMessage("Race not started - " + response);
    // Clearing initialized lets init run jbInit in full, which reloads the options, restarts the
    // worker loops and turns runningFlag back on.
    launching = false;
    initialized = false;
    init();
  }

  private void launchAsClient(int hostIndex) {
    // All host details come from the raceList row the user picked. These are the fields checked
    // below before anything is launched.
    String hostIP = raceList.getRaceField(hostIndex, "IP");
    String hostPort = raceList.getRaceField(hostIndex, "port");
    String hostName = raceList.getRaceField(hostIndex, "name");
    String hostJoinOK = raceList.getRaceField(hostIndex, "joinOK");    
    myNick = "None";

    // With no IP, or with a race whose joinOK is not "Y", only a message is shown. runningFlag and
    // initialized are left as they are and there is no re-initialization.
    if (hostIP == null || hostIP.equals("")) startMessage("No IP available for " + hostName + ".");
    else {
      if (!hostJoinOK.equals("Y")) {
        startMessage(hostName + "'s race is not available.");
      }
      else {
        // The team goes through three stages: the team stored in the player file, then the Car
        // Pref team mapped to i - 1, then the host's own team when the race forces teams.
        String myTe = myPlayerTeam;
        for (int i = 1; i < gplNumTeams; i++) if (myTeam.equals(gplTeamNames[i])) myTe = Integer.toString(i - 1);
        if (raceList.getRaceField(hostIndex, "forceTeam").equals("Y")) myTe = raceList.getRaceField(hostIndex, "team");

        String myCl = myPlayerDriverRating;
        // The class number starts from the player's own rating with a default of 3. A Car Pref
        // choice replaces it, and the result is then clamped into the host's range. Example: a
        // pref at index 1 with host minClass "2" and maxClass "3" gives 2. Any other field values
        // leave the range at 1 to 3.
        int myClNum = 3;
        if (myPlayerDriverRating.equals("2")) myClNum = 2;
        if (myPlayerDriverRating.equals("1")) myClNum = 1;
        for (int i = 1; i < gplNumDriverRatings; i++) if (myDriverRating.equals(gplDriverRatings[i])) {myCl = Integer.toString(i); myClNum = i;}

        // Set merged class 
        int maxCl = 3;
        if (raceList.getRaceField(hostIndex, "maxClass").equals("2")) maxCl = 2;
        if (raceList.getRaceField(hostIndex, "maxClass").equals("1")) maxCl = 1;

        int minCl = 1;
        if (raceList.getRaceField(hostIndex, "minClass").equals("3")) minCl = 3;
        if (raceList.getRaceField(hostIndex, "minClass").equals("2")) minCl = 2;

        if (myClNum < minCl) myClNum = minCl;
        if (myClNum > maxCl) myClNum = maxCl;
        myCl = Integer.toString(myClNum);

        // The loops are stopped before the sim starts, and init at the end restarts them.
        runningFlag = false;
        launching = true;
        // The server is told about the join before the sim starts, and leaveRace reports the
        // departure once launch has returned.
        login.joinRace(dbServer, launchEndPort, hostIP, hostPort, myNick, myFName, myLName, myTe, myCl);
        startMessage("Launching " + simName + " to join " + hostName + "'s race.");
        System.out.println("\nLaunching as client with the following command line:");
        String args = "";
        // Command-line arguments are built only for the gplName sim; any other sim is started with
        // an empty argument string.
        if (simName.equals(gplName)) args = papyClientArgs(hostIndex);
        if (launchSim.launch(simPath, simExecutable, args)) startMessage(simName + " not found at " + simPath + simExecutable + ". Please check the path.");
        login.leaveRace(dbServer, launchEndPort, hostIP, hostPort, myNick, myFName, myLName);
        launching = false;
        initialized = false;
        init();
      }
    }
  }

  private String papyHostArgs() {
    // Appends one -ko argument per setting. Car classes map by prefix: for the minimum, "G2" gives
    // 1, "GP" gives 0 and any other choice except "Any" gives 2. For the maximum, "G2" gives 1,
    // "G3" gives 2 and anything else gives 0. "Any" adds no argument.
    String comString = papyMakeArg("0", "server", "launch", "1");
    comString = comString + papyMakeArg("0", "communications", "bcast_port", "6970");
    comString = comString + papyMakeArg("0", "communications", "bcast_listserv", dbServer);
    comString = comString + papyMakeArg("0", "communications", "bcast_send_freq", "30.0");
    comString = comString + papyMakeArg("0", "communications", "bcast_ping_disable", "1");
    comString = comString + papyMakeArg("0", "communications", "bcast_send_disable", "0");
    comString = comString + papyMakeArg("0", "communications", "net_server_port", myPort);
    // The "New Player" entry is sent as an empty lastPlayer and is stored that way in myPlayer.
    if (myPlayer.equals("New Player")) myPlayer = "";
    // A dedicated host sends no lastPlayer argument.
    if (myDedicated.equals("N")) comString = comString + papyMakeArg("10", "player", "lastPlayer", myPlayer);
    if (!myMinCarClass.startsWith("Any")) {
      String myMinCl = "2";
      if (myMinCarClass.startsWith("G2")) myMinCl = "1";
      else if (myMinCarClass.startsWith("GP")) myMinCl = "0";
      comString = comString + papyMakeArg("0", "server", "min_car_class", myMinCl);
    }
    if (!myMaxCarClass.startsWith("Any")) {
      String myMaxCl = "0";
      if (myMaxCarClass.startsWith("G2")) myMaxCl = "1";
      else if (myMaxCarClass.startsWith("G3")) myMaxCl = "2";
      comString = comString + papyMakeArg("0", "server", "max_car_class", myMaxCl);
    }
    // A team is sent only when myTeamNum is above -1, meaning a real team rather than the
    // placeholder at index 0 was chosen.
    if (Integer.parseInt(myTeamNum()) > -1) comString = comString + papyMakeArg("20", "Personal Information", "team", myTeamNum());
    // The placeholder rating starts with "GPL" and adds nothing. Otherwise "G2" maps to 2, "G3" to
    // 1 and the remaining "GP" choice to 3, which is the reverse of the list index.
    if (!myDriverRating.startsWith("GPL")) {
      String myCl = "3";
      if (myDriverRating.startsWith("G2")) myCl = "2";
      else if (myDriverRating.startsWith("G3")) myCl = "1";
      if (simName.equals(gplName)) comString = comString + papyMakeArg("20", "Personal Information", "driverRating", myCl);
    }
    comString = comString + papyBandwidthArgs(myBandwidth);
    if (!myPassword.equals("")) comString = comString + papyMakeArg("0", "server", "password", myPassword);
    // max_latency is sent in seconds from myMaxLatency; a max ping of 250 gives "0.25". Only an
    // empty field skips it; unparseable text sends "0.0".
    if (!myMaxPing.equals("")) comString = comString + papyMakeArg("0", "server", "max_latency", myMaxLatency);
    if (noCheckpoints.equals("Y")) comString = comString + papyMakeArg("0", "configuration_0", "checkpoint_0", "");
    if (myDedicated.equals("Y")) comString = comString + papyMakeArg("0", "server", "dedicated", "1");
    // The partial-screen flag takes effect only for debug or registered users, the same users who
    // can see its checkbox or who passed the registered parameter.
    if (myPartial.equals("Y") && (debugOnOK || registeredOK)) comString = comString + papyMakeArg("0", "rasterizer", "fullscreen", "0");
    return comString;
  }

  private String papyClientArgs(int raceIndex) {
    String hostIP = raceList.getRaceField(raceIndex, "IP");
    if (myPlayer.equals("New Player")) myPlayer = "";
    // The client connects to the host's IP:port via myJoinIP, which is the override when one is
    // set and otherwise the detected local IP.
    String comString = papyMakeArg("0", "client", "to_ip", hostIP + ":" + raceList.getRaceField(raceIndex, "port"));
    comString = comString + papyMakeArg("0", "client", "via_ip", myJoinIP);
    comString = comString + papyMakeArg("10", "player", "lastPlayer", myPlayer);
    if (!myPassword.equals("")) comString = comString + papyMakeArg("0", "server", "password", myPassword);
    // A host that forces teams sets the team; otherwise the player's own choice is sent when it is
    // a real team.
    if (raceList.getRaceField(raceIndex, "forceTeam").equals("Y")) comString = comString + papyMakeArg("20", "Personal Information", "team", raceList.getRaceField(raceIndex, "team"));
    else if (Integer.parseInt(myTeamNum()) > -1) comString = comString + papyMakeArg("20", "Personal Information", "team", myTeamNum());
    if (!myDriverRating.startsWith("GPL")) {
      String myCl = "3";
      if (myDriverRating.startsWith("G2")) myCl = "2";
      else if (myDriverRating.startsWith("G3")) myCl = "1";
      if (simName.equals(gplName)) comString = comString + papyMakeArg("20", "Personal Information", "DriverRating", myCl);
    }
    // A bandwidth field other than "N" means the host forces its setting, so the host's
    // forceBandwidth code is used instead of the player's.
    if (!raceList.getRaceField(raceIndex, "bandwidth").equals("N")) // Host is forcing bandwidth settings
      comString = comString + papyBandwidthArgs(raceList.getRaceField(raceIndex, "forceBandwidth"));
    else // Host is not forcing bandwidth settings
      comString = comString + papyBandwidthArgs(myBandwidth);
    // The old-sync checkbox chooses synch_method 0 and leaving it clear chooses 1. A clock adjust
    // delay is sent only together with the old method, and only when its field is non-empty.
    if (mySync.equals("Y")) comString = comString + papyMakeArg("0", "task", "synch_method","0");
    else                    comString = comString + papyMakeArg("0", "task", "synch_method","1");
    if (!myClockAdjust.equals("") && mySync.equals("Y")) comString = comString + papyMakeArg("0", "communications", "clock_adj_delay", myClockAdjust);
    if (myPartial.equals("Y") && (debugOnOK || registeredOK)) comString = comString + papyMakeArg("0", "rasterizer", "fullscreen", "0");
    return comString;
  }

  private String papyBandwidthArgs(String bandwidth) {
    String comString = "";
    // These five arguments are always sent. The code then adds send rates: "Y" or "T" gives 3/84
    // both ways, "F" gives a server size of 132, and "V" or "U" gives 2/84. "N" or any other code
    // adds nothing more.
    comString = papyMakeArg("10", "communications", "disableDirectConnect", "1") + papyMakeArg("0", "communications", "alternate_ip_addr_lookup", "1") +
                papyMakeArg("0", "communications", "disable_modem", "1") + papyMakeArg("0", "communications", "ignore_net_read_errors", "1") +
                papyMakeArg("0", "communications", "ignore_net_send_errors", "1");
    if (bandwidth.equals("Y") || bandwidth.equals("T")) comString = comString + papyMakeArg("0", "communications", "net_mdm_client_send_every", "3") + papyMakeArg("0", "communications", "net_mdm_client_send_size", "84") + papyMakeArg("0", "communications", "net_mdm_server_send_every", "3") + papyMakeArg("0", "communications", "net_mdm_server_send_size", "84");
    if (bandwidth.equals("F")) comString = comString + papyMakeArg("0", "communications", "net_mdm_client_send_every", "3") + papyMakeArg("0", "communications", "net_mdm_client_send_size", "84") + papyMakeArg("0", "communications", "net_mdm_server_send_every", "3") + papyMakeArg("0", "communications", "net_mdm_server_send_size", "132");
    if (bandwidth.equals("V") || bandwidth.equals("U")) comString = comString + papyMakeArg("0", "communications", "net_mdm_client_send_every", "2") + papyMakeArg("0", "communications", "net_mdm_client_send_size", "84") + papyMakeArg("0", "communications", "net_mdm_server_send_every", "2") + papyMakeArg("0", "communications", "net_mdm_server_send_size", "84");
    return comString;
  }
  private String papyMakeArg(String numericId, String sectionName, String keyName, String value) {
    String parameter = "";
    parameter = parameter.concat("-ko\"");
    // For example, papyMakeArg("0", "server", "launch", "1") gives -ko"0:server:launch:1" followed
    // by a space, so the results can be joined end to end.
    parameter = parameter.concat(numericId) + ":" + sectionName + ":" + keyName + ":" + papyQuotedValue(value) + "\" ";
    // The host address is masked in the printed command line only
    if (keyName.equals("to_ip")) System.out.println("-ko\"".concat(numericId) + ":" + sectionName + ":" + keyName + ":***.***.***.***\" ");
    else                         System.out.println(parameter);
    // Every argument is also printed to the console as it is built, which is the command-line
    // listing announced by the launch methods.
    return parameter;
  }

  private String papyQuotedValue(String value) {
    // Keep the value inside its quoted -ko argument: drop embedded quotes and
    // double trailing backslashes so they cannot escape the closing quote
    if (value == null) return value;
    // papyQuotedValue removes every double quote, then doubles each trailing backslash: one
    // trailing backslash becomes two and three become six. Backslashes elsewhere in the value are
    // kept as they are, and null comes back unchanged.
    StringBuffer out = new StringBuffer();
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      if (c != '"') out.append(c);
    }
    int trailing = 0;
    for (int i = out.length() - 1; i >= 0 && out.charAt(i) == '\\'; i--) trailing++;
    for (int i = 0; i < trailing; i++) out.append('\\');
    return out.toString();
  }

  private String vipClientArgs(int raceIndex) {
    return "";
  }

  private String vipHostArgs() {
    return "";
  }

  private String vipMakeArgs(String numericId, String sectionName, String keyName, String value) {
    return "";
  }

  private void readOptions() {
    // Read options from VROC.ini
    if (debugOn && vROCiniDebugOn) System.out.println("applet.readOptions: getting VROC.ini values for options");
    // The saved values are copied only when readIni returns false; on a true result every option
    // keeps its field default or its value from an earlier run.
    boolean iniError = vROCini.readIni();
    if (!iniError) {
      // The saved sim name is used only when simName is still empty after the page parameters.
      if (simName.equals("")) simName = vROCini.getSimName();
      myBandwidth = vROCini.getMyBandwidth();
      mySync = vROCini.getMySync();
      myComment = vROCini.getMyComment();
      myConnectType = vROCini.getMyConnectType();
      myUploadBaud = vROCini.getMyUploadBaud();
      myDedicated = vROCini.getMyDedicated();
      myPartial = vROCini.getMyPartial();
      myRegistered = vROCini.getMyRegistered();
      myRegisteredIP = vROCini.getMyRegisteredIP();
      myPort = vROCini.getMyPort();
      // The echo port is stored as text in the options file and is turned into an int here.
      myEchoPort = Integer.parseInt(vROCini.getMyEchoPort());
      myPlayer = vROCini.getMyPlayer();
      myForceTeam = vROCini.getMyForceTeam();
      noCheckpoints = vROCini.getNoCheckpoints();
      myIPOverride = vROCini.getMyIPOverride();
      myLocation = vROCini.getMyLocation();
      myPassword = vROCini.getMyPassword();
      myClockAdjust = vROCini.getMyClockAdjust();
      myShow = vROCini.getMyShow();
      myMaxPing = vROCini.getMyMaxPing();
      gplPath = vROCini.getGplPath();
      myGplMaxCarClass = vROCini.getMyGplMaxCarClass();
      myGplMinCarClass = vROCini.getMyGplMinCarClass();
      myGplDriverRating = vROCini.getMyGplDriverRating();
      myGplTeam = vROCini.getMyGplTeam();
    }
    else {
      if (debugOn && vROCiniDebugOn) System.out.println("applet.readOptions: no valid options file found");
    }

    // setGpl copies the gpl* values just loaded into the current sim fields, so it must come after
    // the options are read.
    if (simName.equals(gplName)) setGpl();

    // Convert max ping to max latency
    float maxLat = 0f;
    try {
      // Milliseconds to seconds: "250" gives 250000f / 1000000 = 0.25, stored as "0.25". An empty
      // or non-numeric field gives "0.0" and turns the field red.
      maxLat = 1000 * Integer.parseInt(myMaxPing);
      maxPingField.setForeground(Color.black);
    }
    catch ( NumberFormatException nfe ) {
      maxLat = 0;
      maxPingField.setForeground(Color.red);
    }
    myMaxLatency = Float.toString(maxLat/1000000);
    if (debugOn && vROCiniDebugOn) System.out.println("applet.readOptions: Max ping " + myMaxPing + ", -> " + myMaxLatency);

    // Make sure registered flag isn't on unless it should be
    if (!registeredOK) myRegistered = "N";
  }

  private void refreshOptionsDisplay() {
    // Refresh all of the options fields

    // Start processing fields
    if (mySync.equals("Y")) syncCheckbox.setState(true);
    else                    syncCheckbox.setState(false);
    // The clock adjust delay only matters with the old sync method, so its field is shown only
    // while that box is ticked.
    clockAdjustField.setVisible(syncCheckbox.getState());

    if (myForceTeam.equals("Y")) forceTeamCheckbox.setState(true);
    else                         forceTeamCheckbox.setState(false);

    if (noCheckpoints.equals("Y")) noCheckpointsCheckbox.setState(true);
    else                           noCheckpointsCheckbox.setState(false);

    if (myDedicated.equals("Y")) dedicatedCheckbox.setState(true);
    else                         dedicatedCheckbox.setState(false);

    if (myPartial.equals("Y")) partialCheckbox.setState(true);
    else                       partialCheckbox.setState(false);

    if (myRegistered.equals("Y")) registeredCheckbox.setState(true);
    else                          registeredCheckbox.setState(false);

    // The class and team lists are filled only for the gplName sim; for other sims they stay as
    // they were.
    if (simName.equals(gplName)) {
      // Populate max car class drop-down list
      maxClassChoice.removeAll();
      for (int i = 0; i < gplNumRaceClasses; i++) {
        maxClassChoice.add(gplRaceClasses[i]);
        // The choice whose text equals the stored value is selected. With no match, the Choice
        // keeps its first item selected.
        if (myMaxCarClass.equals(gplRaceClasses[i])) maxClassChoice.select(i);
      }
      // Populate min car class drop-down list
      minClassChoice.removeAll();
      for (int i = 0; i < gplNumRaceClasses; i++) {
        minClassChoice.add(gplRaceClasses[i]);
        if (myMinCarClass.equals(gplRaceClasses[i])) minClassChoice.select(i);
      }
      // Populate car preference drop-down list
      classChoice.removeAll();
      for (int i = 0; i < gplNumDriverRatings; i++) {
        classChoice.add(gplDriverRatings[i]);
        if (myDriverRating.equals(gplDriverRatings[i])) classChoice.select(i);
      }
      // Populate team preference drop-down list
      teamChoice.removeAll();
      for (int i = 0; i < gplNumTeams; i++) {
        teamChoice.add(gplTeamNames[i]);
        if (myTeam.equals(gplTeamNames[i])) teamChoice.select(i);
      }
    }

    // Populate Connection drop-down list
    connectTypeChoice.removeAll();
    for (int i = 0; i < numConnTypes; i++) {
      connectTypeChoice.add(connTypes[i]);
      if (myConnectType.equals(connTypes[i])) connectTypeChoice.select(i);
    }

    // Populate Bandwidth drop-down list
    bandwidthChoice.removeAll();
    for (int i = 0; i < numBandwidths; i++) {
      bandwidthChoice.add(bandwidths[i]);
      // Bandwidth is stored as a code but shown as a label, so the saved code is matched against
      // bandwidthCodes and the label at the same index is selected.
      if (myBandwidth.equals(bandwidthCodes[i])) bandwidthChoice.select(i);
    }

    // Populate Upload drop-down list
    uploadBaudChoice.removeAll();
    for (int i = 0; i < numUploadBauds; i++) {
      uploadBaudChoice.add(uploadBauds[i]);
      if (myUploadBaud.equals(uploadBauds[i])) uploadBaudChoice.select(i);
    }

    // Populate the Show drop-down list.
    showChoice.removeAll();
    for (int i = 0; i < numShow; i++) {
      showChoice.add(showChoices[i]);
      if (myShow.equals(showChoices[i])) showChoice.select(i);
    }

    // Populate players list
    refreshPlayerChoice();
    // The text fields are filled after the choices. Each setText can fire that field's text
    // listener, which saves the options again.
    commentField.setText(myComment);
    myPortField.setText(myPort);
    myEchoPortField.setText(Integer.toString(myEchoPort));
    locationField.setText(myLocation);
    IPOverrideField.setText(myIPOverride);
    // Registered IP defaults to Internet IP
    if (registeredOK && myRegisteredIP.equals("")) myRegisteredIP = login.getInternetIPAddress();
    registeredIPField.setText(myRegisteredIP);
    passwordField.setText(myPassword);
    clockAdjustField.setText(myClockAdjust);
    maxPingField.setText(myMaxPing);
  }

  private void refreshPlayerChoice() {
    // Populate the Player drop-down choice list
    playerChoice.removeAll();
    if (debugOn && vROCiniDebugOn) System.out.println("applet.refreshOptionsDisplay: refreshing players list using " + simPath);
    // The player list is read from the files at simPath, so it changes whenever the sim path
    // changes.
    vROCini.setNames(simPath);
    String name = "";
    boolean found = false;
    // Reads at most 20 players and stops at the first empty name.
    for (int i = 0; i < 20; i++) {
      name = vROCini.getPlayer(i);
      if (debugOn && vROCiniDebugOn) System.out.println("applet.refreshOptionsDisplay: player # " + i + " = " + name);
      if (name.equals("")) break;
      playerChoice.add(name);
      // A match on myPlayer also loads that player's first and last names, driver rating and team,
      // which the launch methods use.
      if (myPlayer.equals(name)) {
        if (debugOn && vROCiniDebugOn) System.out.println("applet.refreshOptionsDisplay: match found for " + myPlayer);
        playerChoice.select(i);
        // Pick up separate first and last names
        myFName = vROCini.getPlayerFName(i);
        myLName = vROCini.getPlayerLName(i);
        myPlayerDriverRating = vROCini.getPlayerDriverRating(i);
        myPlayerTeam = vROCini.getPlayerTeam(i);
        nameLabel.setText("Player Name: " + myFName + " " + myLName);
        found = true;
      }
    }
    // "New Player" is always the last entry, so it can be selected by item count.
    playerChoice.add("New Player");
    if (myPlayer.equals("New Player")) {
      playerChoice.select(playerChoice.getItemCount() - 1);
      myFName = ""; myLName = "";
      nameLabel.setText("Player Name: " + myFName + " " + myLName);
    }
    else
      if (!found) {
        // With no match, the first entry is taken. When no players were read, that entry is "New
        // Player" itself.
        myPlayer = playerChoice.getItem(0);
        if (debugOn && vROCiniDebugOn) System.out.println("applet.refreshOptionsDisplay: nothing matched " + myPlayer);
        // Pick up separate first and last names
        myFName = vROCini.getPlayerFName(0);
        myLName = vROCini.getPlayerLName(0);
        myPlayerDriverRating = vROCini.getPlayerDriverRating(0);
        myPlayerTeam = vROCini.getPlayerTeam(0);

        nameLabel.setText("Player Name: " + myFName + " " + myLName);
      }
  }

  private void refreshRaceDisplay() {
    // This routine changes the race list selection criteria
    if (runningFlag) {
      // While the MOTD is shown, the list box is left alone; the MOTD button clears motdShown and
      // calls this method again.
      if (!motdShown) {
        raceListDisplay.setForeground(Color.black);
        // Wipe the list clean and get the new available/fast options
        raceListDisplay.removeAll();
        for (int count = 0; (raceListDisplay.getItemCount() > 0) && (count < 20); count++) ;
        // No races to show
        if (numRaces < 1)
          if (debugOnOK) listStatusLabel.setText("No races to display at " + dbServer + ":" + raceListPort);
          else           listStatusLabel.setText("No races to display.");
        else {
          // Set races selections based on player prefs
          setRaceSelections();
          int displayed = 0;

          // Show available races first
          for (int i = 0; i < numRaces; i++) {
            // Selected races are shown in two passes, joinable ones first. displayRank[row]
            // records the raceList index for each row. Example: if race 0 cannot be joined and
            // races 1 and 2 can, the rows show races 1, 2 and 0, and displayRank starts {1, 2, 0}.
            if (raceList.getRaceField(i, "selected").equals("true") && raceList.getRaceField(i, "joinOK").equals("Y")) {
              String raceLine = raceList.getRaceLine(i);
              raceListDisplay.add(raceLine);
              displayRank[displayed] = i;
              displayed++;
            }
          }

          // Show unavailable races
          for (int i = 0; i < numRaces; i++) {
            if (raceList.getRaceField(i, "selected").equals("true") && !raceList.getRaceField(i, "joinOK").equals("Y")) {
              String raceLine = raceList.getRaceLine(i);
              raceListDisplay.add(raceLine);
              displayRank[displayed] = i;
              displayed++;
            }
          }

          // Get number shown
          racesShown = raceListDisplay.getItemCount();

          // racesShown counts only the races that passed the Show filter, while numRaces counts
          // every race downloaded.
          if (debugOnOK) listStatusLabel.setText("Showing " + racesShown + " of " + numRaces + " races, " + raceList.getNumDrivers() + " total drivers at " + dbServer + ":" + raceListPort);
          else           listStatusLabel.setText("Showing " + racesShown + " of " + numRaces + " races,  " + raceList.getNumDrivers() + " total drivers.");
          if (myRegistered.equals("Y")) startMessage("Race list refreshed: " + racesShown + " of " + numRaces + " registered severs displayed.");
          else                          startMessage("Race list refreshed: " + racesShown + " of " + numRaces + " displayed.");
        }
      }
    }
  }

  /**
   * refreshMOTD does nothing once runningFlag has dropped, for example during a launch.
   */
  private void refreshMOTD() {
    if (!runningFlag) return;
    raceListDisplay.removeAll();
    for (int count = 0; (raceListDisplay.getItemCount() > 0) && (count < 20); count++) ;

    // Display message of the day
    int motdLineCount = login.getMotdLineCount();
    if (debugOn && loginDebugOn) System.out.println("applet.refreshMOTD: " + "MOTD " + dbServer + ":" + raceListPort + " has " + motdLineCount + " lines.");
    // With no MOTD, motdShown is left as it was and the list stays empty until the first
    // refreshRaceDisplay.
    if (motdLineCount < 1) return;
    // Setting this flag keeps refreshRaceDisplay and double-clicks away from the list until the
    // MOTD button is pressed.
    motdShown = true;
    startMessage("Displaying Message of the Day.");
    raceListDisplay.setForeground(Color.red);
    raceListDisplay.add("To see race list, click MOTD button.");
    // MOTD lines are numbered from 1 to motdLineCount inclusive.
    for (int i = 1; i <= motdLineCount; i++) {
      if (debugOn && loginDebugOn) System.out.println("applet.refreshMOTD:" + login.getMotdLine(i));
      String motdLine = login.getMotdLine(i);
      raceListDisplay.add(motdLine);
    }
    raceListDisplay.add("");
    motdButton.setVisible(true);
  }

  private void pingAll() {
    if (!runningFlag) return;
    if (numRaces < 1) return;

    // This routine starts multiple threads for pings
    // one at a time in order to avoid serialization
    for (int i = 0; i < numRaces; i++) {
      // Only joinable races are pinged.
      if (raceList.getRaceField(i, "joinOK").equals("Y")) {
        int maxPl = Integer.parseInt(raceList.getRaceField(i, "maxPl"));
        int pings = Integer.parseInt(raceList.getRaceField(i, "pings"));
        // Skip this race once enough pings are in for its size, or a ping is already due
        if (maxPl <= 2 || maxPl <= 4 && pings >= 1 || maxPl <= 8 && pings >= 2 || maxPl <= 12 && pings >= 3
            || pings >= 5 || raceList.getRaceField(i, "pingDue").equals("Y")) continue;
        // pingDue marks a ping in flight. pingReturn stores results only for races marked this
        // way, and a race already marked is not pinged twice.
        raceList.setPingDue(i, "Y");

        // Call pingHost
        waitForRunReady();
        threadFlavor = "pingHost";
        hostIP = raceList.getRaceField(i, "IP");
        // An unparseable echo port falls back to myEchoPort, an unparseable game port to myPort
        // and then to 0, and unparseable statistics to 0.
        try {hostEchoPort = Integer.parseInt(raceList.getRaceField(i, "echoPort"));} catch ( NumberFormatException nfe ) {hostEchoPort = myEchoPort;}
        try {
          try {hostPort = Integer.parseInt(raceList.getRaceField(i, "port"));} catch ( NumberFormatException nfe ) {hostPort = Integer.parseInt(myPort);}
        } catch ( NumberFormatException nfe ) {hostPort = 0;}
        try {hostPing = Integer.parseInt(raceList.getRaceField(i, "ping"));} catch ( NumberFormatException nfe ) {hostPing = 0;}
        try {hostPings = Integer.parseInt(raceList.getRaceField(i, "pings"));} catch ( NumberFormatException nfe ) {hostPings = 0;}
        try {hostLoss = Integer.parseInt(raceList.getRaceField(i, "loss"));} catch ( NumberFormatException nfe ) {hostLoss = 0;}
        // Each host gets its own thread. Pings run side by side, but each thread starts only after
        // the previous one has taken its fields.
        pingThread = new Thread(this); pingThread.start();
      }
    }
  }

  private void setRaceSelections() {
    // Make the race list selections based on pref
    // Start selection with everything
    raceList.showAll();

    // Show only races that can be joined
    if (myShow.equals("Available Races")) {
      // Each filter clears the selection and then adds matches with showMore, so several calls
      // build a union. These myShow strings must equal the showChoices entries, and "All Races"
      // keeps the showAll selection.
      raceList.showNone(); raceList.showMore("joinOK","Y");
    }

    // Remove slow hosts
    if (myShow.equals("Fast Hosts")) {
      raceList.showNone();
      raceList.showMore("hostConnectType","ISDN");
      raceList.showMore("hostConnectType","Cable");
      raceList.showMore("hostConnectType","DSL");
      raceList.showMore("hostConnectType","T1");
    }

    // Show servers which can be joined without a password
    if (myShow.equals("Open Races")) {
      raceList.showNone(); raceList.showMore("password","N");
    }
  }

  private void getJoinIP() {
    // Get the computer's local IP address by calling Login method
    // This is used as the parameter for the VIA option when connecting to the race
    myIPFound = login.getLocalIP();
    // The IP used for joining comes first from the override, then from the detected address. The
    // label always shows the detected value: blue when found, red when not found, gray when an
    // override is in use.
    myJoinIP = myIPFound;
    joinIPLabel.setText("");
    joinIPLabel.setForeground(Color.blue);
    joinIPLabel.setText(myIPFound);
    if (myIPFound.equals(notFound)) {
      myJoinIP = myIPOverride;
      joinIPLabel.setText("");
      joinIPLabel.setForeground(Color.red);
      joinIPLabel.setText(myIPFound);
    }
    if (!myIPOverride.equals("")) {
      myJoinIP = myIPOverride;
      joinIPLabel.setText("");
      joinIPLabel.setForeground(Color.gray);
      joinIPLabel.setText(myIPFound);
    }
    if (debugOn && loginDebugOn) System.out.println("applet.getJoinIP: join IP to be used: " + myJoinIP);
  }

  private void getHostIP() {
    // Get the host's external IP address by calling Login method
    myHostIP = login.getInternetIPAddress();
    hostIPLabel.setText("");
    hostIPLabel.setText(myHostIP);
    if (myHostIP.equals(notFound)) {
      hostIPLabel.setText("");
      hostIPLabel.setForeground(Color.red);
      hostIPLabel.setText(myHostIP);
    }
    if (debugOn && loginDebugOn) System.out.println("applet.getHostIP: host IP to be used: " + myHostIP);
  }

  private String forceLen(String in, int len) {
    // Truncate and/or space fill string
    String out = in;
    if (in.length() > len) out = in.substring(0, len);
    while (out.length() < len) out = out + " ";
    return out;
  }

  private void writeOptions() {
    // Write the options to VROC.ini
    vROCini.setSimName(simName);
    vROCini.setMyBandwidth(myBandwidth);
    vROCini.setMySync(mySync);
    vROCini.setMyComment(myComment);
    vROCini.setMyConnectType(myConnectType);
    vROCini.setMyUploadBaud(myUploadBaud);
    vROCini.setMyDedicated(myDedicated);
    vROCini.setMyPartial(myPartial);
    vROCini.setMyRegistered(myRegistered);
    vROCini.setMyRegisteredIP(myRegisteredIP);
    vROCini.setMyPort(myPort);
    vROCini.setMyEchoPort(Integer.toString(myEchoPort));
    vROCini.setMyPlayer(myPlayer);
    vROCini.setMyForceTeam(myForceTeam);
    vROCini.setNoCheckpoints(noCheckpoints);
    vROCini.setMyIPOverride(myIPOverride);
    vROCini.setMyLocation(myLocation);
    vROCini.setMyPassword(myPassword);
    vROCini.setMyClockAdjust(myClockAdjust);
    vROCini.setMyShow(myShow);
    vROCini.setMyMaxPing(myMaxPing);
    vROCini.setGplPath(gplPath);
    vROCini.setMyGplDriverRating(myGplDriverRating);
    vROCini.setMyGplMaxCarClass(myGplMaxCarClass);
    vROCini.setMyGplMinCarClass(myGplMinCarClass);
    vROCini.setMyGplTeam(myGplTeam);
    vROCini.writeIni();
  }

  /**
   * Returns a team's index minus one: the name at index 5 gives "4" and the placeholder at index 0
   * gives "-1", which the argument builders treat as no team.
   */
  private String myTeamNum() {
    // Method to get team index from team name
    int myTeamNum = 0;
    for (int i = 0; i < gplNumTeams; i++) {
      if (myTeam.equals(gplTeamNames[i])) myTeamNum = i - 1;
    }
    return Integer.toString(myTeamNum);
  }

  // Events are handled in individual methods called from the event listeners
  // Actions
  private void optionsActionPerformed() {
    // Get the selection items from option drop-downs when anything changes
    // Doesn't handle text fields
    myConnectType       = connectTypeChoice.getSelectedItem();
    myUploadBaud        = uploadBaudChoice.getSelectedItem();
    myDriverRating      = classChoice.getSelectedItem();
    myMaxCarClass       = maxClassChoice.getSelectedItem();
    myMinCarClass       = minClassChoice.getSelectedItem();
    myTeam              = teamChoice.getSelectedItem();
    // Decode the bandwidth code
    myBandwidth = "T";
    // With no matching label the code stays "T", which papyBandwidthArgs treats like "Y".
    for (int i = 0; i < numBandwidths; i++) if (bandwidthChoice.getSelectedItem().equals(bandwidths[i])) myBandwidth = bandwidthCodes[i];
    // Store constant GPL drop-down selections
    myGplDriverRating = myDriverRating;
    myGplMaxCarClass  = myMaxCarClass;
    myGplMinCarClass  = myMinCarClass;
    myGplTeam         = myTeam;
    // Handle Y/N options
    if (syncCheckbox.getState())  mySync          = "Y";
    else                          mySync          = "N";
    if (forceTeamCheckbox.getState())  myForceTeam          = "Y";
    else                          myForceTeam          = "N";
    if (noCheckpointsCheckbox.getState())  noCheckpoints          = "Y";
    else                          noCheckpoints          = "N";

    // Update visible/invisible options
    clockAdjustField.setVisible(syncCheckbox.getState());
    // Write options
    writeOptions();
  }

  void dedicatedCheckbox_itemStateChanged(ItemEvent e) {
    // Handle Y/N option
    if (dedicatedCheckbox.getState())  myDedicated          = "Y";
    else                          myDedicated          = "N";
    // Write options
    writeOptions();
  }

  void partialCheckbox_itemStateChanged(ItemEvent e) {
    // Handle Y/N option
    if (partialCheckbox.getState())  myPartial          = "Y";
    else                          myPartial          = "N";
    // Write options
    writeOptions();
  }

  void registeredCheckbox_itemStateChanged(ItemEvent e) {
    // Handle Y/N option
    if (registeredCheckbox.getState())  myRegistered          = "Y";
    else                          myRegistered          = "N";
    // Write options
    writeOptions();
  }

  // Events
  void simPathField_textValueChanged(TextEvent e) {
    // Handle simPathField change event
    simPath = simPathField.getText();
    // A trailing backslash is added so that simPath + simExecutable forms the full program path;
    // for example, a path ending in "sim" becomes one ending in "sim\".
    if (!simPath.endsWith("\\")) simPath = simPath + "\\";
    if (simName.equals(gplName)) gplPath = simPath;
    // A new path can hold different player files, so the player list is reloaded before the
    // options are saved.
    refreshPlayerChoice();
    writeOptions();
  }

  void commentField_textValueChanged(TextEvent e) {
    // Handle commentField change event
    myComment = commentField.getText();
    writeOptions();
  }

  void myPortField_textValueChanged(TextEvent e) {
    // Handle myPortField change event
    myPort = myPortField.getText();
    writeOptions();
  }

  void myEchoPortField_textValueChanged(TextEvent e) {
    // Handle myEchoPortField change event
    try {
      // Non-numeric text keeps the previous echo port, but the options are still saved.
      myEchoPort = Integer.parseInt(myEchoPortField.getText());
    }
    catch ( NumberFormatException nfe ) {
    }
    writeOptions();
  }

  void IPOverrideField_textValueChanged(TextEvent e) {
    // Run getJoinIP method to display join IP
    myIPOverride = IPOverrideField.getText();
    // The join IP is worked out again at once, so the label and myJoinIP follow each change to the
    // override.
    getJoinIP();
    writeOptions();
  }
  
  void registeredIPField_textValueChanged(TextEvent e) {
    // Copy textField contents to global var
    myRegisteredIP = registeredIPField.getText();
    writeOptions();
  }

  void locationField_textValueChanged(TextEvent e) {
    // Copy textField contents to global var
    myLocation = locationField.getText();
    writeOptions();
  }

  void passwordField_textValueChanged(TextEvent e) {
    // Copy textField contents to global var
    myPassword = passwordField.getText();
    writeOptions();
  }

  void clockAdjustField_textValueChanged(TextEvent e) {
    // Copy textField contents to Clock Adjust global var
    myClockAdjust = clockAdjustField.getText();
    writeOptions();
  }

  void maxPingField_textValueChanged(TextEvent e) {
    // Copy textField contents to MaxPing global var
    // And convert max ping to max latency
    myMaxPing = maxPingField.getText();
    float maxLat = 0f;
    try {
      // This is the same conversion as in readOptions: a ping of "250" gives a latency of "0.25",
      // and bad text gives "0.0" with a red field.
      maxLat = 1000 * Integer.parseInt(myMaxPing);
      maxPingField.setForeground(Color.black);
    }
    catch ( NumberFormatException nfe ) {
      maxLat = 0;
      maxPingField.setForeground(Color.red);
    }
    myMaxLatency = Float.toString(maxLat/1000000);
    writeOptions();
  }

  private void raceListDisplay_actionPerformed(ActionEvent e) {
    // Double-click event on race list
    if (motdShown) return;
    writeOptions(); // Save options before launching
    // Reject request to launch if previous launch request is still unfulfilled
    if (launching) startMessage("Launching - please wait.");
    else           {
      messageField.setText("");
      if (debugOn && launchSimDebugOn) System.out.println("applet.raceListDisplay_actionPerformed: launch disallowed");
      launching = true;
      startMessage("Launching " + simName + " as Client.");
      // Wait until the launching message is shown before launching sim
      while(messageField.getText().equals("")) ;
      // The selected row is turned back into a raceList index through displayRank, because rows
      // are shown in availability order rather than list order.
      launchAsClient(displayRank[raceListDisplay.getSelectedIndex()]);
      // A race that can't be joined launches nothing; clear the flag so later refreshes and launches go on.
      launching = false;
    }
  }

  void raceListDisplay_mouseClicked(MouseEvent e) {
    if (motdShown) motdShown = false;
    refreshRaceDisplay();
  }

  private void hostButton_actionPerformed(ActionEvent e) {
    // Options are saved before the launching flag is checked, so they are written even when the
    // request is refused.
    writeOptions(); // Save options before launching
    // Reject request to launch if previous launch request is still unfulfilled
    if (launching) startMessage("Launching - please wait.");
    else           {
      messageField.setText("");
      if (debugOn && launchSimDebugOn) System.out.println("applet.hostButton_actionPerformed: launch disallowed");
      launching = true;
      startMessage("Launching " + simName + " as Host.");
      // Wait until the launching message is shown before launching sim
      while(messageField.getText().equals("")) ;
      // launchAsHost runs on the event thread and re-initializes the applet when it finishes.
      launchAsHost();
    }
  }

  private void refreshButton_actionPerformed(ActionEvent e) {
    // Only one download may run at a time, so a click during a download just shows a message.
    if (downloading) startMessage("Downloading - please wait.");
    else             startDownload();
  }

  private void motdButton_actionPerformed(ActionEvent e) {
    // Leaving the MOTD hides its button and shows the race list that the earlier downloads filled.
    motdShown = false;
    motdButton.setVisible(false);
    refreshRaceDisplay();
  }

  private void startDownload() {
    // Start thread
    waitForRunReady();
    threadFlavor = "downloadRaceList";
    downloadThread = new Thread(this); downloadThread.start();
  }
  private void showChoice_itemStateChanged(ItemEvent e) {
    // Apply the new Show filter to the race list
    myShow = showChoice.getSelectedItem();
    refreshRaceDisplay();
    writeOptions();
  }

  private void playerChoice_itemStateChanged(ItemEvent e) {
    // Switch to the player selected in the drop-down list
    myPlayer = playerChoice.getSelectedItem();
    refreshPlayerChoice();
    writeOptions();
  }

  void setGpl() {
    // Switches the current sim fields to the gplName values and passes the sim's team, race type
    // and class tables to raceList, so that list rows and launches use the gplName settings.
    simName = gplName;
    simPath = gplPath;
    simExecutable = gplExecutable;
    simPathField.setText(gplPath);
    myDriverRating = myGplDriverRating;
    myMaxCarClass  = myGplMaxCarClass;
    myMinCarClass  = myGplMinCarClass;
    myTeam         = myGplTeam;
    host.setParams(hostDebugOn, simName, dbServer, launchEndPort, myEchoPort, appletVersion);
    raceList.setTeams(gplNumTeams, gplTeamNames);
    raceList.setRaceTypes(gplNumRaceTypes, gplRaceTypes);
    raceList.setRaceClasses(gplNumRaceClasses, gplRaceClasses);
    raceList.setParams(raceListDebugOn, simName, dbServer, raceListPort);
  }
  
  /**
   * jbInit compares the applet's layout with this instance to tell a first setup from a repeated
   * one.
   */
  XYLayout xYLayout1 = new XYLayout();
  List raceListDisplay = new List();
  Button hostButton = new Button();
  Button refreshButton = new Button();
  Button motdButton = new Button();
  Checkbox dedicatedCheckbox = new Checkbox();
  Checkbox partialCheckbox = new Checkbox();
  Checkbox syncCheckbox = new Checkbox();
  Checkbox forceTeamCheckbox = new Checkbox();
  Checkbox noCheckpointsCheckbox = new Checkbox();
  Checkbox registeredCheckbox = new Checkbox();
  Choice classChoice = new Choice();
  Choice maxClassChoice = new Choice();
  Choice minClassChoice = new Choice();
  Choice showChoice = new Choice();
  Choice playerChoice = new Choice();
  Choice connectTypeChoice = new Choice();
  Choice bandwidthChoice = new Choice();
  Choice uploadBaudChoice = new Choice();
  Choice teamChoice = new Choice();
  TextField commentField = new TextField();
  TextField myPortField = new TextField();
  TextField myEchoPortField = new TextField();
  TextField locationField = new TextField();
  TextField IPOverrideField = new TextField();
  TextField registeredIPField = new TextField();
  TextField passwordField = new TextField();
  TextField clockAdjustField = new TextField();
  TextField simPathField = new TextField();
  TextField maxPingField = new TextField();
  Label optionsLabel = new Label();
  Label simLabel = new Label();
  Label doubleClick = new Label();
  Label listHeader = new Label();
  Label hostingLabel = new Label();
  Label messageField = new Label();
  Label joinIPLabel = new Label();
  Label hostIPLabel = new Label();
  Label registeredIPLabel = new Label();
  Label nameLabel = new Label();
  Label versionLabel = new Label();
  Label connectionLabel = new Label();
  Label carPrefLabel = new Label();
  Label maxClassLabel = new Label();
  Label minClassLabel = new Label();
  Label commentLabel = new Label();
  Label locationLabel = new Label();
  Label passwordLabel = new Label();
  Label IPOverrideLabel = new Label();
  Label showLabel = new Label();
  Label localIPLabel = new Label();
  Label classPrefLabel = new Label();
  Label simPathLabel = new Label();
  Label listStatusLabel = new Label();
  Label gatewayIPLabel = new Label();
  Label maxPingLabel = new Label();
  Label hostPortLabel = new Label();
  Label uploadBaudLabel = new Label();
  Label gatewayLabel = new Label();
  Label echoPortLabel = new Label();
  Label clockAdjustLabel = new Label();
  Label bandwidthLabel = new Label();
  Label playerLabel = new Label();

  // Set application default parameters
  // Class member constants and variables
  // Number of races to display in available list box
  int numRaces = 0;
  int racesShown = 0;

  String dbServer = "";       // dbServer comes from the applet parameter or the login server
  String loginServer = "";
  int raceListPort = 0;       // Port for download server list from dbServer
  int launchEndPort = 0;
  /**
   * The default echo port, also used for races whose echo port does not parse.
   */
  int myEchoPort = 6969;      // Port to use when pinging
  int loginPort = 0;
  /**
   * The smallest applet width allowed; narrower widths passed in are raised to this value.
   */
  int appletMinWidth = 740;
  int appletWidth = appletMinWidth;

  // Debugging fields
  String debugPassword = "DEBUG_PASSWORD";
  boolean debugOn = false;
  boolean debugOnOK = false;
  boolean loginDebugOn = false;
  boolean hostDebugOn = false;
  boolean launchSimDebugOn = false;
  boolean pingHostDebugOn = false;
  boolean raceListDebugOn = false;
  boolean vROCiniDebugOn = false;

  // Registration fields
  String registeredPassword = "REGISTERED_PASSWORD";
  boolean registeredOK = false;

  // Global sim variables
  String simName = "";
  String simPath = "The path to your sim goes here.";
  String simExecutable = "?.exe";

  // Global variables for options
  String  myBandwidth = "T";
  String  myForceBandwidth = "Y";
  String  mySync = "Y";
  String  myComment = "Enter your comment here.";
  String  myConnectType = "N/A";
  String  myUploadBaud = "Unknown";
  String  myDedicated = "N";
  String  myPartial = "N";
  String  myRegistered = "N";
  String  myRegisteredIP = "";
  String  myDriverRating = "";
  String  myPlayer = "";
  String  myFName = "";
  String  myLName = "";
  String  myNick  = "";
  String  myForceTeam = "N";
  String  noCheckpoints = "Y";
  String  myIPOverride = "";
  /**
   * Kept as text because it is passed straight into command-line arguments; it is parsed only as a
   * fallback in pingAll.
   */
  String  myPort = "32766";
  String  myLocation = "Enter your country or region here.";
  String  myMaxCarClass = "";
  String  myMinCarClass = "";
  String  myPassword = "";
  String  myClockAdjust = "";
  String  myTeam = "";
  String  myShow = "All Races";
  String  myMaxPing = "";
  String  myPlayerDriverRating = "";
  String  myPlayerTeam = "";
  String  gplPath = "The path to gpl.exe goes here.";
  String  myGplDriverRating = "";
  String  myGplMinCarClass = "";
  String  myGplMaxCarClass = "";
  String  myGplTeam = "";
  String  myIPFound = "not.found";
  String  myJoinIP = "";
  String  myHostIP = "";
  /**
   * The value the login helper returns when no address could be found, compared by getJoinIP and
   * getHostIP.
   */
  String  notFound = "ip.not.found";
  String  comString = "";
  /**
   * The maximum latency in seconds as text, derived from myMaxPing.
   */
  String  myMaxLatency = "";

  // Message fields
  Thread    messageThread;
  volatile int messageAge = 0;
  Thread    scheduleThread;

  // Thread control
  volatile String threadFlavor = "runReady";
  /**
   * These values are passed from pingAll to the next ping thread; pingHost copies them before it
   * releases threadFlavor.
   */
  volatile String hostIP = "";
  volatile int  hostEchoPort = 0;
  volatile int  hostPort = 0;
  volatile int  hostPing = 0;
  volatile int  hostPings = 0;
  volatile int  hostLoss = 0;
  /**
   * The milliseconds left until the next automatic download; it is reset by downloadRaceList and
   * counted down by refreshScheduler.
   */
  volatile int  remainingToRefresh = 0;
  volatile int  refreshInterval = 60000; // Milliseconds between automatic refreshes
  volatile int  refreshButtonDelay = 15000; // Milliseconds after a refresh before the Refresh button shows
  /**
   * While false, the background loops end and display refreshes and ping results are skipped.
   */
  volatile boolean runningFlag;
  volatile boolean downloading;
  /**
   * True while a sim launch is being prepared or running; downloads and refresh steps are skipped
   * in that time.
   */
  volatile boolean launching;
  volatile boolean motdShown;
  volatile boolean initialized;
  volatile boolean initializing;
  /**
   * These flags are set while each long-running loop is active; stop() waits for both to clear.
   */
  volatile boolean schedulerOn;
  volatile boolean timeoutMessageOn;

  Thread pingThread;
  Thread downloadThread;

  // Helper objects
  RaceList raceList = new RaceList();
  VROCini vROCini = new VROCini();
  Login login = new Login();
  PingHost pingHost = new PingHost();
  Host host = new Host();
  LaunchSim launchSim = new LaunchSim();
  
  // Choice field data
  int numConnTypes = 16;
  /**
   * numConnTypes must equal this array's length, because it is the loop bound in
   * refreshOptionsDisplay.
   */
  String[] connTypes = {"N/A","28.8","33.6","56kb","Multi","ISDNe","USB","Hybrd","ISDNi","ISDN+","Cable","ADSL","SDSL","xDSL","T1/T3","Other"};
  int numUploadBauds = 8;
  String[] uploadBauds = {"Unknown","All Analog Modems","56-64KB Digital", "128KB Digital", "256KB Digital", "300KB Digital", "384KB Digital", "384KB+ Digital"};
  int numBandwidths = 4;
  /**
   * The displayed labels; index i matches bandwidthCodes[i], and numBandwidths is the count of
   * both.
   */
  String[] bandwidths  = {"Use core.ini settings", "Typical - 3/84, 3/84", "Fast - 3/84, 3/132", "Very fast - 2/84, 2/84"};
  /**
   * Parallel to bandwidths. The codes are what is saved and passed to papyBandwidthArgs.
   */
  String[] bandwidthCodes  = {"N", "Y", "F", "V"};

  // Sim custom data
  int gplNumTeams = 8;
  /**
   * Index 0 is a placeholder meaning no team; real teams are sent as index minus one.
   */
  String[] gplTeamNames  = {"GPL Selection", "Brabham", "BRM", "Coventry", "Eagle", "Ferrari", "Lotus", "Murasama"};
  int gplNumRaceTypes = 6;
  String[] gplRaceTypes  = {"Novice", "Int Short", "Int Long", "Pro Short", "Pro Long", "GrandPrix"};
  int gplNumRaceClasses = 4;
  /**
   * "Any" at index 0 means no class limit; the other entries are matched by prefix in
   * papyHostArgs.
   */
  String[] gplRaceClasses  = {"Any", "G3-Basic Trainer", "G2-Advanced Trainer", "GP-Grand Prix"};
  int gplNumDriverRatings = 4;
  /**
   * Index 0 is a placeholder; the others are sent as their index in launchAsHost and by prefix in
   * the argument builders.
   */
  String[] gplDriverRatings  = {"GPL Selection", "G3-Basic Trainer", "G2-Advanced Trainer", "GP-Grand Prix"};
  String gplName = "Grand Prix Legends";
  String gplExecutable = "gpl.exe";

  int numShow = 4;
  /**
   * These texts are the values myShow is compared with in setRaceSelections.
   */
  String[] showChoices  = {"All Races", "Available Races", "Fast Hosts", "Open Races"};
  int numSims = 3;
  String[] simChoices  = {gplName, "", ""};
  /**
   * displayRank maps each row of the list box to the raceList index shown in that row, and is
   * filled by refreshRaceDisplay.
   */
  int[]    displayRank = new int[100];
  CheckboxGroup checkboxGroup1 = new CheckboxGroup();
  CheckboxGroup checkboxGroup2 = new CheckboxGroup();
  CheckboxGroup checkboxGroup3 = new CheckboxGroup();
  CheckboxGroup checkboxGroup4 = new CheckboxGroup();
  CheckboxGroup checkboxGroup5 = new CheckboxGroup();
}
