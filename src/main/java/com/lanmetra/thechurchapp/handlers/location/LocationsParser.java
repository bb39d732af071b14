/*
 * Parses the locations XML feed. Each location element is serialized back to a string, cleaned
 * with HtmlUtils and parsed on its own by LocationXmlParser. Non-null results are added to the
 * handler in document order, and after that the first title element sets the handler's title. Any
 * exception is logged and ends parsing. Locations already added stay, and the title is left unset.
 */
package com.lanmetra.thechurchapp.handlers.location;

import android.util.Log;

import com.lanmetra.thechurchapp.api.ContentParser;
import com.lanmetra.thechurchapp.handlers.common.BaseHandler;
import com.lanmetra.util.HtmlUtils;
import com.lanmetra.util.XmlUtils;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class LocationsParser implements ContentParser {
    private void addLocations(LocationsHandler handler, Document xmlDoc) {
        NodeList locations = xmlDoc.getElementsByTagName("location");
        for (int i = 0; i < locations.getLength(); i++) {
            Location location = parseLocation(XmlUtils.nodeToString(locations.item(i)));
            if (location != null) {
                handler.addLocation(location);
            }
        }
    }

    /**
     * The search covers the whole document in document order, so the first title element found may
     * belong to a location if no other title comes before it.
     */
    private String parseTitle(Document xmlDoc) {
        NodeList titleNodes = xmlDoc.getElementsByTagName("title");
        if (titleNodes.getLength() > 0) {
            return titleNodes.item(0).getTextContent();
        }
        // An empty string is returned when the document has no title element.
        return "";
    }

    private Location parseLocation(String xml) {
        xml = HtmlUtils.clean(xml, false);
        return new LocationXmlParser().parse(xml);
    }

    @Override
    public void parse(String xml, BaseHandler handler) {
        LocationsHandler locationsHandler = (LocationsHandler) handler;
        try {
            Document xmlDoc = XmlUtils.parseDocument(xml);
            addLocations(locationsHandler, xmlDoc);
            // The title is set only after every location has been added, so a failure while adding
            // locations skips it.
            locationsHandler.setTitle(parseTitle(xmlDoc));
        } catch (Exception ex) {
            Log.e("LocationsParser", ex.toString());
        }
    }
}
