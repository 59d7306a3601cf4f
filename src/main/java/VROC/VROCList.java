package VROC;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * An ordered list of strings, usually "name=value" lines, with line, comma and encoded forms.
 */
public class VROCList {

    private Vector List;

  /******************** Basic String List Methods ********************/
    public VROCList() {
    	super();
	    List = new Vector();
    }

    public VROCList(VROCList L) {
    	super();
	    List = new Vector(L.size());

	    addList(L);
    }

    public int size() {
	    return List.size();
    }

    public void add(String Item) {
	    List.addElement(new String(Item));
    }

    public void insert(int Where, String Item) {
      	List.insertElementAt(new String(Item), Where);
    }

    public void addList(VROCList Other) {
	    int I;

	    for (I = 0; I < Other.size(); I++)
	      add(Other.get(I));
    }

    public void remove(int Which) {
    	List.removeElementAt(Which);
    }

    public void remove(String S) {
    	// S must be present, because indexOf gives -1 and removeElementAt(-1) throws.
    	remove(indexOf(S));
    }

    public String get(int Where) {
    	return new String((String)List.elementAt(Where));
    }

    public void put(int Where,
		    String Item) {
      	List.setElementAt(new String(Item), Where);
    }

    public int indexOf(String S) {
    	return List.indexOf(S);
    }

    public void clear() {
    	List.removeAllElements();
    }

  /******************** Major Interface Methods ********************/

  /* Name/Value methods */
  /* get the name at the specified index in the list */
  public String getName(int Which) {
    String S = get(Which);
    // The name is the text before the first '='. Lines without '=' have an empty name, which
    // indexOfName never matches.
    int    I = S.indexOf('=');

    if (I == -1)
      return "";
    else
      return S.substring(0, I);
  }

  private int indexOfName(String Name) {
    if (Name.equals(""))
      return -1;

    for (int I = 0; I < size(); I++)
      if (getName(I).equals(Name))
        return I;

    return -1;
  }

  /* get the value for the metadata property Name (Name=Value) */
  public String getValue(String Name) {
    if (Name.equals(""))
      return "";

    int    I = indexOfName(Name);

    if (I == -1)
      return "";

    String S = get(I);
    int    J = S.indexOf('=');
    String T = "";

    // For "a=" nothing follows '=', so the value is "".
    if (S.length() > J+1) {
      T = S.substring(J+1, S.length());

      return T;
    }

    return T;
  }

  /* set the value for the metadata property Name (Name=Value) */
  public void setValue(String Name, String Value) {
    // An empty value removes the entry or is never added. An existing entry keeps its name text
    // and only the value is replaced.
    int I = indexOfName(Name);

    if (I == -1) {
      if (!Value.equals("")) {
        add(String.valueOf(Name.trim()) + '=' + Value);
      }
      return;
    }

    if (Value.equals("")) {
      remove(I);
      return;
    }

    String S = get(I);
    int    J = S.indexOf('=');

    put(I, S.substring(0, J+1) + Value);
  }

  /* Functions for managing Text as a string with line breaks */
  public void setText(String Text) {
    // StringTokenizer drops empty tokens, so "a\n\nb" yields two items.
    StringTokenizer ST = new StringTokenizer(Text, "\n");

    clear();
    while (ST.hasMoreTokens())
      add(ST.nextToken());
  }

  public String getText() {
    String S = new String();
    int    I;

    for (I = 0; I < size(); I++)
      S = S + get(I) + '\n';

    return S;
  }

  /* Functions for managing this list as a string with commas (quotes are used around
  items with spaces or embedded commas. Quotes are embedded in quotes with a second set) */
  private String extractQuotedString(String Text) {
    if (Text.length() == 0)
      return "";

    // The outer quotes are stripped, then each doubled quote collapses: "a""b" becomes a"b.
    if (Text.charAt(0) == '"')
      Text = Text.substring(1, Text.length()-1);

    String S = new String();
    int I;
    for (I = 0; I < Text.length(); I++) {
      S =  S + Text.charAt(I);

      if (Text.charAt(I) == '"')
        I++;
    }

    return S;
  }

  /* set information from comma text with quotes */
  public void setCommaText(String data) {
    // States: 0 field start, 1 inside quotes, 2 quote seen inside quotes, 3 unquoted field, 4
    // comma reached. The i-- lets state 4 see the comma. "a,,b" gives a, "", b, and "" gives one
    // empty item.
    int start = 0;
    int end = 0;
    int state = 0;
    int i = 0;

    clear();
    while (i < data.length()) {
      switch (state) {
        case 0: {
          if (data.charAt(i) == '"') {
            state = 1;
          }
          else if (data.charAt(i) == ',') {
            i--;
            state = 4;
          }
          else
            state = 3;

          break;
        }
        case 1: {
          if (data.charAt(i) == '"')
            state = 2;

          break;
        }
        case 2: {
          if (data.charAt(i) == '"')
            state = 1;
          else if (data.charAt(i) == ',') {
            i--;
            state = 4;
          }

          break;
        }
        case 3: {
          if (data.charAt(i) == ',') {
            i--;
            state = 4;
          }

          break;
        }
        case 4: {
          end = i;

          if (start >= end)
            add("");
          else
            add(extractQuotedString(data.substring(start, end)));

          start = i + 1;
          state = 0;

          break;
        }
      }

      i++;
    }

    // add final entry
    if (start >= i)
      add("");
    else
      add(extractQuotedString(data.substring(start, i)));
  }

  public String getCommaText() {
    String Result = new String();
    String S   = new String();
    String Sub = new String();
    // A space, comma or quote anywhere in an item makes it quoted.
    String Commas = new String(" ,\"");  // must contain the quote symbol
    char ch;
    boolean doQuotes;
    boolean first = true;
    int I, J;
    for (I = 0; I < size(); I++) {
      S = get(I);
      Sub = new String();
      doQuotes = false;
      for (J = 0; J < S.length(); J++) {
        ch = S.charAt(J);

        Sub = Sub + ch;
        if (ch == '"')
          Sub = Sub + '"';          /* append additional double quote */
        if (!doQuotes)              /* only do this until quotes is true */
          doQuotes = (Commas.indexOf(ch) >= 0);
      }

      if (doQuotes)
        if (!first)
          Result = Result + ',' + '"' + Sub + '"';
        else
          Result = '"' + Sub + '"';
      else
        if (!first)
          Result = Result + ',' + Sub;
        else
          Result = Sub;
      first = false;
    }

    return Result;
  }

  //  provide an array of lines
  public String[] getArray() {
    String[] s = new String[size()];
    int I;
    for (I = 0; I < size(); I++)
      s[I] = get(I);

    return s;
  }

  // set contents of class to an array of lines
  public void setArray(String[] s) {
    clear();
    int I;
    for (I = 0; I < s.length; I++)
      add(s[I]);
  }

  // helper method for VROCDBInterface class
  public byte[] getVROCCommand() {
    // The trailing newline ends the request line. The bytes use the platform default charset.
    return (VROCCodecs.vrocEncode(getText()) + '\n').getBytes();
  }

  // helper method for VROCDBInterface class
  public void setVROCResult(String result) {
    setText(VROCCodecs.vrocDecode(result.trim()));
  }

}
