package VROC;

/**
 * VROC Pro
 * RaceList.java -- The RaceList class maintains a list of races in the waiting, playing, or completed
 *                  states on a host.
 */
public class RaceList {
  int numRaces = 0;                                 //number of races in list
  int numDrivers = 0;                               //number of drivers in list
  int listMax = 30;                                 //maximum number of races in list
  Race[] race = new Race[listMax];                  //array of races on host
  String[] inBuffer = new String[listMax];          //buffer
  int numTeams = 0;                                 //number of team names
  String[] teamNames;                               //team names
  int numRaceTypes = 0;                             //number of race types
  String[] raceTypes;                               //race types
  int numRaceClasses = 0;                           //number of race classes
  String[] raceClasses;                             //race classes
  String dbServer = "";                             //VROCServer hosting DB
  int raceListPort = 0;                             //port where VROCServer is listening
  boolean debugOn = false;                          //debugging
  String simName = "";                              //simulator in use (GPL, etc)

  public RaceList() {  //constructor: creates an array of races for the RaceList
    // Every slot is allocated up front, so race[i] is never null for i below listMax. Emptied
    // races are cleared, not removed.
    for(int i=0; i<listMax; i++) race[i] = new Race();
  }
  
  //SET PARAMETERS //////////////////////////////////////////////////////////
  public void setParams(boolean debugParam, String simNameParam, String dbServerParam, int raceListPortParam){
    // A false argument never turns debugging back off once it is on.
    if(debugParam) debugOn=true;
    simName=simNameParam;
    dbServer=dbServerParam;
    raceListPort=raceListPortParam;
    // Applies to all listMax slots, not only the filled ones.
    for(int i=0; i<listMax; i++) race[i].setParams(debugOn, simName); //pass debug flag down
  }

  //GET, SET, FORMAT RACE LIST //////////////////////////////////////////////////////////
  public int setRaceList(String registered) {  //set the race list, returning the number of races in list or -1 if problem
    int numNewRaces = -1;
    // Captured before the list is rebuilt, so the patch loop searches only the previous list's
    // filled slots.
    int numOldRaces = numRaces;
    int redundancies = 0;  //redundancy test
    VROCDBInterface raceListMessage = new VROCDBInterface(debugOn, dbServer, raceListPort);  //create message object
    if(registered.equals("Y")) 
      raceListMessage.setCommand("PERSISTENTLIST"); //send PERSISTENTLIST to VROCServer
    else
      raceListMessage.setCommand("RACELIST"); //send RACELIST to VROCServer
    raceListMessage.execute();
    String response = "";
    int checkInterval = 250; //milliseconds
    int timeout = 14000; //milliseconds
    int elapsed = 0; //milliseconds
    // Polls every 250 ms for up to 14000 ms, which is at most 56 checks. An interrupt is ignored
    // and the loop keeps waiting.
    while(response.equals("") && elapsed < timeout){  //wait for response, up to timeout
      try { 
        Thread.sleep(checkInterval);
      } catch(InterruptedException e) {} 
      response = raceListMessage.getCommandStatus();
      elapsed = elapsed + checkInterval;
    }
    if(response.equals(""))
      System.out.println("RaceList.setRaceList: No response from server at "+dbServer+":"+raceListPort+" after "+elapsed/1000+" seconds");
    else if(debugOn || !response.equals("OK")) 
      System.out.println("RaceList.setRaceList: response from server at "+dbServer+":"+raceListPort+" after "+elapsed/1000+" seconds is: "+response);
    if(response.equals("EMPTY")) numNewRaces=0;
    if(response.equals("OK")){ 
      VROCList allRaces = new VROCList(raceListMessage.getResult());  //create and fill the race list
      VROCList raceRecord = new VROCList();  //create string list to hold an incoming race
      raceRecord.clear();
      numNewRaces=allRaces.size();
      if(debugOn) System.out.println("RaceList.setRaceList: "+numNewRaces+" races in new list");  //debugging
      //prepare to patch host ping, pings, and loss into raceline for host with same host key (ip:port)
      if(debugOn) System.out.println("\nRaceList.setRaceList: patching pings");
      String hostKey = "";  //IP:port
      String newIP = ""; //IP component
      String newPort = ""; //Port component
      for(int newRank=0; newRank<numNewRaces; newRank++){  //incoming new race list
        raceRecord.setCommaText(allRaces.get(newRank)); //read this race into list
        // Defaults ensure every record carries ping, pings and loss even when no old host matches.
        raceRecord.setValue("ping","0"); // default ping first then pings
        raceRecord.setValue("pings","0");
        raceRecord.setValue("loss","0");
        hostKey = raceRecord.getValue("host").trim(); //host key
        newIP = ""; //IP component
        newPort = ""; //Port component
        int j = hostKey.indexOf(':'); //parse host key to ip:port
        if(j>-1){
          newIP = hostKey.substring(0,j);
          newPort = hostKey.substring(j+1,hostKey.length());
        } else {
          newIP = hostKey;
        }
        for(int oldRank=0; oldRank<numOldRaces; oldRank++){  //old race list
          // A host matches on equal IP and either equal port or no port in the new key. An empty
          // new port therefore matches any old port on that IP.
          if(newIP.equals(race[oldRank].getIP()) && (newPort.equals(race[oldRank].getPort()) || newPort.equals(""))){  //search for patch match
            if(debugOn) System.out.println("RaceList.setRaceList: found match for "+hostKey);
            raceRecord.setValue("ping",race[oldRank].getPing()); //set pings from old races if match found
            raceRecord.setValue("pings",race[oldRank].getPings());
            raceRecord.setValue("loss",race[oldRank].getLoss());
            break;
          }
        }
        // Writes the patched record back so the second pass reads the carried-over ping values.
        allRaces.put(newRank, raceRecord.getCommaText()); //put updated race record value in allRaces
      }
      // Must come after the patching loop, because clearing first would wipe the old ping, pings
      // and loss values that are copied forward.
      clearRaceList(); //clear out old values
      if(debugOn) System.out.println("\nRaceList.setRaceList: replacing list");  //debugging
      numDrivers=0;
      // The bound stops the loop once listMax distinct races are stored. Duplicates do not use a
      // slot, so more than listMax incoming records may be read.
      for(int newRank=0; newRank<numNewRaces && newRank-redundancies<listMax; newRank++){  //transfer all races that fit in list
        if(debugOn) System.out.println("\nRaceList.setRaceList: new race # "+newRank);
        //check for redundancy using ip and port
        boolean redundant = false; //redundancy test
        raceRecord.setCommaText(allRaces.get(newRank)); //read this race into list
        hostKey = raceRecord.getValue("host").trim(); //host key
        newIP = ""; //IP component
        newPort = ""; //Port component
        int j = hostKey.indexOf(':');
        if(j>-1){
          newIP = hostKey.substring(0,j);
          newPort = hostKey.substring(j+1,hostKey.length());
        } else {
          newIP = hostKey;
        }
        // Checks only the slots already filled in this pass, so the first record for a host is
        // kept and later ones with the same IP and matching or empty port are dropped.
        for(int oldRank=0; oldRank<(newRank-redundancies); oldRank++){  //check old races
          if((newIP.equals(race[oldRank].getIP()) && (newPort.equals(race[oldRank].getPort()) || newPort.equals("")))){
            if(debugOn) System.out.println("\nRaceList.setRaceList: incoming race # "+newRank+" is REDUNDANT: "+raceRecord.getValue("ln").trim()+" "+raceRecord.getValue("hq").trim());
            redundant = true;
            redundancies += 1;
            if(debugOn) System.out.println("RaceList.setRaceList: "+redundancies+" redundancies");
            break;
          }
        }
        if(!redundant){  //no redundancy
        // The race goes into slot newRank-redundancies. For example, with newRank 5 and 2
        // duplicates so far, it goes into slot 3.
          if(debugOn) System.out.println("\nRaceList.setRaceList: inserting race # "+newRank+": "+raceRecord.getValue("ln").trim()+" "+raceRecord.getValue("hq").trim());
          j = hostKey.indexOf(':');
          if(j>-1){
            race[newRank-redundancies].setIP(newIP);
            race[newRank-redundancies].setPort(newPort);
          } else {
            race[newRank-redundancies].setIP(hostKey);
          }
          race[newRank-redundancies].setFName(raceRecord.getValue("fn").trim());
          race[newRank-redundancies].setLName(raceRecord.getValue("ln").trim());
          race[newRank-redundancies].setComment(raceRecord.getValue("com").trim());
          race[newRank-redundancies].setLocation(raceRecord.getValue("loc").trim());
          race[newRank-redundancies].setConnectType(raceRecord.getValue("con").trim());
          race[newRank-redundancies].setUploadBaud(raceRecord.getValue("up").trim());
          race[newRank-redundancies].setTeam(raceRecord.getValue("tm").trim());
          race[newRank-redundancies].setForceTeam(raceRecord.getValue("ftm").trim());
          race[newRank-redundancies].setBandwidth(raceRecord.getValue("bw").trim());
          race[newRank-redundancies].setForceBandwidth(raceRecord.getValue("fbw").trim());
          race[newRank-redundancies].setDedicated(raceRecord.getValue("ded").trim());
          race[newRank-redundancies].setRegistered(raceRecord.getValue("per").trim());
          race[newRank-redundancies].setVrocClient(raceRecord.getValue("vc").trim());
          race[newRank-redundancies].setEchoPort(raceRecord.getValue("echo").trim());
          race[newRank-redundancies].setHostQueryFlag(raceRecord.getValue("hqf").trim());
          race[newRank-redundancies].setHostQueryData(raceRecord.getValue("hq").trim());
          race[newRank-redundancies].setPing(raceRecord.getValue("ping").trim()); //default ping, pings, loss
          race[newRank-redundancies].setPings(raceRecord.getValue("pings").trim());
          race[newRank-redundancies].setLoss(raceRecord.getValue("loss").trim());
          int dc = 0;  //get driver data
          try {
            dc = Integer.parseInt(raceRecord.getValue("dc").trim());
          } catch (NumberFormatException e) {}
          numDrivers+=dc;
          String racers = "";
          String dn = "";
          for(int n=1; n<=dc; n++){
            // Four colons are appended so each indexOf below finds a delimiter even when trailing
            // fields are missing. An empty value becomes "::::" (length 4) and is skipped.
            dn = raceRecord.getValue("d"+n).trim() + ":" + ":" + ":" + ":";
            if(debugOn) System.out.println("RaceList.setRaceList: d"+n+" = "+dn);
            if(dn.length()>4){
              j = dn.indexOf(':'); //skip first field
              j++;
              int i = j;
              j = dn.indexOf(':', i);
              // Takes only the first character of the second field. For "x:Smith:12:3:2" the
              // racers string gets " S.12/G2Ea".
              racers = racers + " " + dn.substring(i,i+1);
              j++;
              i = j;
              j = dn.indexOf(':', i);
              racers = racers   + "." + dn.substring(i,j); //number
              j++;
              i = j;
              j = dn.indexOf(':', i);
              String dTeam = dn.substring(i,j); //team
              if(dTeam.equals("0")) 
                dTeam ="Bra";
              else if(dTeam.equals("1"))
                dTeam ="Brm";
              else if(dTeam.equals("2"))
                dTeam ="Co";
              else if(dTeam.equals("3"))
                dTeam ="Ea";
              else if(dTeam.equals("4"))
                dTeam ="Fe";
              else if(dTeam.equals("5"))
                dTeam ="Lo";
              else if(dTeam.equals("6"))
                dTeam ="Mu";
              else
                dTeam ="";
              j++;
              i = j;
              j = dn.indexOf(':', i);
              String dClass = dn.substring(i,j); //class
              if(dClass.equals("1"))
                dClass ="G3";
              else if(dClass.equals("2"))
                dClass ="G2";
              else if(dClass.equals("3"))
                dClass ="GP";
              else
                dClass ="";
              // The class/team suffix is added only when at least one code is recognised. Unknown
              // codes give empty strings.
              if(!(dTeam.equals("") && dClass.equals("")))
                racers = racers + "/" + dClass + dTeam;
            }
          } //number and team
          race[newRank-redundancies].setRacers(racers);
          race[newRank-redundancies].checkJoinOK();
        } //not redundant
      } //each new race
    } //parse new race list
    // On no reply, or a reply other than OK or EMPTY, numNewRaces stays -1 and the race array is
    // left as it was. On EMPTY the slots are not cleared, but the count becomes 0.
    // The -1 is returned, but the count is kept, so the next list still carries the pings over.
    if(numNewRaces > -1) numRaces = Math.min(numNewRaces - redundancies, listMax);
    if(debugOn) System.out.println("\nRaceList.setRaceList: "+numRaces+" races in new cleaned list");  //debugging
    return numNewRaces > -1 ? numRaces : -1;
  }
  public void clearRaceList(){  //clear the race list
    for(int i=0; i<listMax; i++) {
      race[i].clearRace();
    }
  }

  //SET RACE PROPERTIES //////////////////////////////////////////////////////////
  public void setPing(int rank, String value){
    race[rank].setPing(value);
  }
  public void setPingDue(int rank, String value){
    race[rank].setPingDue(value);
  }
  public void setPings(int rank, String value){
    race[rank].setPings(value);
  }
  public void setLoss(int rank, String value){
    race[rank].setLoss(value);
  }

  //DISPLAY RACES //////////////////////////////////////////////////////////
  public void showAll() { //select all races in List
    for(int i=0; i<listMax; i++) {
      race[i].select();
    }
  }
  public void showNone() { //deselect all races in List
    for(int i=0; i<listMax; i++) {
      race[i].deselect();
    }
  }
  /**
   * Matches a substring in every listMax slot, including cleared slots beyond numRaces.
   */
  public void showMore(String field, String value) { //select all races in List that match
    for(int i=0; i<listMax; i++) {
      if(getRaceField(i, field).indexOf(value)>-1) race[i].select();
    }
  }

  //GET RACE INFO //////////////////////////////////////////////////////////
  public String getRaceField(int rank, String field) { //get the value of a race property via flexible API
    if(field.equals("fName")) return race[rank].getFName();
    if(field.equals("forceBandwidth")) return race[rank].getForceBandwidth();
    if(field.equals("bandwidth")) return race[rank].getBandwidth();
    if(field.equals("forceTeam")) return race[rank].getForceTeam();
    if(field.equals("minClass")) return race[rank].getMinClass();
    if(field.equals("maxClass")) return race[rank].getMaxClass();
    if(field.equals("IP")) return race[rank].getIP();
    if(field.equals("joinOK")) return race[rank].getJoinOK();
    if(field.equals("maxPl")) return race[rank].getMaxPl();
    if(field.equals("lName")) return race[rank].getLName();
    if(field.equals("name")) return race[rank].getName();
    if(field.equals("password")) return race[rank].getPassword();
    if(field.equals("port")) return race[rank].getPort();
    if(field.equals("gameVersion")) return race[rank].getGameVersion();
    if(field.equals("ping")) return race[rank].getPing();
    if(field.equals("pingDue")) return race[rank].getPingDue();
    if(field.equals("pings")) return race[rank].getPings();
    if(field.equals("loss")) return race[rank].getLoss();
    if(field.equals("selected")) return race[rank].getSelected();
    if(field.equals("team")) return race[rank].getTeam();
    if(field.equals("echoPort")) return race[rank].getEchoPort();
    if(field.equals("hostConnectType")) return race[rank].getConnectType();
    // An unknown field name returns this text instead of throwing, so a caller doing a substring
    // match simply fails to match.
    return "Error:  bad field in race call";
  }
  public String getRaceHeader() { //get header line to identify live races on screen
    String raceHeader = "";
    raceHeader += forceLen("",3) ;
    raceHeader += forceLen("Host",12);
    raceHeader += forceLen("Track",9);
    raceHeader += forceLen("Type",10);
    raceHeader += forceLen("Class",6);
    raceHeader += forceLen("Car",4);
    raceHeader += forceLen("Drvrs",6);
    raceHeader += forceLen("Conn",6);
    raceHeader += forceLen("Ping/Loss",10);
    raceHeader += forceLen("Max",5);
    raceHeader += forceLen("Session",9);
    raceHeader += forceLen("Left",5);
    raceHeader += forceLen("Pwd",4);
    raceHeader += forceLen("Ded",4);
    raceHeader += forceLen("Location",15);
    raceHeader += forceLen(" | Comment",20);
    raceHeader += forceLen(" | Drivers",11);
    return raceHeader;
  }
  public String getRaceLine(int rank) { //get line (string) of field values from a race
    String raceLine = "";
    String sep = " ";
    raceLine += getJoinX(race[rank].getJoinOK(),race[rank].getGameVersion())  + sep;
    // Each width plus the one-space separator lines up with the header column. For example, host
    // 11+1 matches "Host" at 12 and track 8+1 matches "Track" at 9.
    raceLine += forceLen(race[rank].getName(),11)+        sep;
    raceLine += forceLen(race[rank].getTrack(),8)+        sep;
    raceLine += forceLen(getRaceTypeName(race[rank].getRaceType()),9)+ sep;
    try {
      // Class numbers index raceClasses directly. A non-numeric class is replaced by six blanks,
      // the same width as "xx/xx ".
      raceLine += forceLen(raceClasses[Integer.parseInt(race[rank].getMinClass())],2) + "/" + forceLen(raceClasses[Integer.parseInt(race[rank].getMaxClass())],2) + sep;
    } catch (NumberFormatException nfe) {
      raceLine += "      ";
    }
    // getTeamName returns three characters, so with the separator this fills the four-wide "Car"
    // column.
    raceLine += getTeamName(race[rank].getTeam(),race[rank].getForceTeam())     + sep;
    raceLine += forceLen(race[rank].getNumPl()+"/"+race[rank].getMaxPl(),5)+             sep;
    raceLine += forceLen(race[rank].getConnectType(),5)+                                 sep;
    raceLine += forceLen(race[rank].getPing()+"/"+race[rank].getLoss()+"%",9)+     sep;
    raceLine += forceLen(race[rank].getMaxPing(),4)+                          sep;
    raceLine += forceLen(race[rank].getSession(),8)+                             sep;
    raceLine += forceLen(race[rank].getRemaining(),4)+                                   sep;
    raceLine += forceLen(race[rank].getPassword(),3)+                                    sep;
    raceLine += forceLen(race[rank].getDedicated(),3)+                                   sep;
    raceLine += forceLen(race[rank].getLocation(),15)+                                   sep + "| ";
    raceLine += race[rank].getComment()                                                   + " |";
    raceLine += race[rank].getRacers();                                                  
    if(debugOn) System.out.println("RaceList.getRaceLine: race # "+rank+" = "+raceLine);
    return raceLine;
  }
  public int getNumDrivers(){
    return numDrivers;
  }

  //SET TEAMS, RACE TYPES AND RACE CLASSES ///////////////////////////////////////////////////////////
  public void setTeams(int num, String[] nameList) {
    numTeams = num;
    teamNames = nameList;
  } 
  public void setRaceTypes(int num, String[] typeList) {
    numRaceTypes = num;
    raceTypes = typeList;
  } 
  /**
   * The array is kept by reference and indexed by the parsed min and max class numbers in
   * getRaceLine.
   */
  public void setRaceClasses(int num, String[] raceClass) {
    numRaceClasses = num;
    raceClasses = raceClass;
  } 

  //PRIVATE UTILITIES //////////////////////////////////////////////////////////
  private String getJoinX(String joinOK, String gameVersion) { //visual id whether client can join
    String value = " ";
    // A race that cannot be joined shows a blank. A joinable race with an unrecognised game
    // version shows "?".
    if(joinOK.equals("Y")) {
      value ="?";  //default
      if(gameVersion.startsWith("GPL.1.0")) value ="-";
      if(gameVersion.startsWith("GPL.1.1")) value ="+";
      if(gameVersion.startsWith("GPL.1.2")) value ="*";
    }
    return value;
  }
  private String getTeamName(String team,String force) { //team name built with which team selected
    String teamName = "Any";
    int i = 0;
    try {
      i = Integer.parseInt(team)+1;
    } catch (NumberFormatException nfe) {
      i = 0;
    }
    // Team codes are offset by one into teamNames, and an unparsable code uses entry 0. teamNames
    // therefore needs numTeams+1 entries, each at least three characters long.
    if(force.equals("Y") && i<=numTeams) {
      teamName = teamNames[i].substring(0,3);
    }
    return teamName;
  }    
  private String getRaceTypeName(String type) { //get language version of race type
   // The type must be numeric. raceTypes needs numRaceTypes+1 entries, and any type above
   // numRaceTypes falls back to entry 0.
   int i = Integer.parseInt(type);
    if(i<=numRaceTypes){
      return raceTypes[i];
    } else {
      return raceTypes[0];
    }
  } 
  /**
   * For example, forceLen("Host",6) gives "Host  " and forceLen("Location",3) gives "Loc".
   */
  private String forceLen(String s, int len) { //left justify string within length limits padding with blanks
    String out = s;
    if(s.length()>len) out = s.substring(0,len);
    while(out.length()<len) {
      out += " ";
    }
    return out;
  } 
}
