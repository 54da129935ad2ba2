/*
 * Reads one module XML file from the app's files directory and turns each module element into an
 * XMLModule, stored in a map keyed by that element's index in document order. The constructor does
 * all the work: it builds the path, parses with DOM, reads the common fields through getValue,
 * getValueInt and getContent, then branches on the module's type to read text, gallery, document,
 * vcard or icon content. Reference, price, name and hidden galleries are read only for the first
 * module. Any exception that escapes a per-field try ends the loop, and the modules already stored
 * are kept; callers then fetch the map with recuperarModulesParsejats.
 */
package cat.jad.technal.parsersXML;

import android.content.Context;
import android.util.Log;

import cat.jad.technal.utils.AppUtils;

import java.io.File;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ParserModules {
	String rutaFinsSections;
	File contingut;
		
	HashMap<Integer,XMLModule> grupModules=new HashMap<Integer,XMLModule>(); 	//a on emmagatzemarem els mòduls de la section.
	
	private static final String FILENAME="filename";
	private static final String AVAILABLE="available";
	private static final  String ID="id";
	
	//Type -1 entenc que és la secció de les Icones	
	public ParserModules(Context c, String nomFileXML, String nomClient, boolean esModule, String paths) {
		
		String rutaFinsSections="/catalogPlayer/"+nomClient+"/xmls/"+paths;
		// For example, with client c1, paths s1, esModule true and file m.xml, the file read is
		// the files path followed by /catalogPlayer/c1/xmls/s1/modules/m.xml; with esModule false
		// the last folder is items instead.
		if (esModule){
			 contingut = new File(AppUtils.getFilesPath(c)+rutaFinsSections+"/modules/"+nomFileXML);
		}else {
			 contingut = new File(AppUtils.getFilesPath(c)+rutaFinsSections+"/items/"+nomFileXML);
		}
			
		try {
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			Document doc = dBuilder.parse(contingut);
			//optional, but recommended
			doc.getDocumentElement().normalize();
			// getElementsByTagName matches module elements at any depth, in document order, and
			// the loop index temp later becomes the map key, so keys run 0, 1, 2 in that order.
			NodeList nList = doc.getElementsByTagName("module");
			// Stays false only until the first module has passed the hidden-gallery block; from
			// then on reference, price, name and hidden galleries are skipped for every later
			// module.
			boolean primerCopFet=false;
			for (int temp = 0; temp < nList.getLength(); temp++) {
				XMLModule module=new XMLModule();	
				Node nNode = nList.item(temp);				
				Element eElement = (Element) nNode;
				
				
				if (eElement.getNodeType() == Node.ELEMENT_NODE) {
	
					//id modul.
					try{
					int id= Integer.parseInt(eElement.getAttribute("id"));
					module.setIdModule(id);
					}catch (Exception e){ }
					
					// Not wrapped in its own try: getValueInt throws when product_primary_id is
					// missing or not a plain integer, which jumps to the outer catch and stops
					// parsing of this and all later modules.
					module.setProductPrimaryId(getValueInt("product_primary_id",eElement));
					
					try{
					if(!primerCopFet)
					module.setReference(getValue("reference",eElement));
					}catch (Exception e){ }
					
					try{
					if(!primerCopFet)
						module.setPrice(getValue("price",eElement));
					}catch (Exception e){ }
					
					try{
					if(!primerCopFet)
						module.setName(getValue("name",eElement));
					}catch (Exception e){ }
										
					
					try{			
					if(!primerCopFet)
					{
						// Each gallery inside hidden-gallery becomes a HiddenGallery with one
						// ImatgeGaleria per img src. If hidden-gallery is absent, item(0) is null
						// and the next call throws; a gallery without a numeric id fails in
						// valueOf. In both cases the catch below ends the block, and galleries
						// added before that point stay on the module.
						NodeList nlPerDetectarHiddenGallery =eElement.getElementsByTagName("hidden-gallery");
						if (nlPerDetectarHiddenGallery!=null) {
							nNode = nlPerDetectarHiddenGallery.item(0);
							Element eElementHidden = (Element) nNode;
							
							NodeList nlHiddenGallery = eElementHidden.getElementsByTagName("gallery");
							
							for (int temp2 = 0; temp2 < nlHiddenGallery.getLength(); temp2++) {
								HiddenGallery hiddenGallery=new HiddenGallery();
								nNode = nlHiddenGallery.item(temp2);
								eElementHidden = (Element) nNode;
								int id = Integer.valueOf(eElementHidden.getAttribute("id"));
								hiddenGallery.setId(id);
								NodeList nlImg=eElementHidden.getElementsByTagName("img");
								for (int temp3=0;temp3<nlImg.getLength();temp3++){
									nNode = nlImg.item(temp3);
									eElementHidden = (Element) nNode;
									String src=eElementHidden.getAttribute("src");
									ImatgeGaleria imageHiddenGallery=new ImatgeGaleria();
									imageHiddenGallery.setSrc(src);
									hiddenGallery.addImage(imageHiddenGallery);
								}
								module.afegirHiddenGallery(hiddenGallery);
							}				
						}
					}
				}catch (Exception e){ }

					try{ 
					// Every module that reaches this line sets the flag, so only the module at
					// index 0 gets the first-module fields.
					primerCopFet=true;
					module.setLink(getValue("link",eElement));
					}catch (Exception e){ }
					
					// Each optional integer falls back to a default: getValueInt throws
					// NumberFormatException on a missing or non-numeric tag, and the catch stores
					// 0.
					try{ 
					module.setProductSectionId(getValueInt("product_section_id",eElement));
					}catch (Exception e){ 
						module.setProductSectionId(0);
					}
					
					try{ 
					module.setProductSectionItemId(getValueInt("product_section_item_id",eElement));
					}catch (Exception e){ 
						module.setProductSectionItemId(0);
					}
					
					try{
					// A module with no readable type gets -1, which selects the left-gallery and
					// icons branch below.
					module.setType(getValueInt("type",eElement)); 
					}catch (Exception e){
						module.setType(-1);
					}
					
					//hidden: el valor "1" marca el mòdul com a ocult.
					try{ 
						// getValue returns null when hidden is absent, so equals throws and the
						// catch leaves the module visible; only the exact text 1 hides it.
						String hidden=getValue("hidden",eElement);
						if(hidden.equals("1"))
							module.setHidden(true);
						else
							module.setHidden(false);
					}catch (Exception e){
						module.setHidden(false);
					}
					
					try{ 
					module.setPosition(getValueInt("position",eElement));
					}catch (Exception e){ 
						module.setPosition(0);
					}
					
					try{ 
					module.setAlign(getValueInt("align",eElement));
					}catch (Exception e){ 
						module.setAlign(0);
					}
					
					try{
						module.setRgba(getValue("rgba",eElement));
					}catch (Exception e){
						module.setRgba(null);
					}
					
					//aquí començem a llegir tot el contingut especific segons el tipus.
						module.setModuleName(getValue("name",eElement));
						module.setTypeName(eElement.getAttribute("name"));
						
						if (module.getType()==1){ //Text
							// getContent keeps all the nested text of content, not only its first
							// text node.
							module.setContent(getContent("content",eElement));
							try{
								NodeList nList2 = eElement.getElementsByTagName("url");
								nNode = nList2.item(0);
								// Reassigning eElement here and in the other branches does not
								// affect later modules, because each iteration takes a fresh
								// element from nList and put below uses only module.
								eElement = (Element) nNode;
								//Només es llegeix la url d'android.
								module.setUrl(eElement.getAttribute("android"));
							}catch (Exception e){ }
						}
						else if(module.getType()==2) { //Imatge
							NodeList nList2 = eElement.getElementsByTagName("gallery");
							nNode = nList2.item(0);
							eElement = (Element) nNode;
							// Walks the direct children of the first gallery, skipping whitespace
							// text and comments; each remaining child is cast to Element, and only
							// video and img children are stored, while other element names are
							// ignored.
							for (int temp2 = 0; temp2 < eElement.getChildNodes().getLength(); temp2++) {
								//Cada element de la galeria és una imatge o un vídeo.
								if (!eElement.getChildNodes().item(temp2).getNodeName().equals("#text")
										&& !eElement.getChildNodes().item(temp2).getNodeName()
												.equals("#comment")) {
								//Llegeixo els atributs opcionals de l'element.
								nNode=eElement.getChildNodes().item(temp2);
								Element eElementGaleria=(Element) nNode;
								// Defaults used when an attribute is absent: an empty available
								// and filename, and id 0.
								String available="";
								String filename="";
								int id=0;
								if (eElementGaleria.hasAttribute(AVAILABLE))
									available = eElementGaleria.getAttribute(AVAILABLE);
								if (eElementGaleria.hasAttribute(FILENAME))
									filename = eElementGaleria.getAttribute(FILENAME);
								if (eElementGaleria.hasAttribute(ID))
									id=Integer.parseInt(eElementGaleria.getAttribute(ID));
								// A video needs a numeric position attribute; without it parseInt
								// fails on the empty string, and the outer catch ends parsing of
								// all remaining modules.
								if (eElementGaleria.getNodeName().equals("video"))
									module.afegirVideoGaleria(id,eElementGaleria.getAttribute("thumb"), eElementGaleria.getAttribute("alt"),
											eElementGaleria.getAttribute("base"),
											Integer.parseInt(eElementGaleria.getAttribute("position")),available,filename);
								else if(eElementGaleria.getNodeName().equals("img"))
									module.afegirImatgeGaleria(id,eElementGaleria.getAttribute("src"),
										eElementGaleria.getAttribute("base"), eElementGaleria.getAttribute("alt"),available,filename);	
								}
						  }
						}
						else if(module.getType()==4) { //Copyright 
							NodeList nList2 = eElement.getElementsByTagName("vcard");
							nNode = nList2.item(0);
							eElement = (Element) nNode;
							NodeList nList3 = eElement.getElementsByTagName("logo");
							nNode = nList3.item(0);
							Element xEleElement = (Element) nNode;
							String src = xEleElement.getAttribute("src");
							String alt = xEleElement.getAttribute("alt");
							
							String name=getValue("name",eElement);
							
							NodeList nList4 = eElement.getElementsByTagName("location");
							nNode = nList4.item(0);
							xEleElement = (Element) nNode;
							String srcCopyright=xEleElement.getAttribute("src");
							String geocopyright=xEleElement.getAttribute("geo");
							
							String tel=getValue("tel",eElement);
							String fax=getValue("fax",eElement);
							String email=getValue("email",eElement);
							String web=getValue("web",eElement);
							String addr=getValue("addr",eElement);
							String descripcio=getValue("description",eElement);
												
							module.afegirVcard(src,alt,name,srcCopyright,geocopyright,tel,fax,email,web,addr,descripcio);
					    }
						else if (module.getType()==3){ //documents.
							
							try{
								// Reads attributes of the first name element; if it is missing,
								// the cast value is null, the call throws and the catch stores
								// null.
								String originalFilename=((Element) eElement.getElementsByTagName("name").item(0)).getAttribute("type"); //name fitxer originial si el seu usuari l'ha posat
								module.setNameType(originalFilename);	
							}catch (Exception e){
								module.setNameType(null);	
							}
							
							try{
								String thumb=((Element) eElement.getElementsByTagName("name").item(0)).getAttribute("thumb");
								module.setThumb(thumb);
							}catch (Exception e){
								module.setThumb(null);
							}
							
							NodeList nList2 = eElement.getElementsByTagName("docs");
							nNode = nList2.item(0);
							eElement = (Element) nNode;
							NodeList nList3 = eElement.getElementsByTagName("doc");

							// Each doc needs a numeric position attribute; the other attributes
							// pass through as strings, empty when absent.
							for (int temp3 = 0; temp3 < nList3.getLength(); temp3++) {
								nNode = nList3.item(temp3);
								eElement = (Element) nNode;
								String available="";
								if (eElement.hasAttribute(AVAILABLE))
									available = eElement.getAttribute(AVAILABLE);
								module.afegirDocument(eElement.getAttribute("name"),
										Integer.parseInt(eElement.getAttribute("position")),
										eElement.getAttribute("thumb")
										, eElement.getAttribute("src"),
										eElement.getAttribute("filename"),
										eElement.getAttribute("id"),
										eElement.getAttribute("extension"),available);
								
							}

						}
						else if(module.getType()==-1) { //Galeria esquerra i icones.
							
							// Left-gallery image sources come from the first gallery, then icon
							// sources come from the first icons element, whose align attribute
							// sets the icon position.
							NodeList nList2 = eElement.getElementsByTagName("gallery");
							nNode = nList2.item(0);
							Element xEleElement = (Element) nNode;
							NodeList nList3 = xEleElement.getElementsByTagName("img");
							
							for (int temp4 = 0; temp4 < nList3.getLength(); temp4++) {
								nNode = nList3.item(temp4);
								xEleElement= (Element) nNode;
								module.afegirImatgeEsquerra(xEleElement.getAttribute("src"));
			
							}
							
							NodeList nList4= eElement.getElementsByTagName("icons");
							nNode = nList4.item(0);
							xEleElement= (Element) nNode;
							
							try{
							module.setPosicioIcones(xEleElement.getAttribute("align"));
							}catch (Exception e){}
							
								NodeList nList5 = xEleElement.getElementsByTagName("img");
								for (int temp4 = 0; temp4 < nList5.getLength(); temp4++) {
									nNode = nList5.item(temp4);
									xEleElement= (Element) nNode;
									module.afegirIconaProducte(xEleElement.getAttribute("src"));
								}
						}
						//Afegim el new modul al hash.
					grupModules.put(temp,module);
				}
			}

		} catch (Exception e) {
			// Failures to open or parse the file land here too, leaving the map empty.
			e.printStackTrace();
			Log.d("debugging","El XML no te el format que m'esperava...");
		}
	}
	
	//Funció que retornarà els mòduls parsejats, just el que queda és retornar-los.
	public HashMap<Integer,XMLModule> recuperarModulesParsejats(){
		// Returns the field itself, so the caller shares the map the constructor built; it is
		// empty when the file could not be parsed.
		return grupModules;
	}
	
	/**
	 * Returns the value of the first child of the first matching descendant, which is its text
	 * when the element starts with text. A missing or empty tag makes a call on null throw, and
	 * that is reported as null; an element whose first child is another element also yields null.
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

	/**
	 * Unlike getValue, a missing tag is not absorbed here: Integer.parseInt(null) throws
	 * NumberFormatException, as does text with spaces such as " 5", and callers catch it to apply
	 * their own defaults.
	 */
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
		return Integer.parseInt(value);
	}
	//Retorna el text del mòdul.
	private static String getContent(String tag, Element element) {
		Node nodes;
		String value = null;
		try {
			nodes = element.getElementsByTagName(tag).item(0);
			value = nodes.getTextContent();	
			}catch(Exception e)
			{
				value=null;
			}
		return value;
	}

}
