/*
 * Keeps the program's settings and a list of players as strings, loads and saves the settings as
 * key=value lines in one ini file, and reads each player's names, rating and team from that
 * player's own ini file. setParams must run first, because it builds the settings path that
 * readIni and writeIni use. readIni fills the setting fields, the setters change them, and
 * writeIni writes every one back followed by an end line. setNames reads the players folder under
 * a path ending in a backslash and fills parallel arrays indexed by player slot, which the
 * getPlayer methods read. Both readers share paramName and paramValue to split each line.
 */
package VROC;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;

/**
 * Every setting is a String field with a default value, so a key missing from the file leaves its
 * default in place. No method here is synchronized.
 */
public class VROCini {

  // Constructor
  public VROCini() {
	// Fill the buffers with empty strings
	for(int i=0; i<namesMax; i++) {
	  inBuffer[i] = "";
	  playersList[i] = "";
	  firstName[i] = "";
	  lastName[i] = "";
      driverRating[i] = "";
      team[i] = "";
	}
  }

  /**
   * A false argument leaves an earlier true in place, so this can only switch debugging on. With
   * the default fields the built path is c:\vroc.ini. iniFile stays "" until this runs, so readIni
   * and writeIni must be called after it.
   */
  public void setParams(boolean debug, String simName) {
	if(debug) {debugOn = true;}
	this.simName = simName;
    iniFile = iniFilePath + "\\" + iniFileName;
	if(debugOn) {System.out.println("VROCini.setParams: path and file = " + iniFile);}
  }

  // Read in stored GPL name/version, player's name, etc
  public boolean readIni() {
    boolean readError= false;
	
	// Netscape needs file access privileges for this
    try {
	  // If the privilege is refused, the message is printed and the method still goes on to the
	  // file checks below.
	  netscape.security.PrivilegeManager.enablePrivilege("UniversalFileAccess");
    } catch (netscape.security.ForbiddenTargetException e) {
      System.out.println("VROCini.readIni: You must grant File Access Privileges to VROC.");
	}

    try {
      if (debugOn) {System.out.println("VROCini.readIni: Checking existence of " + iniFile);}
      File iniFileObject = new File(iniFile);
	  // A missing file raises no exception here: readError skips the whole read, and the caller
	  // learns of it through the return value.
	  if (iniFileObject.exists() != true) {
	    if(debugOn) {System.out.println("VROCini.readIni: Didn't find " + iniFile);}
		readError = true;
      }
    } catch (NullPointerException e) {System.out.println("NullPointerException in VROCini.readIni: " + e.getMessage());}

    if (readError == false) {
      BufferedReader iniBuff = null;
      try {
        if(debugOn) {System.out.println("VROCini.readIni: Reading " + iniFile);}
        FileInputStream fIniStream = new FileInputStream(iniFile);
        //a FileInputStream lacks readLine, which we can deal with using:
        iniBuff = new BufferedReader(new InputStreamReader(fIniStream));
  
        String iniTemp= "";
		String iniLabel= "";
		String iniValue= "";
		
		boolean finished= false;
		
  	    while (finished == false) {
		
          iniTemp= iniBuff.readLine();
		  
		  // readLine gives null at end of file, which ends the loop when the file has no end line.
		  if (iniTemp == null) {
		    if(debugOn) {System.out.println("VROCini.readIni: end of list");}
			finished = true;
			break;
		  }
		  // paramName gives "" for a blank or comment line, so the label matches no branch below
		  // and the line is skipped. Unknown keys are skipped the same way. Only a line whose key
		  // is end, as writeIni puts last, stops reading early.
		  iniLabel = paramName(iniTemp);
		  
		  if (! iniLabel.equals("end")) {
		    iniValue = paramValue(iniTemp);
		    // The password line is left out of the debug output so its value is not printed.
		    if(debugOn && ! iniLabel.equals("myPassword")) {System.out.println("VROCini.readIni: input = "+ iniTemp);}

            // Each known key overwrites its field's default. If a key appears twice, the later
            // line wins.
            if (iniLabel.equals("simName"))          {simName= iniValue;}
            else if (iniLabel.equals("myBandwidth")) {myBandwidth= iniValue;}
		    else if (iniLabel.equals("mySync"))      {mySync= iniValue;}
		    else if (iniLabel.equals("myComment"))   {myComment= iniValue;}
	        else if (iniLabel.equals("myConnectType")) {myConnectType= iniValue;}
	        else if (iniLabel.equals("myUploadBaud"))  {myUploadBaud= iniValue;}
	        else if (iniLabel.equals("myDedicated"))   {myDedicated= iniValue;}
	        else if (iniLabel.equals("myPartial"))   {myPartial= iniValue;}
	        else if (iniLabel.equals("myRegistered"))  {myRegistered= iniValue;}
	        else if (iniLabel.equals("myRegisteredIP")){myRegisteredIP= iniValue;}
	        else if (iniLabel.equals("myPort"))        {myPort= iniValue;}
	        else if (iniLabel.equals("myEchoPort"))    {myEchoPort= iniValue;}
	        else if (iniLabel.equals("myPlayer"))      {myPlayer= iniValue;}
	        else if (iniLabel.equals("myForceTeam"))   {myForceTeam= iniValue;}
	        else if (iniLabel.equals("noCheckpoints")) {noCheckpoints= iniValue;}
	        else if (iniLabel.equals("myIPOverride"))  {myIPOverride= iniValue;}
	        else if (iniLabel.equals("myLocation"))    {myLocation= iniValue;}		  
	        else if (iniLabel.equals("myPassword"))    {myPassword= iniValue;}		  
	        else if (iniLabel.equals("myClockAdjust")) {myClockAdjust= iniValue;}		  
	        else if (iniLabel.equals("mySortX"))       {mySortX= iniValue;}		  
	        else if (iniLabel.equals("myShow"))        {myShow= iniValue;}		  
	        else if (iniLabel.equals("myMaxPing"))     {myMaxPing= iniValue;}		  
	        else if (iniLabel.equals("gplPath"))       {gplPath= iniValue;}		  
	        else if (iniLabel.equals("myGplDriverRating")) {myGplDriverRating= iniValue;}		  
	        else if (iniLabel.equals("myGplMaxCarClass"))  {myGplMaxCarClass= iniValue;}		  
	        else if (iniLabel.equals("myGplMinCarClass"))  {myGplMinCarClass= iniValue;}		  
	        else if (iniLabel.equals("myGplTeam"))         {myGplTeam= iniValue;}		  
            
		  } else {
		    if(debugOn) {System.out.println("VROCini.readIni: end of list");}
			finished = true;
			break;
		  }
		}
		// setNames appends file names straight onto the path it is given, so a trailing backslash
		// is ensured here; for example, C:\sim becomes C:\sim\. This also runs when the file had
		// no gplPath line, in which case the default text gets the backslash.
		if ( ! gplPath.endsWith("\\") ) {gplPath = gplPath + "\\";}
        
      } catch (IOException Ioe) {
        // An IOException partway through keeps the settings already read but reports failure.
        System.out.println("IOException in VROCini.readIni: " + Ioe.getMessage());
	    readError= true;
      } catch (NullPointerException e) {
		System.out.println("NullPointerException in VROCini.readIni: " + e.getMessage());
	  } finally {
        // The file is closed after a read error too.
        try {if (iniBuff != null) iniBuff.close();} catch (IOException e) {}
      }
    }

    // Runs whether or not the file was found.
    netscape.security.PrivilegeManager.revertPrivilege("UniversalFileAccess");
	if(debugOn) {System.out.println("VROCini.readIni: Loading options from stored file");}

    return readError;
  } //readIni

  // Read the player names, ratings and teams from GPL's players folder
  public void setNames(String gplPath) {
	boolean readError = false;   // gpl.exe is missing?
	boolean nameSolved = false; //the name has been read
	int i;

    // For Netscape
    try {
	  netscape.security.PrivilegeManager.enablePrivilege("UniversalFileAccess");
    } catch (netscape.security.ForbiddenTargetException e) {System.out.println("VROCini.readNames: You must grant File Access Privileges to VROC.");}

    try {
      // check for gpl.exe
      if (debugOn) {System.out.println("VROCini.readNames: Checking existence of " + gplPath+ "gpl.exe");}
      File iniFileObject= new File(gplPath+ "gpl.exe");
	  if (iniFileObject.exists() != true) {
		readError = true;
		return;
      }
	  else {
		//try to get player list
		iniFileObject= new File(gplPath+ "players");
		// File.list gives the folder's entry names in no guaranteed order, or null when players is
		// not a folder. The returned array replaces the 30-slot one from the constructor, so its
		// length is the real entry count.
		playersList= iniFileObject.list();
	  }

    } catch (NullPointerException e) {System.out.println("NullPointerException in VROCini.readNames: " + e.getMessage());}

	if (readError == false) {
      // At most namesMax (30) entries are read, since the name arrays have that many slots. For
      // example, with 12 folders the loop reads slots 0 to 11 and breaks when index 12 is out of
      // bounds.
      for(i= 0; i< namesMax; i++) {
        if(debugOn) {System.out.println("VROCini.setNames: looking up player # "+ i);}
		
        String player = "";
		// No players folder gives a null list, read as an empty one.
		try {
	      player= playersList[i];
		} catch (ArrayIndexOutOfBoundsException | NullPointerException e) {break;}

		if(debugOn) {System.out.println("VROCini.setNames: player = "+ player);}
	    // An empty name also ends the scan, matching the "" the constructor puts in unfilled
	    // slots.
	    if (player.equals("")) break;
		
        String playerIniFile= gplPath+ "players\\"+ player+ "\\"+ "player.ini";
		
        File iniFileObject = new File(playerIniFile);
	    // A player folder without player.ini ends the whole scan. Players listed after it are not
	    // read, and their slots keep whatever they held before.
	    if (iniFileObject.exists() != true) {
	      readError = true;
		  break;
        }
		else {
          BufferedReader iniBuff= null;
          try {
            if (debugOn) {System.out.println("VROCini.setNames: Reading "+ playerIniFile);}
            FileInputStream fIniStream= new FileInputStream(playerIniFile);
            //a FileInputStream lacks readLine, which we can deal with using:
            iniBuff= new BufferedReader(new InputStreamReader(fIniStream));
    
            String iniTemp= "";
			String iniLabel= "";
			String iniValue= "";
			
			boolean finished= false;
			
			// The slot is cleared before reading, so values from an earlier call, or from a
			// different player at this index, don't survive.
			firstName[i]= "";
			lastName[i]= "";
			driverRating[i]= "";
			team[i]= "";
			nameSolved = false;
  
  		    while (finished == false) {
			
              iniTemp= iniBuff.readLine();
	  
			  if (debugOn && (iniTemp != null)) {System.out.println("VROCini.readNames: input = "+ iniTemp);}
			  
			  if (iniTemp == null) {
			    finished = true;
			    break;
			  }
		  
			  // Uses the same parsing as the settings file, so a ';' after a value cuts it off and
			  // lines without a key are ignored.
			  iniLabel = paramName(iniTemp);			  
			  iniValue = paramValue(iniTemp);

              if (iniLabel.equals("firstName")) {
			    firstName[i]= iniValue;
				if (debugOn) {System.out.println("VROCini.readNames: firstName # "+ i+ " = "+ iniValue);}			  
			  } else if (iniLabel.equals("lastName")) {
			    lastName[i]= iniValue;
				if (debugOn) {System.out.println("VROCini.readNames: lastName # "+ i+ " = "+ iniValue);}			  
			  } else if (iniLabel.equals("driverRating")) {
			    driverRating[i]= iniValue;
				if (debugOn) {System.out.println("VROCini.readNames: driverRating # "+ i+ " = "+ iniValue);}			  
			  } else if (iniLabel.equals("team")) {
			    team[i]= iniValue;
				if (debugOn) {System.out.println("VROCini.readNames: team # "+ i+ " = "+ iniValue);}			  
			  }
			  
			  // Reading stops as soon as all four values are non-empty, so later lines, including
			  // repeated keys, are never seen. For example, a file giving firstName, lastName,
			  // driverRating and team in its first four lines is left after the fourth. If a key
			  // is absent, reading runs to end of file and that slot keeps "".
			  if (firstName[i].equals("") || lastName[i].equals("") || driverRating[i].equals("") || team[i].equals("")) {
          	    // not all vars were read this time, try again
			  } else {
                // apparently, all vars have been read
                nameSolved = true;
			  }
			  if (nameSolved) finished = true;
            } // while (finished == false)
          } catch (IOException Ioe) {
            System.out.println("IOException in VROCini.setNames: " + Ioe.getMessage());
	        readError= true;
          } catch (NullPointerException e) {
		    System.out.println("NullPointerException in VROCini.setNames: " + e.getMessage());
	      } finally {
            // The player's file is closed after a read error too.
            try {if (iniBuff != null) iniBuff.close();} catch (IOException e) {}
          }
		}
	  
      } // for (i...
	}
    netscape.security.PrivilegeManager.revertPrivilege("UniversalFileAccess");
  } // setNames

  /**
   * Setters store values as given, without checks. They reach disk only when writeIni is called.
   */
  void setSimName(String simName) {this.simName= simName;}
  void setMyBandwidth(String myBandwidth) {this.myBandwidth= myBandwidth;}
  void setMySync(String mySync) {this.mySync= mySync;}
  void setMyComment(String myComment) {this.myComment= myComment;}
  void setMyConnectType(String myConnectType) {this.myConnectType= myConnectType;}
  void setMyUploadBaud(String myUploadBaud) {this.myUploadBaud= myUploadBaud;}
  void setMyDedicated(String myDedicated) {this.myDedicated= myDedicated;}
  void setMyPartial(String myPartial) {this.myPartial= myPartial;}
  void setMyRegistered(String myRegistered) {this.myRegistered= myRegistered;}
  void setMyRegisteredIP(String myRegisteredIP) {this.myRegisteredIP= myRegisteredIP;}
  void setMyPort(String myPort){this.myPort= myPort;}
  void setMyEchoPort(String myEchoPort){this.myEchoPort= myEchoPort;}
  void setMyPlayer(String myPlayer) {this.myPlayer= myPlayer;}
  void setMyForceTeam(String myForceTeam){this.myForceTeam= myForceTeam;}
  void setNoCheckpoints(String noCheckpoints){this.noCheckpoints= noCheckpoints;}
  void setMyIPOverride(String myIPOverride) {this.myIPOverride= myIPOverride;}
  void setMyLocation(String myLocation) {this.myLocation= myLocation;}
  void setMyPassword(String myPassword) {this.myPassword= myPassword;}
  void setMyClockAdjust(String myClockAdjust) {this.myClockAdjust= myClockAdjust;}
  void setMySortX(String mySortX) {this.mySortX= mySortX;}
  void setMyShow(String myShow) {this.myShow= myShow;}
  void setMyMaxPing(String myMaxPing) {this.myMaxPing= myMaxPing;}
  /**
   * Normalizes the path the same way readIni does, so the stored path ends in a backslash. For
   * example, D:\sim becomes D:\sim\, while D:\sim\ is kept as is.
   */
  void setGplPath(String gplPath) {
    this.gplPath= gplPath;
    if ( ! this.gplPath.endsWith("\\") ) {this.gplPath = this.gplPath + "\\";}
  }
  void setMyGplDriverRating(String myGplDriverRating) {this.myGplDriverRating= myGplDriverRating;}
  void setMyGplMaxCarClass(String myGplMaxCarClass) {this.myGplMaxCarClass= myGplMaxCarClass;}
  void setMyGplMinCarClass(String myGplMinCarClass) {this.myGplMinCarClass= myGplMinCarClass;}
  void setMyGplTeam(String myGplTeam) {this.myGplTeam= myGplTeam;}
  
  /**
   * Replaces the whole file with every setting as key=value on CRLF-ended lines in a fixed order,
   * then end=, which readIni treats as its stop line. Because of paramValue, a value containing
   * ';' is read back only up to that character. A value with a line break would split into two
   * lines. Failures are only logged; the caller gets no signal.
   */
  public void writeIni() {
    if (debugOn) {System.out.println("VROCini.writeIni: Writing "+ iniFile);}
	
	// Netscape needs file access privileges for this
    try {
	  netscape.security.PrivilegeManager.enablePrivilege("UniversalFileAccess");
    } catch (netscape.security.ForbiddenTargetException e) {
      System.out.println("VROCini.writeIni: You must grant File Access Privileges to VROC.");
	}

    // overwrites any previous .ini
    // write GPL "sim name", player name, etc
    File mem = new File(iniFile);
    try {
      if(debugOn) {System.out.println("VROCini.writeIni: opening FileWriter");}
      FileWriter out = new FileWriter(mem);
      if(debugOn) {System.out.println("VROCini.writeIni: opening PrintWriter");}
      PrintWriter fmem = new PrintWriter(out);
      String output =
               "simName=" + simName                     + "\r\n" +
               "myBandwidth=" + myBandwidth             + "\r\n" +
               "mySync=" + mySync                       + "\r\n" +
               "myComment=" + myComment                 + "\r\n" +
               "myConnectType=" + myConnectType         + "\r\n" +
               "myUploadBaud=" + myUploadBaud           + "\r\n" +
               "myDedicated=" + myDedicated             + "\r\n" +
               "myPartial=" + myPartial                 + "\r\n" +
               "myRegistered=" + myRegistered           + "\r\n" +
               "myRegisteredIP=" + myRegisteredIP       + "\r\n" +
               "myPort=" + myPort                       + "\r\n" +
               "myEchoPort=" + myEchoPort               + "\r\n" +
               "myPlayer=" + myPlayer                   + "\r\n" +
               "myForceTeam=" + myForceTeam             + "\r\n" +
               "noCheckpoints=" + noCheckpoints         + "\r\n" +
               "myIPOverride=" + myIPOverride           + "\r\n" +
               "myLocation=" + myLocation               + "\r\n" +
               "myPassword=" + myPassword               + "\r\n" +
               "myClockAdjust=" + myClockAdjust         + "\r\n" +
               "mySortX=" + mySortX                     + "\r\n" +
               "myShow=" + myShow                       + "\r\n" +
               "myMaxPing=" + myMaxPing                 + "\r\n" +
               "gplPath=" + gplPath                     + "\r\n" +
               "myGplDriverRating=" + myGplDriverRating + "\r\n" +
               "myGplMaxCarClass=" + myGplMaxCarClass   + "\r\n" +
               "myGplMinCarClass=" + myGplMinCarClass   + "\r\n" +
               "myGplTeam=" + myGplTeam                 + "\r\n" +
               "end=";
      // The debug copy swaps the exact password line for asterisks, so myPassword=abc is logged as
      // myPassword=*****. With an empty password, the line myPassword= is masked too.
      if(debugOn) {System.out.println("VROCini.writeIni: output=\r" + output.replace("myPassword=" + myPassword + "\r\n", "myPassword=*****\r\n"));}
      // println adds a line separator after end=. readIni stops at the end key, so that trailing
      // separator is never parsed.
      fmem.println(output);
      fmem.close();
    } catch(IOException Ioe) {
      System.out.println("IOException in VROCini.writeIni: " + Ioe.getMessage()); return;}

    netscape.security.PrivilegeManager.revertPrivilege("UniversalFileAccess");
  }  //writeIni

  /**
   * Each getPlayer method returns "" instead of throwing when the index is out of range or the
   * array is null. Callers can therefore loop up to namesMax without knowing how many players were
   * found.
   */
  String getPlayer(int i) {
    String readThis = "";
	
	try {
	readThis = playersList[i];
    if(debugOn) {System.out.println("VROCini.getPlayer: "+ readThis);}
	} catch(Exception e){}
	return readThis;
  }
  String getPlayerFName(int i) {
    String readThis = "";
	
	try {
	readThis= firstName[i];
    if(debugOn) {System.out.println("VROCini.getPlayerFName: "+ readThis);}
	} catch(Exception e){}
	return readThis;
  }
  String getPlayerLName(int i) {
    String readThis = "";
	
	try {
	readThis= lastName[i];
    if(debugOn) {System.out.println("VROCini.getPlayerLName: "+ readThis);}
	} catch(Exception e){}
	return readThis;
  }
  String getPlayerDriverRating(int i) {
    String readThis = "";
	
	try {
	readThis= driverRating[i];
    if(debugOn) {System.out.println("VROCini.getPlayerDriverRating: "+ readThis);}
	} catch(Exception e){}
	return readThis;
  }
  String getPlayerTeam(int i) {
    String readThis = "";
	
	try {
	readThis= team[i];
    if(debugOn) {System.out.println("VROCini.getPlayerTeam: "+ readThis);}
	} catch(Exception e){}
	return readThis;
  }
  String getSimName() {return simName;}
  String getMyBandwidth() {return myBandwidth;}
  String getMySync() {return mySync;}
  String getMyComment() {return myComment;}
  String getMyConnectType() {return myConnectType;}
  String getMyUploadBaud() {return myUploadBaud;}
  String getMyDedicated() {return myDedicated;}
  String getMyPartial() {return myPartial;}
  String getMyRegistered() {return myRegistered;}
  String getMyRegisteredIP() {return myRegisteredIP;}
  String getMyPort() {return myPort;}
  String getMyEchoPort() {return myEchoPort;}
  String getMyPlayer() {return myPlayer;}
  String getMyForceTeam() {return myForceTeam;}
  String getNoCheckpoints() {return noCheckpoints;}
  String getMyIPOverride() {return myIPOverride;}
  String getMyLocation() {return myLocation;}
  String getMyPassword() {return myPassword;}
  String getMyClockAdjust() {return myClockAdjust;}
  String getMySortX() {return mySortX;}
  String getMyShow() {return myShow;}
  String getMyMaxPing() {return myMaxPing;}
  String getGplPath() {return gplPath;}
  String getMyGplDriverRating() {return myGplDriverRating;}
  String getMyGplMaxCarClass() {return myGplMaxCarClass;}
  String getMyGplMinCarClass() {return myGplMinCarClass;}
  String getMyGplTeam() {return myGplTeam;}

  /**
   * Returns the trimmed text before the first '='. It returns "" when there is no '=', when '=' is
   * the first character, or when a ';' comes before the '=' or right after it, which marks the
   * line as a comment. For example, " myPort =32766" gives "myPort", while "; myPort=1" and "x=;y"
   * both give "".
   */
  private String paramName(String input) {
	String output= "";
	
	int iEqual= input.indexOf("=", 0); 
	if (iEqual < 1) {return "";}

	int iSemi= input.indexOf(";", 0);
	if ((iSemi >= 0) && (iSemi < (iEqual+ 2))) {
	  //comment
	  return "";
	}
	output= (input.substring(0, iEqual));
	return output.trim();
  }

  /**
   * Applies the same comment test as paramName, then returns the trimmed text after the first '='
   * and before the first ';', if there is one. For example, "myPort=32766 ; note" has '=' at 6 and
   * ';' at 13, giving "32766". "myComment=a;b" gives only "a".
   */
  private String paramValue(String input) {
	String output= "";
	int iEqual= input.indexOf("=", 0); 
	if (iEqual < 1) {return "";}
	int iSemi= input.indexOf(";", 0);
	if ((iSemi >= 0) && (iSemi < (iEqual+ 2))) {
	  // comment
	  return "";
	} else if (iSemi >= 0) {
	  // value ends where the comment starts
      output= (input.substring((iEqual+ 1), iSemi)).trim();
	} else {
      output= ((input.substring((iEqual+ 1))).trim());
	}
	return output;
  }
  
  /**
   * These defaults stay in use until readIni or a setter replaces them. Flags and numbers are kept
   * as Strings too.
   */
  String simName= "gpl11";
  
  //MP Only
  String myBandwidth= "T";
  String mySync= "Y";
  String myComment= "Enter your comment here.";
  
  //All Three (Helpers, MP Server, MP Client)
  String myConnectType= "N/A";
  String myUploadBaud= "Unknown";
  String myDedicated= "N";
  String myPartial= "N";			//"Public Client"
  
  //Helpers (Primarily) or Server
  String myRegistered= "N";
  String myRegisteredIP= "";
  
  //Default Server (to host on, client to connect to)
  String myPort= "32766";
  String myEchoPort= "6969";
  
  String myPlayer= "";				//Selected Player
  String myForceTeam= "N";			//Force Team?
  String noCheckpoints= "Y"; 		//No Checkpoints?
  
  //Helpers
  String myIPOverride= "";
  String myLocation= "Enter your country or region here.";
  String myPassword= "";
  String myClockAdjust= "4";
  String mySortX= "0";				//Default X Sort
  String myShow= "All Races";
  String myMaxPing= "";
  
  //paths
  String gplPath= "The path to gpl.exe goes here.";
  
  String myGplDriverRating="";
  String myGplMaxCarClass="";
  String myGplMinCarClass="";
  String myGplTeam="";
  
  int inBufferMax = 30; 
  String[] inBuffer= new String[inBufferMax];
  /**
   * namesMax sizes all five player arrays and caps how many player folders setNames reads.
   */
  int namesMax = 30; 
  String[] playersList = new String[namesMax];
  String[] firstName = new String[namesMax];
  String[] lastName = new String[namesMax];
  String[] driverRating = new String[namesMax];
  String[] team = new String[namesMax];
  /**
   * setParams joins these two with a backslash into iniFile, which stays "" until then.
   */
  String iniFilePath = "c:";
  String iniFileName = "vroc.ini";
  String iniFile = "";
  /**
   * Set only by setParams, and no method here clears it, so debug output stays on for the object's
   * life once enabled.
   */
  boolean debugOn = false;
  
}
