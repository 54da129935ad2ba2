/*
 * Holds a named set of DocumentPersonalitzat objects keyed by integer, plus a thumbnail Uri. The
 * map starts empty. getDocuments returns the same map object, so a caller's changes show up here.
 */
package cat.jad.technal.parsersXML;

import android.net.Uri;

import java.util.HashMap;

public class ContenidorDocuments {
	
	HashMap<Integer, DocumentPersonalitzat> documents;
	String nomDocuments;
	
	Uri uriThumbnail;
	
	public ContenidorDocuments()
	{
		documents = new HashMap<Integer, DocumentPersonalitzat>();
	}

	/* Getters & Setters */
	
	public Uri getUriThumbnail() {
		return uriThumbnail;
	}

	public void setUriThumbnail(Uri uriThumbnail) {
		this.uriThumbnail = uriThumbnail;
	}

	public String getNomDocuments() {
		return nomDocuments;
	}

	public void setNomDocuments(String nomDocuments) {
		this.nomDocuments = nomDocuments;
	}

	public HashMap<Integer, DocumentPersonalitzat> getDocuments() {
		return documents;
	}

	public void setDocuments(HashMap<Integer, DocumentPersonalitzat> documents) {
		this.documents = documents;
	}
}
