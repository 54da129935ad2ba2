/*
 * Reads one catalog's catalog.xml skin file from the app's files directory with a DOM parser and
 * copies its styling values into a single XMLStyle. The constructor does all the work in one pass.
 * It first reads the children of the first general element (default, topbar, covers and
 * familybar), then the searchbar and content parts of the first list element, and finally every
 * productskin element, each turned into an XMLProductSkin and appended to the style. Values are
 * attribute strings or element text, stored without conversion except the productskin type.
 * Structural failures such as a missing file, malformed XML, a missing required element or a
 * non-numeric type abort the whole pass and leave the result null, which recuperarStyle then hands
 * back.
 */
package cat.jad.technal.parsersXML;

import android.content.Context;

import cat.jad.technal.utils.AppUtils;

import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/********************************************************************
 * L'objectiu del Parser és descodificar el fitxer xml amb la informació sobre com ha de mostrar la informació
 */
public class ParserStyles {
    /**
     * The parsed result. It holds the XMLStyle built in the constructor, or null when any
     * exception escaped the parse, so callers of recuperarStyle see either the filled object or
     * null.
     */
    XMLStyle style;
    /**
     * Points at catalog.xml, built in the constructor from the app's files path, the client folder
     * and the catalog name. For client folder "client1" and catalog "3" the path ends in
     * /catalogPlayer/client1/xmls/skins/catalog_3/catalog.xml.
     */
    File contingut;
    String rutaFinsSections;

    //Llegeix les dades de l'XML d'estils i guarda les dades dins l'estructura de dades XMLStyle
    public ParserStyles(Context ctx, String nomCarpetaClient, String catalog){
        //Obtenim les rutes als catalogs i al skin del que estem mirant
        String rutaFinsSections = "/catalogPlayer/"+nomCarpetaClient+"/xmls/skins/"+"catalog_"+catalog+"/";
        //Obtenim el fitxer catalog.xml
        contingut = new File(AppUtils.getFilesPath(ctx) + rutaFinsSections +"catalog.xml");
        //Creem la classe XMLStyle.
        style = new XMLStyle();
        // One try covers the whole parse. A missing file, malformed XML, a missing general, list,
        // searchbar or content element, or an unparsable productskin type all land in the catch at
        // the end, which throws away everything read so far.
        try {
            // c'est normal, le fichier qui se nomme contenu contient le contenu de mon fichier XML
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            //No acceptem DOCTYPE per evitar entitats externes, si el parser ho suporta
            try {
                dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException e) {}
            // The builder is created after the feature attempt so that it carries the setting when
            // the parser accepted it. With the feature on, a file that declares a DOCTYPE fails in
            // parse and the style becomes null.
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            // The whole file is read into memory as a DOM tree. An absent or unreadable file
            // throws here and goes straight to the outer catch.
            Document doc = dBuilder.parse(contingut);
            // normalize merges adjacent text nodes and drops empty ones. The child lists walked
            // below then hold at most one text node between two elements.
            doc.getDocumentElement().normalize();

            // getElementsByTagName searches the whole document in document order, so only the
            // first general element is read. When there is none, item(0) returns null and the
            // getNodeType call below throws, which ends with a null style.
            NodeList nodes = doc.getElementsByTagName("general");
            Node node = nodes.item(0);


            // These locals are shared by every section below. Each loop reloads them before
            // reading them, so a value left over from an earlier section is never used.
            Element element;
            NodeList fillsDeGeneral;
            NodeList fillsDeGeneral2;

            //Obtenim cada element de les diferents subparts dins la part general
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                element = (Element) node;
                fillsDeGeneral = element.getChildNodes();
                // Only the direct children of general are walked here. Nested elements are handled
                // by the inner loop of each section, and children with any other tag name are
                // passed over.
                for(int i = 0; i < fillsDeGeneral.getLength(); i++) {
                    // Whitespace between tags and XML comments show up in the child list as #text
                    // and #comment nodes. They are skipped by name so that only elements reach the
                    // section checks.
                    if(!fillsDeGeneral.item(i).getNodeName().equals("#text") && !fillsDeGeneral.item(i).getNodeName().equals("#comment")){

                        // The section is chosen by tag name. A repeated section, such as two
                        // topbar elements, is processed twice, and the later values overwrite the
                        // earlier ones.
                        Node nodeActual = fillsDeGeneral.item(i);
                        //Si l'element són els valors per defecte
                        if (nodeActual.getNodeName().equals("default")) {

                            Node nodeDeDefault;
                            Element elementDinsDefault;
                            // Every element under default is read for the same four attributes,
                            // whatever its tag name, and each read overwrites the previous value,
                            // so with two children the later one wins. DOM getAttribute returns an
                            // empty string for an absent attribute, and that string is stored as
                            // well.
                            fillsDeGeneral2 = nodeActual.getChildNodes();
                            for (int k = 0; k < fillsDeGeneral2.getLength(); k++) {
                                //Obtenim el node actual
                                nodeDeDefault = fillsDeGeneral2.item(k);
                                if(!nodeDeDefault.getNodeName().equals("#text") && !nodeDeDefault.getNodeName().equals("#comment")){

                                    // A child that is not an element, such as a CDATA section or a
                                    // processing instruction, fails this cast with a
                                    // ClassCastException. The cast sits outside the per-attribute
                                    // tries, so the whole parse ends and the style becomes null.
                                    elementDinsDefault = (Element) nodeDeDefault;
                                    //Obtenim cada atribut del node en el que estem
                                try {
                                    // Each setter has its own try, so an exception from one value
                                    // skips only that value. The remaining attributes of the same
                                    // element are still read.
                                    style.setDefaultTextColor(elementDinsDefault.getAttribute("color"));
                                }catch(Exception e){}
                                try{
                                    style.setDefaultFontSize(elementDinsDefault.getAttribute("font-size"));
                                }catch(Exception e){}
                                try {
                                    style.setDefaultFontFamily(elementDinsDefault.getAttribute("font-family"));
                                }catch(Exception e){}
                                try {
                                    style.setDefaultFontWeight(elementDinsDefault.getAttribute("font-weight"));
                                }catch(Exception e){}

                            }
                            }
                        }
                        //En cas de ser els elements de topbar
                        else if (nodeActual.getNodeName().equals("topbar")) {

                            // Inside topbar, bgcolor carries its value as element text, while icon
                            // and hr carry theirs in attributes. Child tags with other names are
                            // ignored.
                            Node nodeDeTopBar;
                            Element elementDinsTopBar;
                            fillsDeGeneral2 = nodeActual.getChildNodes();
                            for (int k = 0; k < fillsDeGeneral2.getLength(); k++) {
                                //Obtenim el node actual
                                nodeDeTopBar = fillsDeGeneral2.item(k);
                                if(!nodeDeTopBar.getNodeName().equals("#text") && !nodeDeTopBar.getNodeName().equals("#comment")){

                                    elementDinsTopBar = (Element) nodeDeTopBar;

                                    //Guardem l'element segons el tipus de node
                                    if(elementDinsTopBar.getNodeName().equals("bgcolor")) {
                                        try{
                                            // getTextContent returns all the text inside bgcolor,
                                            // including line breaks and indentation when the value
                                            // sits on its own line. It is stored without trimming.
                                            style.setTopBarBgColor(elementDinsTopBar.getTextContent());
                                        }catch(Exception e){}
                                    }
                                    else if(elementDinsTopBar.getNodeName().equals("icon")) {
                                        try {
                                            style.setTopBarIconColor(elementDinsTopBar.getAttribute("color"));
                                        }catch(Exception e){}
                                        try {
                                            // active is stored as the raw attribute string. No
                                            // boolean conversion happens here.
                                            style.setTopBarIconActive(elementDinsTopBar.getAttribute("active"));
                                        }catch(Exception e){}
                                    }
                                    else if(elementDinsTopBar.getNodeName().equals("hr")) {
                                        try {
                                            style.setTopBarHrColor(elementDinsTopBar.getAttribute("color"));
                                        }catch(Exception e){}
                                    }
                                }
                            }
                        }
                        //En cas de ser covers
                        else if (nodeActual.getNodeName().equals("covers")) {

                            // covers knows two children, bgcover and bgcover2, and each gives an
                            // image and a colour through its bgimage and bgcolor attributes. A
                            // repeated bgcover overwrites the earlier one.
                            Node nodeActualDeCovers;
                            Element elementDinsCovers;
                            fillsDeGeneral2 = nodeActual.getChildNodes();
                            for (int k = 0; k < fillsDeGeneral2.getLength(); k++) {
                                //Obtenim el node actual
                                nodeActualDeCovers = fillsDeGeneral2.item(k);
                                if(!nodeActualDeCovers.getNodeName().equals("#text") && !nodeActualDeCovers.getNodeName().equals("#comment")){

                                    elementDinsCovers = (Element) nodeActualDeCovers;

                                    //Recuperem l'element segons el tipus de node
                                    if (elementDinsCovers.getNodeName().equals("bgcover")) {
                                        try {
                                            style.setCoversBgCoverImage(elementDinsCovers.getAttribute("bgimage"));
                                        }catch(Exception e){}
                                        try {

                                            style.setCoversBgCoverColor(elementDinsCovers.getAttribute("bgcolor"));
                                        }catch(Exception e){}
                                    }

                                    else if (elementDinsCovers.getNodeName().equals("bgcover2")) {

                                        try {
                                            // bgcover2 fills its own pair of fields, so both
                                            // covers can be set from the same file.
                                            style.setCoversBgCover2Imatge(elementDinsCovers.getAttribute("bgimage"));
                                        }catch(Exception e){}
                                        try {

                                            style.setCoversBgCover2Color(elementDinsCovers.getAttribute("bgcolor"));
                                        }catch(Exception e){}
                                    }

                                }
                            }
                        }
                        //En cas de ser familybar
                        else if (nodeActual.getNodeName().equals("familybar")) {

                            // familybar reads bgcolor as text, like topbar. It reads h1 and h2 as
                            // attribute sets with colour, font family, size, weight and uppercase.
                            Node nodeDinsFamilyBar;
                            Element elementDinsFamilyBar;
                            fillsDeGeneral2 = nodeActual.getChildNodes();
                            for (int k = 0; k < fillsDeGeneral2.getLength(); k++) {
                                //Obtenim el node actual
                                nodeDinsFamilyBar = fillsDeGeneral2.item(k);
                                if(!nodeDinsFamilyBar.getNodeName().equals("#text") && !nodeDinsFamilyBar.getNodeName().equals("#comment")){

                                    elementDinsFamilyBar = (Element) nodeDinsFamilyBar;

                                    //Obtenim l'element
                                    if (elementDinsFamilyBar.getNodeName().equals("bgcolor")) {
                                        try {
                                            style.setFamilyBarBgColor(elementDinsFamilyBar.getTextContent());
                                        }catch(Exception e){}
                                    }
                                    else if (elementDinsFamilyBar.getNodeName().equals("h1")) {
                                        try {
                                            style.setFamilyBarH1Color(elementDinsFamilyBar.getAttribute("color"));
                                        }catch(Exception e){}
                                        try {
                                            style.setFamilyBarH1FontFamily(elementDinsFamilyBar.getAttribute("font-family"));
                                        }catch(Exception e){}
                                        try {
                                            style.setFamilyBarH1FontSize(elementDinsFamilyBar.getAttribute("font-size"));
                                        }catch(Exception e){}
                                        try {
                                            style.setFamilyBarH1FontWeight(elementDinsFamilyBar.getAttribute("font-weight"));
                                        }catch(Exception e){}
                                        try {
                                            // uppercase is kept as the raw attribute string, so
                                            // "true", "1" or an empty string are all stored as
                                            // written.
                                            style.setFamilyBarH1Uppercase(elementDinsFamilyBar.getAttribute("uppercase"));
                                        }catch(Exception e){}
                                    }
                                    else if (elementDinsFamilyBar.getNodeName().equals("h2")) {
                                        try {
                                            style.setFamilyBarH2Color(elementDinsFamilyBar.getAttribute("color"));
                                        }catch(Exception e){}
                                        try {
                                            style.setFamilyBarH2FontFamily(elementDinsFamilyBar.getAttribute("font-family"));
                                        }catch(Exception e){}
                                        try {
                                            style.setFamilyBarH2FontSize(elementDinsFamilyBar.getAttribute("font-size"));
                                        }catch(Exception e){}
                                        try {
                                            style.setFamilyBarH2FontWeight(elementDinsFamilyBar.getAttribute("font-weight"));
                                        }catch(Exception e){}
                                        try {
                                            style.setFamilyBarH2Uppercase(elementDinsFamilyBar.getAttribute("uppercase"));
                                        }catch(Exception e){}
                                    }
                                }
                            }
                        }
                    }
                }
            }

            //Ara obtenim l'element list
            //Obtenim la searchBar dins de list
            nodes =  doc.getElementsByTagName("list");
            // As with general, the first list in document order is taken. productskin elements can
            // also contain a list child, so the top-level list must come before any productskin in
            // the file; otherwise the searchbar lookup below runs on a productskin list, finds
            // nothing and ends the parse.
            node = nodes.item(0);
            //Obtenim el element
            Element elementList = (Element) node;
            //Obtenim la searchbar dins aquest element list
            nodes =  elementList.getElementsByTagName("searchbar");
            // searchbar is looked up among all descendants of list, not only its direct children.
            // When none exists, node is null and getChildNodes on the cast element throws, which
            // nulls the style.
            node = nodes.item(0);
            //Obtenim de nou aquest element com element d'XML
            element = (Element) node;
            //Obtenim els nodes de la searchbar
            fillsDeGeneral = element.getChildNodes();
            //Recorrem cadascun dels nodes
            for (int i = 0; i < fillsDeGeneral.getLength(); i++) {
                // Each direct child of searchbar is checked by tag name. The recognised names are
                // bgcolor, h1, h2, hr and button, and any other tag is skipped.
                node =fillsDeGeneral.item(i);
                if(!node.getNodeName().equals("#text") && !node.getNodeName().equals("#comment")){
                    //L'element de treball serà el node corresponent actual segons la i de cada iteració
                    element = (Element) node;

                    //Segons el node actual desem uns atributs o altres
                    if(element.getNodeName().equals("bgcolor")){
                        try{
                            // Here bgcolor is element text, not an attribute, matching the bgcolor
                            // elements under topbar and familybar.
                            style.setSearchBarBgColor(element.getTextContent());
                        }catch(Exception e){}
                    }

                    else if(element.getNodeName().equals("h1")){
                        try {
                            // The searchbar headings take colour, font family, weight and size,
                            // but no uppercase attribute, unlike the familybar headings.
                            style.setSearchBarH1Color(element.getAttribute("color"));
                        }catch(Exception e){}
                        try {
                            style.setSearchBarH1FontFamily(element.getAttribute("font-family"));
                        }catch(Exception e){}
                        try {
                            style.setSearchBarH1FontWeight(element.getAttribute("font-weight"));
                        }catch(Exception e){}
                        try {
                            style.setSearchBarH1FontSize(element.getAttribute("font-size"));
                        }catch(Exception e){}
                    }

                    else if(element.getNodeName().equals("h2")){
                        try {
                            style.setSearchBarH2Color(element.getAttribute("color"));
                        }catch(Exception e){}
                        try {
                            style.setSearchBarH2FontFamily(element.getAttribute("font-family"));
                        }catch(Exception e){}
                        try {
                            style.setSearchBarH2FontWeight(element.getAttribute("font-weight"));
                        }catch(Exception e){}
                        try {
                            style.setSearchBarH2FontSize(element.getAttribute("font-size"));
                        }catch(Exception e){}
                    }

                    else if(element.getNodeName().equals("hr")){
                        try {
                            // hr contributes only its color attribute.
                            style.setSearchBarHrColor(element.getAttribute("color"));
                        }catch(Exception e){}
                    }

                    else if(element.getNodeName().equals("button")){
                        try {
                            // button has the widest set in the searchbar: background, border and
                            // text colour plus the three font values, each in its own try.
                            style.setSearchBarButtonBgColor(element.getAttribute("bgcolor"));
                        }catch(Exception e){}
                        try {
                            style.setSearchBarButtonBorderColor(element.getAttribute("border-color"));
                        }catch(Exception e){}
                        try {
                            style.setSearchBarButtonColor(element.getAttribute("color"));
                        }catch(Exception e){}
                        try {
                            style.setSearchBarButtonFontFamily(element.getAttribute("font-family"));
                        }catch(Exception e){}
                        try {
                            style.setSearchBarButtonFontSize(element.getAttribute("font-size"));
                        }catch(Exception e){}
                        try {
                            style.setSearchBarButtonFontWeight(element.getAttribute("font-weight"));
                        }catch(Exception e){}
                    }
                }
            }

            //Obtenim el content dins de list
            node =  elementList.getElementsByTagName("content").item(0);
            // content is required under list in the same way as searchbar. If none is found,
            // item(0) is null and getChildNodes throws. The search only looks under the top-level
            // list, so the content children of productskin elements are not reached here.
            fillsDeGeneral = node.getChildNodes();

            //Recorrem els fills del node que ens interesa
            for(int i = 0; i < fillsDeGeneral.getLength(); i++) {
                // Only h1 and bgcolor are recognised inside content. Other child tags are ignored.
                node = fillsDeGeneral.item(i);
                if (!node.getNodeName().equals("#text") && !node.getNodeName().equals("#comment")) {
                    //L'element de treball serà el node corresponent actual segons la i de cada iteració
                    element = (Element) node;

                    //Segons el node actual desem uns atributs o altres
                    if (element.getNodeName().equals("h1")) {
                        try {
                            // This h1 takes colour, family, size and weight, with no uppercase
                            // attribute.
                            style.setContentH1Color(element.getAttribute("color"));
                        }catch(Exception e){}
                        try {
                            style.setContentH1FontFamily(element.getAttribute("font-family"));
                        }catch(Exception e){}
                        try {
                            style.setContentH1FontSize(element.getAttribute("font-size"));
                        }catch(Exception e){}
                        try {
                            style.setContentH1FontWeight(element.getAttribute("font-weight"));
                        }catch(Exception e){}

                    }
                    else if (element.getNodeName().equals("bgcolor")) {
                        try{
                            // bgcolor is again read as element text and stored without trimming.
                            style.setContentBgColor(element.getTextContent());
                        }catch(Exception e){}
                    }
                }
            }

            //Ara passarem a buscar els productskin
            nodes = doc.getElementsByTagName("productskin");


            //Recorrem tots els nodes productskin
            for(int i = 0; i < nodes.getLength(); i++) {
                // getElementsByTagName returned every productskin at any depth in document order.
                // Each one becomes its own XMLProductSkin, so the skins are added to the style in
                // the order they appear in the file.
                node = nodes.item(i);
                // The type attribute is parsed with Integer.parseInt outside any inner try. A type
                // of "2" gives 2, but a missing attribute (empty string) or a non-numeric value
                // throws NumberFormatException, and the outer catch sets style to null, losing the
                // skins already added as well.
                if (!node.getNodeName().equals("#text") && !node.getNodeName().equals("#comment")) {
                    //L'objecte a desar un cop el tinguem complet
                    XMLProductSkin productSkin = new XMLProductSkin();
                    //Obtenim l'element actual
                    element = (Element) node;
                    //Obtenim l'atribut type i el guardem
                    productSkin.setType(Integer.parseInt(element.getAttribute("type")));
                    //Obtenim tots els seus fills
                    fillsDeGeneral = element.getChildNodes();

                    //Recorrem els nodes
                    for (int j = 0; j < fillsDeGeneral.getLength(); j++) {
                        // j walks the direct children of the current productskin. Each recognised
                        // tag fills one part of the skin, and unknown tags are skipped.
                        node = fillsDeGeneral.item(j);
                        if (!node.getNodeName().equals("#text") && !node.getNodeName().equals("#comment")) {
                            //L'element de treball serà el node corresponent actual segons la j de cada iteració
                            element = (Element) node;

                            //Si estem en default (valors que afecten en general als fills)
                            if(element.getNodeName().equals("default")){
                                //Obtenim els fills del nodo actual
                                fillsDeGeneral2 = element.getChildNodes();
                                // Reassigning node and element inside this inner loop does not
                                // disturb the j loop. That loop reads from fillsDeGeneral, which
                                // was taken from the productskin before it started, and sets node
                                // and element afresh at the start of every iteration.
                                for (int p = 0; p < fillsDeGeneral2.getLength(); p++) {
                                    //Obtenim el node actual
                                    node = fillsDeGeneral2.item(p);
                                    if(!node.getNodeName().equals("#text") && !node.getNodeName().equals("#comment")){
                                        element = (Element)node;

                                        //Si és el default del text
                                        if(element.getNodeName().equals("text")){
                                            try {
                                                // Within a productskin default, the children text,
                                                // bgcolor, h1, h2 and h3 are told apart by tag name.
                                                // Only the text child feeds the default font values,
                                                // unlike the top-level default, which reads them
                                                // from every child.
                                                productSkin.setDefaultTextColor(element.getAttribute("color"));
                                            } catch (Exception e) {
                                            }
                                            try {
                                                productSkin.setDefaultTextFontSize(element.getAttribute("font-size"));
                                            } catch (Exception e) {
                                            }

                                            try {
                                                productSkin.setDefaultTextFontFamily(element.getAttribute("font-family"));
                                            } catch (Exception e) {
                                            }

                                            try {
                                                productSkin.setDefaultTextFontWeight(element.getAttribute("font-weight"));
                                            } catch (Exception e) {
                                            }
                                        }
                                        else if (element.getNodeName().equals("bgcolor")) {
                                            try{
                                                // The skin's default background comes from element
                                                // text, not from an attribute.
                                                productSkin.setDefaultBgColor(element.getTextContent());
                                            } catch (Exception e) {
                                            }
                                        }

                                        else if (element.getNodeName().equals("h1")) {
                                            try {
                                                productSkin.setDefaultH1Color(element.getAttribute("color"));
                                            } catch (Exception e) {
                                            }
                                            try {
                                                productSkin.setDefaultH1FontSize(element.getAttribute("font-size"));
                                            } catch (Exception e) {
                                            }
                                            try {
                                                productSkin.setDefaultH1FontFamily(element.getAttribute("font-family"));
                                            } catch (Exception e) {
                                            }
                                            try {
                                                productSkin.setDefaultH1FontWeight(element.getAttribute("font-weight"));
                                            } catch (Exception e) {
                                            }
                                            try {
                                                // The setter here is named with UpperCase, while the
                                                // XMLStyle ones use Uppercase. Both receive the raw
                                                // uppercase attribute string.
                                                productSkin.setDefaultH1UpperCase(element.getAttribute("uppercase"));
                                            } catch (Exception e) {
                                            }
                                        }

                                        else if (element.getNodeName().equals("h2")) {
                                            try {
                                                productSkin.setDefaultH2Color(element.getAttribute("color"));
                                            } catch (Exception e) {
                                            }
                                            try {
                                                productSkin.setDefaultH2FontSize(element.getAttribute("font-size"));
                                            } catch (Exception e) {
                                            }
                                            try {
                                                productSkin.setDefaultH2FontFamily(element.getAttribute("font-family"));
                                            } catch (Exception e) {
                                            }
                                            try {
                                                productSkin.setDefaultH2FontWeight(element.getAttribute("font-weight"));
                                            } catch (Exception e) {
                                            }
                                            try {
                                                productSkin.setDefaultH2UpperCase(element.getAttribute("uppercase"));
                                            } catch (Exception e) {
                                            }
                                        }

                                        else if (element.getNodeName().equals("h3")) {
                                            try {
                                                // h3 appears only in product skins and takes the
                                                // same five attributes as h1 and h2.
                                                productSkin.setDefaultH3Color(element.getAttribute("color"));
                                            } catch (Exception e) {
                                            }
                                            try {
                                                productSkin.setDefaultH3FontSize(element.getAttribute("font-size"));
                                            } catch (Exception e) {
                                            }
                                            try {
                                                productSkin.setDefaultH3FontFamily(element.getAttribute("font-family"));
                                            } catch (Exception e) {
                                            }
                                            try {
                                                productSkin.setDefaultH3FontWeight(element.getAttribute("font-weight"));
                                            } catch (Exception e) {
                                            }
                                            try {
                                                productSkin.setDefaultH3UpperCase(element.getAttribute("uppercase"));
                                            } catch (Exception e) {
                                            }
                                        }
                                    }
                                }
                            }
                            else if(element.getNodeName().equals("top")){
                                //Carreguem els atributs
                                productSkin.setTopBgColor(element.getAttribute("bgcolor"));
                                // top reads bgcolor and bgimage straight from attributes. Neither
                                // these setters nor those in the sections after them have their
                                // own try, so any exception they throw reaches the outer catch and
                                // nulls the whole style.
                                productSkin.setTopBgImage(element.getAttribute("bgimage"));
                            }
                            else if(element.getNodeName().equals("layout_dimension")){
                                fillsDeGeneral2 = element.getChildNodes();
                                // layout_dimension holds photo and content children, whose width
                                // attributes are stored as strings exactly as written, for example
                                // "40%" or "300".
                                for (int j2 = 0; j2 < fillsDeGeneral2.getLength(); j2++) {
                                    //Obtenim el node actual
                                    node = fillsDeGeneral2.item(j2);
                                    if(!node.getNodeName().equals("#text") && !node.getNodeName().equals("#comment")){
                                        element = (Element)node;
                                        if(element.getNodeName().equals("photo")){
                                            productSkin.setLayoutDimensionPhotoWidth(element.getAttribute("width"));
                                        }
                                        else if(element.getNodeName().equals("content")){
                                            productSkin.setLayoutDimensionContentWidth(element.getAttribute("width"));
                                        }
                                    }
                                }
                            }
                            else if(element.getNodeName().equals("content")){
                                // This content is a direct child of productskin, separate from the
                                // content under list. Its values come from attributes rather than
                                // from child elements.
                                productSkin.setContentBgColor(element.getAttribute("bgcolor"));
                                productSkin.setContentBgImage(element.getAttribute("bgimage"));
                            }
                            else if(element.getNodeName().equals("menu")){
                                fillsDeGeneral2 = element.getChildNodes();
                                // menu has two known children, top and items, each read from
                                // attributes.
                                for (int k = 0; k < fillsDeGeneral2.getLength(); k++) {
                                    //Obtenim el node actual
                                    node = fillsDeGeneral2.item(k);
                                    if(!node.getNodeName().equals("#text") && !node.getNodeName().equals("#comment")){
                                        element = (Element)node;
                                        if(element.getNodeName().equals("top")){
                                            productSkin.setMenuTopBgColor(element.getAttribute("bgcolor"));
                                            productSkin.setMenuTopBgImage(element.getAttribute("bgimage"));
                                        }
                                        // This is a separate if rather than an else if. The two
                                        // names differ, so at most one of the two branches runs
                                        // for each child.
                                        if(element.getNodeName().equals("items")){
                                            productSkin.setMenuItemsBgColor(element.getAttribute("bgcolor"));
                                            productSkin.setMenuItemsBgImage(element.getAttribute("bgimage"));
                                            productSkin.setMenuItemsBorderColor(element.getAttribute("border-color"));
                                            // selected-bgcolor sets the background of a selected
                                            // menu item, separate from the plain bgcolor read just
                                            // above.
                                            productSkin.setMenuItemsSelectedBgColor(element.getAttribute("selected-bgcolor"));
                                        }
                                    }
                                }
                            }
                            else if(element.getNodeName().equals("gallery")){
                                // gallery gives only a background colour and image.
                                productSkin.setGalleryBgColor(element.getAttribute("bgcolor"));
                                productSkin.setGalleryBgImage(element.getAttribute("bgimage"));
                            }
                            else if(element.getNodeName().equals("list")){
                                // This list is the productskin's own child, not the top-level list
                                // read earlier. It takes five attributes, including hr and a
                                // colour and image for the selected state.
                                productSkin.setListBgColor(element.getAttribute("bgcolor"));
                                productSkin.setListBgImage(element.getAttribute("bgimage"));
                                productSkin.setListHr(element.getAttribute("hr"));
                                productSkin.setListSelectedBgColor(element.getAttribute("selected-bgcolor"));
                                productSkin.setListSelectedBgImage(element.getAttribute("selected-bgimage"));
                            }
                            else if(element.getNodeName().equals("doc")){
                                // doc, like gallery, gives only a background colour and image.
                                productSkin.setDocBgColor(element.getAttribute("bgcolor"));
                                productSkin.setDocBgImage(element.getAttribute("bgimage"));
                            }
                        }
                    }

                    // The skin is appended only after all of its children have been read. If an
                    // exception escapes before this point, nothing is appended, and the outer
                    // catch discards the style anyway.
                    style.afegirProductSkin(productSkin);
                }


            }

        } catch (Exception e) {
            // The stack trace is only printed. The caller learns of the failure only through the
            // null result.
            e.printStackTrace();
            // Setting style to null discards any partly read values, so recuperarStyle returns
            // either the result of a finished pass or null.
            style = null;
        }

    }

    //Retorna l'estructura amb els estils llegits
    public XMLStyle recuperarStyle ()
    {
        // Returns the object built in the constructor without rereading the file. Repeated calls
        // return the same reference, or null if parsing failed.
        return style;
    }

}
