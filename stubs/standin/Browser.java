// Stand-in for the web browser (Netscape Communicator) that hosted the VROC applet: it does the
// browser's part and no more. Each command-line argument name=value is an applet <param>.
// Usage: java -cp target/classes standin.Browser loginServer=localhost loginPort=44044 ...
package standin;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Label;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import VROC.vroc20;

public class Browser implements AppletStub, AppletContext {

    private final Map<String, String> params = new HashMap<>();
    private final Label status = new Label();
    private final Applet applet;

    public static void main(String[] args) {
        final Browser browser = new Browser(args);
        browser.frame().addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                browser.close();
                System.exit(0);
            }
        });
    }

    /** Creates the applet in a window and starts it as a browser does: init(), then start(). */
    public Browser(String... args) {
        for (String arg : args) {
            int i = arg.indexOf('=');
            if (i > 0) params.put(arg.substring(0, i), arg.substring(i + 1));
        }
        applet = new vroc20();
        applet.setStub(this);
        Frame frame = new Frame("VROC");
        frame.add(applet, BorderLayout.CENTER);
        frame.add(status, BorderLayout.SOUTH);
        applet.init();
        frame.pack();
        frame.setVisible(true);
        applet.start();
    }

    public Applet applet() {
        return applet;
    }

    public Frame frame() {
        return (Frame) applet.getParent();
    }

    /** The window is closed: stop(), then destroy(), as a browser does when it leaves the page. */
    public void close() {
        applet.stop();
        applet.destroy();
        frame().dispose();
    }

    // AppletStub
    public boolean isActive() {
        return true;
    }

    public URL getDocumentBase() {
        try {
            return new File(".").toURI().toURL();
        } catch (MalformedURLException e) {
            return null;
        }
    }

    public URL getCodeBase() {
        return getDocumentBase();
    }

    public String getParameter(String name) {
        return params.get(name);
    }

    public AppletContext getAppletContext() {
        return this;
    }

    public void appletResize(int width, int height) {
        applet.setSize(width, height);
    }

    // AppletContext
    public void showStatus(String text) {
        status.setText(text);
    }

    public AudioClip getAudioClip(URL url) {
        return null;
    }

    public Image getImage(URL url) {
        return null;
    }

    public Applet getApplet(String name) {
        return null;
    }

    public Enumeration<Applet> getApplets() {
        return Collections.enumeration(Collections.singletonList(applet));
    }

    public void showDocument(URL url) {
    }

    public void showDocument(URL url, String target) {
    }

    public void setStream(String key, InputStream stream) {
    }

    public InputStream getStream(String key) {
        return null;
    }

    public Iterator<String> getStreamKeys() {
        return Collections.<String>emptyIterator();
    }
}
