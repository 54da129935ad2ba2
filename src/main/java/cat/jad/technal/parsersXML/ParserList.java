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

public class ParserList {
	
	String rutaFinsSections;
	File contingut;
	XMLList xmlList;
	
	public ParserList(Context context, String nomFitxer, String nomCarpetaClient, String catalog){
		
		String rutaFinsSections = "/catalogPlayer/" + nomCarpetaClient + "/xmls/" + catalog;
		this.contingut = new File(AppUtils.getFilesPath(context) + (rutaFinsSections) + "/master/" + nomFitxer);
		this.xmlList = new XMLList();
				
		try {
			
			//Intentem parsejar l'XML
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
	    	DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
	    	Document doc = dBuilder.parse(contingut);
	    	doc.getDocumentElement().normalize();
	    	
	    	//Agafem l'etiqueta name. Només n'hi ha d'haver una en l'XML
	    	NodeList nodesName = doc.getElementsByTagName("name");
	    	
	    	// The search covers the whole document; the name elements of items are skipped, so the
	    	// list keeps its own name.
	    	for(int i = 0; i < nodesName.getLength(); i++) {
	    		Node nodeName = nodesName.item(i);
	    		if(!(nodeName.getNodeName().equals("#text") || nodeName.getNodeName().equals("#comment")) && !nodeName.getParentNode().getNodeName().equals("item")) {
	    			Element elementNom = (Element) nodeName;
	    			//Establim el nom de la llista a l'objecte
	    			this.xmlList.setName(elementNom.getTextContent());
	    		}
	    	}
	    	
	    	//Agafem el tipus. Només n'hi ha d'haver un
	    	NodeList nodesType = doc.getElementsByTagName("type");
	    	// A non-integer type reaches the outer catch, and no lists are then parsed.
	    	for(int i = 0; i < nodesType.getLength(); i++) {
	    		Node nodeType = nodesType.item(i);
	    		if(!(nodeType.getNodeName().equals("#text") || nodeType.getNodeName().equals("#comment"))) {
	    			Element elementNom = (Element) nodeType;
	    			//Establim el tipus de la llista a l'objecte
	    			this.xmlList.setType(Integer.parseInt(elementNom.getTextContent()));
	    		}
	    	}

	    	
	    	NodeList nodes = doc.getElementsByTagName("list");
	    	// With several list elements, the empty flag and show come from the last one, while
	    	// items and options accumulate.
	    	for(int i = 0; i < nodes.getLength(); i++) {
	    		Node node = nodes.item(i);
	    		Element element = (Element) node;
	    		
	    		//Només nodes de tipus element
	    		if(element.getNodeType() == Node.ELEMENT_NODE) {
	    			//Llista de nodes fills
	    			NodeList child = element.getChildNodes();
	    			
	    			// A list holding only whitespace, e.g. "<list>\n</list>", has one text child
	    			// and counts as empty; a single item or filter with no whitespace around it does
	    			// not. "<list/>" has 0 children and is marked not empty.
	    			if(child.getLength() == 1 && child.item(0).getNodeName().equals("#text")) {
	    				//A l'objecte a parsejar li posem un flag que diu que està buida
	    				this.xmlList.setListEmpty(true);
	    			}
	    			else {
	    				//A l'objecte a parsejar li posem un flag que diu que no és buida
	    				this.xmlList.setListEmpty(false);
	    				
	    				//Guardem l'atribut show de la llista
	    				this.xmlList.setShow(element.getAttribute("show"));
	    				
	    				// A bad child is skipped and the loop goes on. Options added before the
	    				// failure stay.
	    				for (int k = 0; k < child.getLength(); k++) {
		    				try {
		    					//Item del dins de la llista actual
			    				Node fillActual = child.item(k);
			    				//Agafem elements (descartem text)
			    				if(!fillActual.getNodeName().equals("#text")){
			    					Element elementFillActual = (Element) fillActual;
			    					
			    					//Mirem si el fill és un item o un filter
			    					if(elementFillActual.getNodeName().equals("filter"))
			    					{
			    						// Matches option elements at any depth under the filter.
			    						NodeList options = elementFillActual.getElementsByTagName("option");
						    			int id;
						    			String description;
						    			FilterOption fo;
						    			for(int opt = 0; opt < options.getLength(); opt++)
						    			{
						    				Node option = options.item(opt);
						    				Element optionElement =(Element) option;
						    				
						    				// A missing id gives "", throwing
						    				// NumberFormatException and dropping this filter's
						    				// later options.
						    				id = Integer.parseInt(optionElement.getAttribute("id"));
						    				description = optionElement.getTextContent();
						    				
						    				fo = new FilterOption();
						    				fo.setDescription(description);
						    				fo.setId(id);
						    				
						    				//Afegim el filter option a la llista
						    				this.xmlList.afegirFilterOption(fo);
						    			}
			    					}
			    					else if(elementFillActual.getNodeName().equals("item")) {
			    						//Parsejem l'item
			    						ListItem item = new ListItem();
			    						
			    						//Id
			    						int id = Integer.parseInt(elementFillActual.getAttribute("id"));
			    						//Detail
			    						boolean detail = Boolean.parseBoolean(elementFillActual.getAttribute("detail"));

			    						//Logo src
			    						NodeList nlLogo = elementFillActual.getElementsByTagName("logo");
			    						// A missing logo, name or description makes item(0) null.
			    						// The item is then dropped by the per-child catch.
			    						Node nodeLogo = nlLogo.item(0);
			    						Element elementLogo = (Element) nodeLogo;
			    						String logoSrc = elementLogo.getAttribute("src");
			    						
			    						//Logo alt
			    						String logoAlt = elementLogo.getAttribute("alt");
			    						
			    						//Name
			    						NodeList nlName = elementFillActual.getElementsByTagName("name");
			    						Node nodeName = nlName.item(0);
			    						Element elementName = (Element) nodeName;
			    						String name = elementName.getTextContent();
			    						
			    						//Description
			    						NodeList nlDescription = elementFillActual.getElementsByTagName("description");
			    						Node nodeDescription = nlDescription.item(0);
			    						Element elementDescription = (Element) nodeDescription;
			    						String description = elementDescription.getTextContent();
			    						
			    						//Value filter
			    						NodeList nlFilter = elementFillActual.getElementsByTagName("filter");
			    						// -1 stays when the item has no filter value.
			    						int idValueFilter = -1;
			    						
			    						// Only a missing filter or value is absorbed here. A
			    						// non-numeric value id drops the whole item.
			    						try{
			    							Node nodeFilter = nlFilter.item(0);
				    						Element elementFilter = (Element) nodeFilter;
				    						
				    						// The result is discarded, and getValue never throws.
				    						getValue("value", elementFilter);
				    						
				    						NodeList nlValue = elementFilter.getElementsByTagName("value");
				    						Node nodeValue = nlValue.item(0);
				    						Element elementValue = (Element) nodeValue;
				    						idValueFilter = Integer.parseInt(elementValue.getAttribute("id"));
			    						}
			    						catch(NullPointerException e){
			    							
			    						}
			    						
			    						
			    						item.setDescription(description);
			    						item.setDetail(detail);
			    						item.setId(id);
			    						item.setLogoAlt(logoAlt);
			    						item.setLogoSrc(logoSrc);
			    						item.setName(name);
			    						item.setFilteredBy(idValueFilter);
			    						
			    						
			    						//Afegim l'item a la llista
			    						this.xmlList.afegirItem(item);
			    					}
			    				}
		    				} catch (Exception e) {
		    					e.printStackTrace();
		    				}
		    			}
	    			}
	    		}
	    	}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/* GETTERS */
	
	public XMLList recuperarListParsejat(){
		return this.xmlList;
	}
	
	/**
	 * Returns the value of the first child of the first tag match, or null on any error.
	 */
	private static String getValue(String tag, Element element) {
		//Agafem el primer node; el node és un fill de tag. Per tant tenim un node i només un (index 0)...
		
		String value = null;
		try {
			Node node = element.getElementsByTagName(tag).item(0);
			
			//Agafem el fill, primer i únic, del node tag que volem. Ens el traiem pq només hi ha un
			node = node.getChildNodes().item(0);
			
			//Agafem el contingut del fill, que és del que es tracta
			value = node.getNodeValue();
		} catch (Exception e) {
		}
		
		return value;
	}
	
	private static int getValueInt(String tag, Element element) {
		//Agafem el primer node; el node és un fill de tag. Per tant tenim un node i només un (index 0)...
		
		String value = null;
		try {
			Node node = element.getElementsByTagName(tag).item(0);
			
			//Agafem el fill, primer i únic, del node tag que volem. Ens el traiem pq només hi ha un
			node = node.getChildNodes().item(0);
			
			//Agafem el contingut del fill, que és del que es tracta
			value = node.getNodeValue();
		} catch (Exception e) {
		}
		
		// If value is null, parseInt throws NumberFormatException.
		return Integer.parseInt(value);
	}

}
