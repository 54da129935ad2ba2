/*
 * Reads one section XML file from the app's files directory into a single XMLSection. Every
 * section element found, at any depth, writes into that same object, so the scalar fields end up
 * with the last section's values while background, tab image and menu icon files build up across
 * all of them. Integers read through getValueInt default to 0, and a missing description falls
 * back to the name. The caller collects the result with recuperarSectionParsejada after
 * construction.
 */
package cat.jad.technal.parsersXML;

import android.content.Context;

import cat.jad.technal.utils.AppUtils;

import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ParserSections {
	XMLSection section;
	String rutaFinsSections;
	File contingut;
	
	public ParserSections(Context c, String nomFileXML, String nomClient, String paths){
		// Unlike the module parser, the file sits directly in the paths directory, with no modules
		// or items subfolder.
		String rutaFinsSections="/catalogPlayer/"+nomClient+"/xmls/"+paths+"/";
		
     	contingut = new File(AppUtils.getFilesPath(c)+rutaFinsSections+nomFileXML);
     	section=new XMLSection();
     	
		try {
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			Document doc = dBuilder.parse(contingut);
			//optional, but recommended
			doc.getDocumentElement().normalize();

			NodeList nList = doc.getElementsByTagName("section");
			for (int temp = 0; temp < nList.getLength(); temp++) {

				Node nNode = nList.item(temp);
				Element eElement = (Element) nNode;
				if (eElement.getNodeType() == Node.ELEMENT_NODE) {
					//Fer un getValue amb totes les variables de l'XML
					section.setProductType(getValueInt("product_type",eElement));
					section.setSectionType(getValueInt("section_type",eElement));
					section.setName(getValue("name",eElement));

					section.setDescription(getValue("description",eElement));

					section.setPosition(getValueInt("position",eElement));
					section.setAlign(getValue("align",eElement));

					// The id attribute is required: getAttribute returns an empty string when it
					// is absent, parseInt throws, and the outer catch replaces the whole section.
					section.setIdSection(Integer.parseInt(eElement.getAttribute("id")));

					if (section.getDescription() == null) {
						section.setDescription(section.getName());
					}

					// A failure in the files block is caught here, so the fields read above are
					// kept; a section without files makes eElementFiles null, and this block ends
					// at once.
					try {
						// Only this section's own files block is read.
						NodeList nList2 = eElement.getElementsByTagName("files");
						nNode = nList2.item(0);
						Element eElementFiles = (Element) nNode;
						NodeList nList3 = eElementFiles.getElementsByTagName("background");
						// Each of the three lists passes the id, type and src attributes, which
						// are empty strings when absent.
						for (int temp2 = 0; temp2 < nList3.getLength(); temp2++) {
							nNode = nList3.item(temp2);
							eElement = (Element) nNode;
							section.afegirBackgroundFile(eElement.getAttribute("id"),
									eElement.getAttribute("type"),
									eElement.getAttribute("src"));
						}

						nList3 = eElementFiles.getElementsByTagName("img");
						for (int temp2 = 0; temp2 < nList3.getLength(); temp2++) {
							nNode = nList3.item(temp2);
							eElement = (Element) nNode;
							section.afegirImatgePestanya(eElement.getAttribute("id"),
									eElement.getAttribute("type"),
									eElement.getAttribute("src"));
						}

						nList3 = eElementFiles.getElementsByTagName("ico");
						for (int temp2 = 0; temp2 < nList3.getLength(); temp2++) {
							nNode = nList3.item(temp2);
							eElement = (Element) nNode;
							section.afegirIcoEntradaMenu(eElement.getAttribute("id"),
									eElement.getAttribute("type"),
									eElement.getAttribute("src"));
						}

					}catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			// The section is created before parsing, so the getter never returns null even when
			// the file is missing or malformed. A failed parse leaves it empty, with no name.
			e.printStackTrace();
			section = new XMLSection();
		}
		
	}
	
	public XMLSection recuperarSectionParsejada(){
		return section;
	}
	/**
	 * Same lookup as in the module parser: the value of the first child of the first matching
	 * descendant, or null when the tag is missing or empty.
	 */
	private static String getValue(String tag, Element element) {
		Node nodes;
		String value = null;
		try {
		nodes = element.getElementsByTagName(tag).item(0).getChildNodes().item(0);
		value = nodes.getNodeValue();
		}catch(Exception e)
		{
			value=null;
		}
		return value;
	}

	
	private static int getValueInt(String tag, Element element) {
		Node nodes;
		String value = null;
		try {
			nodes = element.getElementsByTagName(tag).item(0).getChildNodes().item(0);
			value = nodes.getNodeValue();		
		}catch(Exception e)
		{
			value=null;
		}
		// A missing tag reads as 0, the value an unset field has.
		return value == null ? 0 : Integer.parseInt(value);
	}
}
