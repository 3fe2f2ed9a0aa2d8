/*
 * Parses every XML file in src/main/res/layout and collects each element whose android:text equals
 * its android:id with "@+id/" removed. It then asserts that none were found.
 */
package com.zendador.ybrenstore;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/** The shipped layouts as a user reads them: no view shows its own id as its caption. */
public class LayoutTest {
    @Test
    public void noCaptionIsItsViewsId() throws Exception {
        List<String> shown = new ArrayList<>();
        // The path is relative to the working directory. If that directory is missing, listFiles
        // returns null and the loop throws a NullPointerException.
        for (File layout : new File("src/main/res/layout").listFiles()) {
            NodeList views = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(layout).getElementsByTagName("*");
            for (int i = 0; i < views.getLength(); i++) {
                Element view = (Element) views.item(i);
                String id = view.getAttribute("android:id").replace("@+id/", "");
                // An element without an id gives an empty id and is skipped, so an element with
                // neither id nor text is not reported.
                if (!id.isEmpty() && id.equals(view.getAttribute("android:text"))) shown.add(layout.getName() + " " + id);
            }
        }
        // Comparing with an empty list puts every offending file and id in the failure message.
        assertEquals(List.of(), shown);
    }
}
