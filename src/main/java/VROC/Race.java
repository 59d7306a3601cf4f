package VROC;

public class Race {

	public Race() {
	}

	/**
	 * Debug output can only be switched on here, never off.
	 */
	public void setParams(boolean debug, String simname) {
		if (debug) {
			debugOn = true;
		}
		simName = simname;
	}

	public void setComment(String str) {
		hostComment = str;
	}

	public void setRacers(String str) {
		hostRacers = str;
	}

	public void setLocation(String str) {
		hostLocation = str;
	}

	public void setConnectType(String str) {
		hostConnectType = str;
	}

	public void setUploadBaud(String str) {
		hostUploadBaud = str;
	}

	public void setTeam(String str) {
		team = str;
	}

	public void setForceTeam(String yn) {
		forceTeam = yn;
	}

	public void setBandwidth(String str) {
		bandwidth = str;
	}

	public void setForceBandwidth(String str) {
		forceBandwidth = str;
	}

	public void setDedicated(String str) {
		dedicated = str;
	}

	public void setRegistered(String str) {
		registered = str;
	}

	public void setVrocClient(String str) {
		vrocClient = str;
	}

	public void setPort(String str) {
		port = str;
	}

	public void setEchoPort(String str) {
		echoPort = str;
	}

	public void setHostQueryFlag(String str) {
		hostQueryFlag = str;
	}

	public void setHostQueryData(String str) {
		hostQueryData = str;
	}

	public void setIP(String str) {
		ipAddress = str;
	}

	public void setFName(String str) {
		hostPlayerFName = str;
	}

	public void setLName(String str) {
		hostPlayerLName = str;
	}

	public void setPing(String str) {
		ping = str;

	}

	public void setPingDue(String str) {
		pingDue = str;
	}

	public void setPings(String str) {
		pings = str;
	}

	public void setLoss(String str) {
		loss = str;
	}

	/**
	 * Does not reset name, session, selected or the other parsed fields; those change only in
	 * checkJoinOK.
	 */
	public void clearRace() {
		hostComment = "";
		hostRacers = "";
		hostLocation = "";
		hostConnectType = "";
		hostUploadBaud = "";
		team = "0";
		forceTeam = "N";
		bandwidth = "T";
		forceBandwidth = "N";
		dedicated = "N";
		registered = "N";
		echoPort = "";
		hostQueryData = "";
		hostQueryFlag = "N";
		vrocClient = "";
		ipAddress = "";
		gameVersion = "";
		port = "";
		hostPlayerFName = "F";
		hostPlayerLName = "Last";

		ping = "0";
		pingDue = "N";
		pings = "0";
		loss = "0";
	}

	public void select() {
		selected = "true";
	}

	public void deselect() {
		selected = "false";
	}

	public String getIP() {
		return ipAddress;
	}

	public String getGameVersion() {
		return gameVersion;
	}

	public String getPort() {
		return port;
	}

	public String getEchoPort() {
		return echoPort;
	}

	public String getFName() {
		return hostPlayerFName;
	}

	public String getLName() {
		return hostPlayerLName;
	}

	public String getName() {
		return name;
	}

	public String getJoinOK() {
		return joinOK;
	}

	public String getPassword() {
		return password;
	}

	public String getForceTeam() {
		return forceTeam;
	}

	public String getTeam() {
		return team;
	}

	public String getForceBandwidth() {
		return forceBandwidth;
	}

	public String getBandwidth() {
		return bandwidth;
	}

	public String getSelected() {
		return selected;
	}

	public String getTrack() {
		return track;
	}

	public String getRaceType() {
		return raceType;
	}

	public String getClasses() {
		return classes;
	}

	public String getMinClass() {
		return minClass;
	}

	public String getMaxClass() {
		return maxClass;
	}

	public String getNumPl() {
		return numPl;
	}

	public String getMaxPl() {
		return maxPl;
	}

	public String getConnectType() {
		return hostConnectType;
	}

	public String getPing() {
		return ping;
	}

	public String getPingDue() {
		return pingDue;
	}

	public String getPings() {
		return pings;
	}

	public String getLoss() {
		return loss;
	}

	public String getMaxPing() {
		return maxPing;
	}

	public String getSession() {
		return session;
	}

	public String getRemaining() {
		return remaining;
	}

	public String getDedicated() {
		return dedicated;
	}

	public String getLocation() {
		return hostLocation;
	}

	public String getComment() {
		return hostComment;
	}

	public String getRacers() {
		return hostRacers;
	}

	public void checkJoinOK() {

		// Check for Query data instead of status
		joinOK = "Y";
		// Fewer than eight characters counts as no query reply; clearRace sets the query data to
		// "", so a cleared race always lands here.
		if (hostQueryData.length() < 8) {
			session = "Starting";
			joinOK = "N";
			remaining = "";
			// Sort keys: Waiting 0, Practice 1, Racing 2, Starting 3.
			sessionOrder = "3"; // for the sort routine
			// Set the name for this host's host entry
			if (debugOn) {
				System.out.println("Race.checkJoinOK: no Query - making FLast name for " + hostPlayerFName +
					" " + hostPlayerLName);
			}
			try {
				// The name becomes first initial, dot, last name: "F" and "Last" give "F.Last". An
				// empty first name throws and falls back to "M.Driver".
				name = hostPlayerFName.substring(0, 1) + "." + hostPlayerLName;
			} catch (StringIndexOutOfBoundsException e) {
				name = "M.Driver";
			}
		} else {

			// May leave later fields at their earlier values if a field is missing, since parsing
			// stops at the first index error.
			parseQueryData();

			// Set Session: Waiting, Practice or Racing
			if (sessionType.equals("N")) {
				session = "Waiting";
				remaining = "";
				sessionOrder = "0"; // for the sort routine
			} else {
				if (sessionNum.equals("0")) {
					session = "Practice";
					sessionOrder = "1"; // for the sort routine
				} else {
					session = "Racing";
					sessionOrder = "2"; // for the sort routine
				}
			}

			// Allow or disallow joins
			// Can only join if Waiting or Practice
			if (session.equals("Racing")) {
				joinOK = "N";
			}

			// Can't join a full race- get numPl and maxPl from query data
			try {
				int start = 0;
				// players looks like "3/8", giving numPl "3" and maxPl "8". Without a '/', indexOf
				// returns -1 and substring throws, so both become "0" and the full-race check
				// below refuses the join.
				int end = players.indexOf("/", start);
				numPl = players.substring(start, end);
				start = end + 1;
				end = players.length();
				maxPl = players.substring(start, end);
			} catch (StringIndexOutOfBoundsException e) {
				numPl = "0";
				maxPl = "0";
			}
			// Both parts must be decimal integers. A count equal to the maximum already blocks the
			// join.
			if (Integer.parseInt(numPl) >= Integer.parseInt(maxPl)) {
				joinOK = "N";
			}

		}

		if (debugOn) {
			System.out.println("Race.checkJoinOK: " + joinOK);
		}
	}

	private void parseQueryData() {
		// Parse the host's query response: fields separated by ASCII 1 (SOH),
		// with an '@' appended to mark the end of the last field.
		hostQueryData = hostQueryData + "@";

		if (debugOn) {
			System.out.println("Race.parseQueryData: Query data = ");
		}

		// Fields are read strictly in order: version, port, name, track, a skipped field, players,
		// classes, a skipped field, race type, a skipped field, session type, session number,
		// remaining, password, max ping. A missing SOH makes substring throw, and every field
		// after it keeps its old value.
		try {

			// --------------
			// Initialize variables
			// --------------
			int start = 0;
			int end = 0;

			// --------------
			// Get Game Version, Port, Name, Track
			// --------------
			//    skip up to the colon
			start = 0;
			// If there is no ':', indexOf gives -1 and parsing starts at the first character.
			end = hostQueryData.indexOf(':');

			//    game version up to next SOH
			start = end + 1;
			end = hostQueryData.indexOf('\001', start);
			gameVersion = hostQueryData.substring(start, end);

			//    port up to next SOH
			start = end + 1;
			end = hostQueryData.indexOf('\001', start);
			port = hostQueryData.substring(start, end);

			//    name up to next SOH
			start = end + 1;
			end = hostQueryData.indexOf('\001', start);
			name = hostQueryData.substring(start, end);

			//    track up to next SOH
			start = end + 1;
			end = hostQueryData.indexOf('\001', start);
			track = hostQueryData.substring(start, end);
			// Add format to trackname
			track = track.substring(0, 1).toUpperCase() + track.substring(1);
			if (debugOn) {
				System.out.println("Race.parseQueryData: game.version, port, name, track: " + gameVersion + port + ", " + name + ", " + track);
			}

			// --------------
			// Get Players
			// --------------
			//      skip a field up to next SOH
			start = end + 1;
			end = hostQueryData.indexOf('\001', start);
			//      get players up to next SOH
			start = end + 1;
			end = hostQueryData.indexOf('\001', start);
			players = hostQueryData.substring(start, end);

			// --------------
			// Get Classes and set Minimum and Maximum
			// --------------
			//    class up to next SOH
			start = end + 1;
			end = hostQueryData.indexOf('\001', start);
			classes = hostQueryData.substring(start, end);
			if (debugOn) {
				System.out.println("Race.parseQueryData: players, classes: " + players + ", " + classes);
			}

			// to parse strings like "A-F" or "F-F" or "A-B"
			minClass = classes.substring(0, 1);
			maxClass = classes.substring(2, 3);
			if (debugOn) {
				System.out.println("Race.parseQueryData: minClass, maxClass: " + minClass + ", " + maxClass);
			}

			// --------------
			// Get raceType
			// --------------
			//
			//      skip a field up to next SOH
			start = end + 1;
			end = hostQueryData.indexOf('\001', start);

			//      get raceType up to next SOH
			start = end + 1;
			end = hostQueryData.indexOf('\001', start);
			raceType = hostQueryData.substring(start, end);

			// --------------
			// Get Session Type
			// --------------
			//      skip a field up to next SOH
			start = end + 1;
			end = hostQueryData.indexOf('\001', start);

			//   get sessionType up to next SOH
			start = end + 1;
			end = hostQueryData.indexOf('\001', start);
			// Upper-cased so that checkJoinOK's test for "N" also matches "n".
			sessionType = hostQueryData.substring(start, end).toUpperCase();

			// --------------
			// Get Session Number
			// --------------
			//   get sessionNum up to next SOH
			start = end + 1;
			end = hostQueryData.indexOf('\001', start);
			sessionNum = hostQueryData.substring(start, end);
			if (debugOn) {
				System.out.println("Race.parseQueryData: raceType, sessionType, sessionNum: " + raceType + ", " + sessionType + ", " + sessionNum);
			}

			// --------------
			// Get Remaining time
			// --------------
			//   skip the first character, get remaining up to next SOH
			start = end + 1;
			// Skips one more character, the first character of the remaining field.
			start++;
			end = hostQueryData.indexOf('\001', start);
			try {
				if (sessionNum.equals("0")) {
					// Practice session, value in seconds converted to minutes
					remaining = Integer.toString(Integer.parseInt(hostQueryData.substring(start, end)) / 60);
				} else {
					// Race session, value used as is
					remaining = Integer.toString(Integer.parseInt(hostQueryData.substring(start, end)));
				}
			} catch (NumberFormatException e) {
				// An empty or non-numeric remaining field leaves remaining as it was; parsing goes on.
			}

			// --------------
			// Get Password
			// --------------
			//   get password up to next SOH
			start = end + 1;
			end = hostQueryData.indexOf('\001', start);
			password = hostQueryData.substring(start, end).toUpperCase();

			// --------------
			// Get Maximum Ping
			// --------------
			//   get max ping up to the end marker
			start = end + 1;
			end = hostQueryData.indexOf("@", start);
			maxPing = hostQueryData.substring(start, end);
			if (debugOn) {
				System.out.println("Race.parseQueryData: rem, password, maxPing: " + remaining + ", " + password + ", " + maxPing);
			}

		} catch (StringIndexOutOfBoundsException e) {
			System.out.println("StringIndexOutOfBoundsException in Race.parseQueryData: " + e.getMessage());
		}
	}

	/**
	 * Pads with spaces or truncates to exactly reqLen: ("abc", 5) gives "abc  ", ("abcdef", 3)
	 * gives "abc".
	 */
	private String forceLen(String s, int reqLen)
	// Force the length of "s"- if longer then truncate- if shorter then pad
	{
		String temp = s;

		if (s.length() > reqLen) {
			temp = s.substring(0, reqLen); // truncate
		}

		while (temp.length() < reqLen) {
			temp = temp + " "; // pad
		}

		return temp;
	}

	// Race state
	private String bandwidth = "Y";
	private String classes = "";
	private String dedicated = "N";
	private String echoPort = "";
	private String forceBandwidth = "";
	private String forceTeam = "N";
	private String minClass = "";
	private String maxClass = "";
	private String hostComment = "";
	private String hostRacers = "";
	private String hostConnectType = "";
	private String hostLocation = "";
	private String hostPlayerFName = "First";
	private String hostPlayerLName = "Lastname";
	/**
	 * This default is ten characters long, so checkJoinOK parses it. It has no SOH, so parsing
	 * stops at once, leaving session type "N" (Waiting) and players "0/0", which block the join.
	 */
	private String hostQueryData = "emptyQuery";
	private String hostQueryFlag = "N";
	private String hostUploadBaud = "";
	private String ipAddress = "emptyIP";
	private String joinOK = "N";
	private String loss = "0";
	private String maxPing = "";
	private String maxPl = "1";
	/**
	 * Relies on hostPlayerFName being initialized above it: "First" and "Lastname" give
	 * "F.Lastname".
	 */
	private String name = hostPlayerFName.substring(0,1) + "." + hostPlayerLName;
	private String numPl = "1";
	private String password = "";
	private String registered = "";
	private String ping = "0";
	private String pingDue = "N";
	private String pings = "0";
	private String players = "0/0";
	private String gameVersion = "";
	private String port = "";
	private String raceType = "0";
	private String remaining = "";
	/**
	 * Flags in this class are strings: "true"/"false" here and "Y"/"N" elsewhere.
	 */
	private String selected = "true";// so that new Racers show up as "selected"
	private String session = "";
	private String sessionNum = "0";
	private String sessionOrder = "0";
	private String sessionType = "N";
	private String raceData = "no race data";
	private String team = "0";
	private String track = "";
	private String vrocClient = "";

	boolean debugOn = false;
	String simName = "";

}
