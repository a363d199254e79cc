/*
 * Merges library manifests into an app manifest and writes the result. main indexes the app's
 * application children by key and its uses-permission elements by name. For each library it copies
 * permissions and components not yet indexed, and adds the missing children, compared by the same
 * key, to a component already present. Every copied node passes through clean, which drops tools
 * attributes, substitutes ${applicationId} and qualifies relative android:name values. The maps
 * grow as nodes are added, so a later library sees what earlier ones contributed.
 */
import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Minimal manifest merger (what AGP's merger does for the parts Robolectric and aapt2 need):
 * adds the libraries' uses-permission and application components (activity, service, receiver,
 * provider, meta-data) to the app manifest; a component declared by several libraries (e.g.
 * Firebase's ComponentDiscoveryService) gets the union of their meta-data. Relative class names
 * are resolved against the library package, ${applicationId} is replaced, tools:* attributes are
 * dropped. Run with: java ManifestMerge.java APP_MANIFEST OUT LIB_MANIFEST...
 */
public class ManifestMerge {
  static final String ANDROID = "http://schemas.android.com/apk/res/android";
  static final String TOOLS = "http://schemas.android.com/tools";

  public static void main(String[] args) throws Exception {
    DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
    // Namespace awareness is required: without it getLocalName returns null and getAttributeNS
    // finds nothing, so the equals calls on local names would throw.
    f.setNamespaceAware(true);
    Document app = f.newDocumentBuilder().parse(new File(args[0]));
    Element manifest = app.getDocumentElement();
    String appPkg = manifest.getAttribute("package");
    Element application = first(manifest, "application");
    Map<String, Element> components = new LinkedHashMap<>();
    for (Element e : children(application)) components.put(key(e, appPkg), e);
    Map<String, Element> permissions = new LinkedHashMap<>();
    for (Element e : children(manifest))
      if (e.getLocalName().equals("uses-permission")) permissions.put(e.getAttributeNS(ANDROID, "name"), e);

    // Index 0 is the app manifest and 1 the output file, so libraries start at 2 and merge in
    // argument order.
    for (int i = 2; i < args.length; i++) {
      Document lib = f.newDocumentBuilder().parse(new File(args[i]));
      Element libManifest = lib.getDocumentElement();
      String libPkg = libManifest.getAttribute("package");
      for (Element e : children(libManifest)) {
        if (e.getLocalName().equals("uses-permission")) {
          String name = e.getAttributeNS(ANDROID, "name");
          if (!permissions.containsKey(name)) {
            Element copy = (Element) app.importNode(e, true);
            clean(copy, libPkg, appPkg);
            // Copied permissions are placed before the application element.
            manifest.insertBefore(copy, application);
            permissions.put(name, copy);
          }
        }
      }
      Element libApp = first(libManifest, "application");
      // A library without an application element contributes only permissions.
      if (libApp == null) continue;
      for (Element e : children(libApp)) {
        String k = key(e, libPkg);
        Element existing = components.get(k);
        if (existing == null) {
          Element copy = (Element) app.importNode(e, true);
          clean(copy, libPkg, appPkg);
          application.appendChild(copy);
          components.put(k, copy);
        } else { // merge children (meta-data, intent-filter) not already there
          for (Element c : children(e)) {
            String ck = key(c, libPkg);
            boolean has = false;
            // The existing children are rescanned for each library child; nameless children key by
            // identity, so they are practically never found and get appended.
            for (Element ec : children(existing)) if (key(ec, appPkg).equals(ck)) has = true;
            if (!has) {
              Element copy = (Element) app.importNode(c, true);
              clean(copy, libPkg, appPkg);
              existing.appendChild(copy);
            }
          }
        }
      }
    }
    var t = TransformerFactory.newInstance().newTransformer();
    t.setOutputProperty(OutputKeys.INDENT, "yes");
    t.transform(new DOMSource(app), new StreamResult(new File(args[1])));
  }

  static String key(Element e, String pkg) {
    String name = e.getAttributeNS(ANDROID, "name");
    if (name.startsWith(".")) name = pkg + name;
    // Example: a service named .Sync in package com.lib keys as service:com.lib.Sync; an element
    // without android:name falls back to its identity hash, so it practically never matches
    // another element.
    return e.getLocalName() + ":" + (name.isEmpty() ? System.identityHashCode(e) : name);
  }

  static void clean(Element e, String libPkg, String appPkg) {
    NamedNodeMap attrs = e.getAttributes();
    List<Attr> drop = new ArrayList<>();
    for (int i = 0; i < attrs.getLength(); i++) {
      Attr a = (Attr) attrs.item(i);
      // Attributes are collected and removed after the loop, because removing them inside it would
      // shift the NamedNodeMap indices and skip entries. The xmlns:tools declaration is not in the
      // tools namespace, so it is matched by name.
      if (TOOLS.equals(a.getNamespaceURI()) || (a.getName().equals("xmlns:tools"))) { drop.add(a); continue; }
      String v = a.getValue().replace("${applicationId}", appPkg);
      // meta-data names are keys, not class names, so they keep a leading dot.
      if (ANDROID.equals(a.getNamespaceURI()) && a.getLocalName().equals("name") && v.startsWith(".")
          && !e.getLocalName().equals("meta-data")) v = libPkg + v;
      a.setValue(v);
    }
    for (Attr a : drop) e.removeAttributeNode(a);
    // Nested elements such as meta-data and intent-filter contents are cleaned the same way.
    for (Element c : children(e)) clean(c, libPkg, appPkg);
  }

  static Element first(Element parent, String name) {
    for (Element e : children(parent)) if (e.getLocalName().equals(name)) return e;
    return null;
  }

  static List<Element> children(Element parent) {
    List<Element> out = new ArrayList<>();
    // A null parent, such as a missing application element, yields an empty list; the result is a
    // copy, so appending to a parent during a loop does not change it.
    if (parent == null) return out;
    NodeList nl = parent.getChildNodes();
    for (int i = 0; i < nl.getLength(); i++) if (nl.item(i) instanceof Element) out.add((Element) nl.item(i));
    return out;
  }
}
