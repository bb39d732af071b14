package com.lanmetra.thechurchapp.handlers.location;

import android.text.TextUtils;
import android.util.Log;

import com.lanmetra.thechurchapp.dataObjects.FieldItem;
import com.lanmetra.util.HtmlUtils;
import com.lanmetra.util.XmlUtils;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads one location element: title, address, city, state, zip, latitude and longitude, and
 * field elements (name attribute, text, and a type of website, page or phone for a tap).
 */
public class LocationXmlParser {
    /** The location, or null when it has no title or no valid position. */
    public Location parse(String xml) {
        try {
            // The text is one location element, parsed as its own document.
            Element element = XmlUtils.parseDocument(xml).getDocumentElement();
            Location location = new Location(xml);
            location.title = text(element, "title");
            location.address = text(element, "address");
            location.city = text(element, "city");
            location.state = text(element, "state");
            location.zip = text(element, "zip");
            // A missing or non-numeric value throws, and the catch turns that into a skipped
            // location.
            location.latitude = Double.parseDouble(text(element, "latitude"));
            location.longitude = Double.parseDouble(text(element, "longitude"));
            // Limits are inclusive: ±90 for latitude and ±180 for longitude.
            if (TextUtils.isEmpty(location.title) || Math.abs(location.latitude) > 90 || Math.abs(location.longitude) > 180) {
                return null;
            }
            // Finds field elements at any depth, unlike text(), which reads direct children only.
            NodeList fields = element.getElementsByTagName("field");
            for (int i = 0; i < fields.getLength(); i++) {
                Element field = (Element) fields.item(i);
                // A missing attribute reads as an empty string, per the DOM.
                location.items.add(new FieldItem(field.getAttribute("name"),
                        HtmlUtils.clean(field.getTextContent(), true), field.getAttribute("type")));
            }
            return location;
        } catch (Exception e) {
            Log.w("LocationXmlParser", "Skipping location: " + e);
            return null;
        }
    }

    private static String text(Element parent, String tag) {
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            // The first direct child with this tag; deeper ones are ignored, and none gives null.
            if (tag.equals(child.getNodeName())) return HtmlUtils.clean(child.getTextContent(), true);
        }
        return null;
    }
}
