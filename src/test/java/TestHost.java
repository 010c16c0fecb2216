/*
 * Stands in for the applet's host as both stub and context. It holds the parameters and document
 * base given at construction, and it logs each showDocument call as "url target" for tests to
 * compare. getAppletContext returns the host itself, so context calls reach the same log. The
 * remaining context methods return null or empty results, or do nothing.
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Image;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** Plays the applet's host in the tests: gives the parameters and document base, records showDocument. */
class TestHost implements AppletStub, AppletContext {
	/**
	 * A name given twice keeps its last value.
	 */
	final Map<String, String> params = new HashMap<>();
	final URL documentBase;
	final List<String> shown = new ArrayList<>();

	TestHost(URL documentBase, String... nameValues) {
		this.documentBase = documentBase;
		// Reads name/value pairs; an odd count makes the last name throw
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < nameValues.length; i += 2)
			params.put(nameValues[i], nameValues[i + 1]);
	}

	public String getParameter(String name) { return params.get(name); }
	public URL getDocumentBase() { return documentBase; }
	/**
	 * Code base is the same URL as the document base.
	 */
	public URL getCodeBase() { return documentBase; }
	public AppletContext getAppletContext() { return this; }
	public boolean isActive() { return true; }
	public void appletResize(int width, int height) {}

	public void showDocument(URL url, String target) { shown.add(url + " " + target); }
	/**
	 * The one-argument form is logged with target _self.
	 */
	public void showDocument(URL url) { showDocument(url, "_self"); }
	public void showStatus(String status) {}
	public AudioClip getAudioClip(URL url) { return null; }
	public Image getImage(URL url) { return null; }
	public Applet getApplet(String name) { return null; }
	public Enumeration<Applet> getApplets() { return Collections.emptyEnumeration(); }
	public void setStream(String key, InputStream stream) {}
	public InputStream getStream(String key) { return null; }
	public Iterator<String> getStreamKeys() { return Collections.emptyIterator(); }
}
