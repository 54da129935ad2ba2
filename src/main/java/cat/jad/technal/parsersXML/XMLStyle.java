/*
 * Holds one set of visual style values as plain strings, grouped by screen area: default text, top
 * bar, covers, family bar, search bar and content titles. It also holds a map of XMLProductSkin
 * objects keyed by an integer type. Values come in through the setters and afegirProductSkin. They
 * go out through the getters, recuperarProductSkin, toString and a method that writes each skin to
 * the Android debug log. The skin map is the only state those methods share, and every one of them
 * reads it directly, so it must not be null when they are called.
 */
package cat.jad.technal.parsersXML;

import android.util.Log;

import java.util.HashMap;

/**
 * Mutable holder with no constructor logic: a new instance has every string null and an empty skin
 * map, so callers must set what they need before reading it back.
 */
public class XMLStyle {
	/**
	 * Each string field keeps exactly what its setter received. Nothing is trimmed, parsed or
	 * defaulted, so a getter returns null for any property that was never set.
	 */
	private String defaultTextColor;
	private String defaultFontSize;
	private String defaultFontFamily;
	/**
	 * Sizes and weights are strings like the colours, so units or keywords pass through unchanged;
	 * no numeric conversion happens in this class.
	 */
	private String defaultFontWeight;
	
	//TopBar atributes 
	private String topBarBgColor;
	/**
	 * Icon colour and active-icon value are independent fields; nothing here derives one from the
	 * other.
	 */
	private String topBarIconColor;
	private String topBarIconActive;
	private String topBarHrColor;
	
	//Covers Background
	private String coversBgCoverImage;
	/**
	 * An image and a colour are stored side by side for each cover, and this class never chooses
	 * between them.
	 */
	private String coversBgCoverColor;
	private String coversBgCover2Imatge;
	private String coversBgCover2Color;
	
	//Family Bar
	private String familyBarBgColor;
	private String familyBarH1Color;
	private String familyBarH1FontSize;
	private String familyBarH1FontFamily;
	private String familyBarH1FontWeight;
	/**
	 * The uppercase settings are strings too, so turning them into a true or false decision is
	 * left to whoever reads them.
	 */
	private String familyBarH1Uppercase;
	private String familyBarH2Color;
	private String familyBarH2FontSize;
	private String familyBarH2FontFamily;
	private String familyBarH2FontWeight;
	private String familyBarH2Uppercase;
	
	//Search Bar
	private String searchBarBgColor;
	private String searchBarH1Color;
	private String searchBarH1FontSize;
	private String searchBarH1FontFamily;
	private String searchBarH1FontWeight;
	private String searchBarH2Color;
	private String searchBarH2FontSize;
	private String searchBarH2FontFamily;
	private String searchBarH2FontWeight;
	private String searchBarHrColor;
	/**
	 * The search bar button has its own border, background, text colour and font values, separate
	 * from the search bar headings above.
	 */
	private String searchBarButtonBorderColor;
	private String searchBarButtonBgColor;
	private String searchBarButtonColor;
	private String searchBarButtonFontSize;
	private String searchBarButtonFontFamily;
	private String searchBarButtonFontWeight;
	
	//H1 Titols
	private String contentH1Color;
	private String contentH1FontSize;
	private String contentH1FontFamily;
	private String contentH1FontWeight;
	/**
	 * The content background sits with the content title fields but is set and read on its own.
	 */
	private String contentBgColor;
	
	//Product Skins
	private HashMap<Integer, XMLProductSkin> productSkins = new HashMap<Integer, XMLProductSkin>();

	/**
	 * Every getter and setter pair from here on is a direct read or write of one field; none
	 * validates the value or touches the skin map.
	 */
	public String getDefaultTextColor() {
		return defaultTextColor;
	}
	
	

	public void setDefaultTextColor(String defaultTextColor) {
		this.defaultTextColor = defaultTextColor;
	}

	public String getDefaultFontSize() {
		return defaultFontSize;
	}

	public void setDefaultFontSize(String defaultFontSize) {
		this.defaultFontSize = defaultFontSize;
	}

	public String getDefaultFontFamily() {
		return defaultFontFamily;
	}

	public void setDefaultFontFamily(String defaultFontFamily) {
		this.defaultFontFamily = defaultFontFamily;
	}

	public String getDefaultFontWeight() {
		return defaultFontWeight;
	}

	public void setDefaultFontWeight(String defaultFontWeight) {
		this.defaultFontWeight = defaultFontWeight;
	}

	public String getTopBarBgColor() {
		return topBarBgColor;
	}

	public void setTopBarBgColor(String topBarBgColor) {
		this.topBarBgColor = topBarBgColor;
	}

	public String getTopBarIconColor() {
		return topBarIconColor;
	}

	public void setTopBarIconColor(String topBarIconColor) {
		this.topBarIconColor = topBarIconColor;
	}

	public String getTopBarIconActive() {
		return topBarIconActive;
	}

	public void setTopBarIconActive(String topBarIconActive) {
		this.topBarIconActive = topBarIconActive;
	}

	public String getTopBarHrColor() {
		return topBarHrColor;
	}

	public void setTopBarHrColor(String topBarHrColor) {
		this.topBarHrColor = topBarHrColor;
	}

	public String getCoversBgCoverImage() {
		return coversBgCoverImage;
	}

	public void setCoversBgCoverImage(String coversBgCoverImage) {
		this.coversBgCoverImage = coversBgCoverImage;
	}

	public String getCoversBgCoverColor() {
		return coversBgCoverColor;
	}

	public void setCoversBgCoverColor(String coversBgCoverColor) {
		this.coversBgCoverColor = coversBgCoverColor;
	}

	public String getCoversBgCover2Imatge() {
		return coversBgCover2Imatge;
	}

	public void setCoversBgCover2Imatge(String coversBgCover2Imatge) {
		this.coversBgCover2Imatge = coversBgCover2Imatge;
	}

	public String getCoversBgCover2Color() {
		return coversBgCover2Color;
	}

	public void setCoversBgCover2Color(String coversBgCover2Color) {
		this.coversBgCover2Color = coversBgCover2Color;
	}

	public String getFamilyBarBgColor() {
		return familyBarBgColor;
	}

	public void setFamilyBarBgColor(String familyBarBgColor) {
		this.familyBarBgColor = familyBarBgColor;
	}

	public String getFamilyBarH1Color() {
		return familyBarH1Color;
	}

	public void setFamilyBarH1Color(String familyBarH1Color) {
		this.familyBarH1Color = familyBarH1Color;
	}

	public String getFamilyBarH1FontSize() {
		return familyBarH1FontSize;
	}

	public void setFamilyBarH1FontSize(String familyBarH1FontSize) {
		this.familyBarH1FontSize = familyBarH1FontSize;
	}

	public String getFamilyBarH1FontFamily() {
		return familyBarH1FontFamily;
	}

	public void setFamilyBarH1FontFamily(String familyBarH1FontFamily) {
		this.familyBarH1FontFamily = familyBarH1FontFamily;
	}

	public String getFamilyBarH1FontWeight() {
		return familyBarH1FontWeight;
	}

	public void setFamilyBarH1FontWeight(String familyBarH1FontWeight) {
		this.familyBarH1FontWeight = familyBarH1FontWeight;
	}

	public String getFamilyBarH1Uppercase() {
		return familyBarH1Uppercase;
	}

	public void setFamilyBarH1Uppercase(String familyBarH1Uppercase) {
		this.familyBarH1Uppercase = familyBarH1Uppercase;
	}

	public String getFamilyBarH2Color() {
		return familyBarH2Color;
	}

	public void setFamilyBarH2Color(String familyBarH2Color) {
		this.familyBarH2Color = familyBarH2Color;
	}

	public String getFamilyBarH2FontSize() {
		return familyBarH2FontSize;
	}

	public void setFamilyBarH2FontSize(String familyBarH2FontSize) {
		this.familyBarH2FontSize = familyBarH2FontSize;
	}

	public String getFamilyBarH2FontFamily() {
		return familyBarH2FontFamily;
	}

	public void setFamilyBarH2FontFamily(String familyBarH2FontFamily) {
		this.familyBarH2FontFamily = familyBarH2FontFamily;
	}

	public String getFamilyBarH2FontWeight() {
		return familyBarH2FontWeight;
	}

	public void setFamilyBarH2FontWeight(String familyBarH2FontWeight) {
		this.familyBarH2FontWeight = familyBarH2FontWeight;
	}

	public String getFamilyBarH2Uppercase() {
		return familyBarH2Uppercase;
	}

	public void setFamilyBarH2Uppercase(String familyBarH2Uppercase) {
		this.familyBarH2Uppercase = familyBarH2Uppercase;
	}

	public String getSearchBarBgColor() {
		return searchBarBgColor;
	}

	public void setSearchBarBgColor(String searchBarBgColor) {
		this.searchBarBgColor = searchBarBgColor;
	}

	public String getSearchBarH1Color() {
		return searchBarH1Color;
	}

	public void setSearchBarH1Color(String searchBarH1Color) {
		this.searchBarH1Color = searchBarH1Color;
	}

	public String getSearchBarH1FontSize() {
		return searchBarH1FontSize;
	}

	public void setSearchBarH1FontSize(String searchBarH1FontSize) {
		this.searchBarH1FontSize = searchBarH1FontSize;
	}

	public String getSearchBarH1FontFamily() {
		return searchBarH1FontFamily;
	}

	public void setSearchBarH1FontFamily(String searchBarH1FontFamily) {
		this.searchBarH1FontFamily = searchBarH1FontFamily;
	}

	public String getSearchBarH1FontWeight() {
		return searchBarH1FontWeight;
	}

	public void setSearchBarH1FontWeight(String searchBarH1FontWeight) {
		this.searchBarH1FontWeight = searchBarH1FontWeight;
	}

	public String getSearchBarH2Color() {
		return searchBarH2Color;
	}

	public void setSearchBarH2Color(String searchBarH2Color) {
		this.searchBarH2Color = searchBarH2Color;
	}

	public String getSearchBarH2FontSize() {
		return searchBarH2FontSize;
	}

	public void setSearchBarH2FontSize(String searchBarH2FontSize) {
		this.searchBarH2FontSize = searchBarH2FontSize;
	}

	public String getSearchBarH2FontFamily() {
		return searchBarH2FontFamily;
	}

	public void setSearchBarH2FontFamily(String searchBarH2FontFamily) {
		this.searchBarH2FontFamily = searchBarH2FontFamily;
	}

	public String getSearchBarH2FontWeight() {
		return searchBarH2FontWeight;
	}

	public void setSearchBarH2FontWeight(String searchBarH2FontWeight) {
		this.searchBarH2FontWeight = searchBarH2FontWeight;
	}

	public String getSearchBarHrColor() {
		return searchBarHrColor;
	}

	public void setSearchBarHrColor(String searchBarHrColor) {
		this.searchBarHrColor = searchBarHrColor;
	}

	public String getSearchBarButtonBorderColor() {
		return searchBarButtonBorderColor;
	}

	public void setSearchBarButtonBorderColor(String searchBarButtonBorderColor) {
		this.searchBarButtonBorderColor = searchBarButtonBorderColor;
	}

	public String getSearchBarButtonBgColor() {
		return searchBarButtonBgColor;
	}

	public void setSearchBarButtonBgColor(String searchBarButtonBgColor) {
		this.searchBarButtonBgColor = searchBarButtonBgColor;
	}

	public String getSearchBarButtonColor() {
		return searchBarButtonColor;
	}

	public void setSearchBarButtonColor(String searchBarButtonColor) {
		this.searchBarButtonColor = searchBarButtonColor;
	}

	public String getSearchBarButtonFontSize() {
		return searchBarButtonFontSize;
	}

	public void setSearchBarButtonFontSize(String searchBarButtonFontSize) {
		this.searchBarButtonFontSize = searchBarButtonFontSize;
	}

	public String getSearchBarButtonFontFamily() {
		return searchBarButtonFontFamily;
	}

	public void setSearchBarButtonFontFamily(String searchBarButtonFontFamily) {
		this.searchBarButtonFontFamily = searchBarButtonFontFamily;
	}

	public String getSearchBarButtonFontWeight() {
		return searchBarButtonFontWeight;
	}

	public void setSearchBarButtonFontWeight(String searchBarButtonFontWeight) {
		this.searchBarButtonFontWeight = searchBarButtonFontWeight;
	}

	public String getContentH1Color() {
		return contentH1Color;
	}

	public void setContentH1Color(String contentH1Color) {
		this.contentH1Color = contentH1Color;
	}

	public String getContentH1FontSize() {
		return contentH1FontSize;
	}

	public void setContentH1FontSize(String contentH1FontSize) {
		this.contentH1FontSize = contentH1FontSize;
	}

	public String getContentH1FontFamily() {
		return contentH1FontFamily;
	}

	public void setContentH1FontFamily(String contentH1FontFamily) {
		this.contentH1FontFamily = contentH1FontFamily;
	}

	public String getContentH1FontWeight() {
		return contentH1FontWeight;
	}

	public void setContentH1FontWeight(String contentH1FontWeight) {
		this.contentH1FontWeight = contentH1FontWeight;
	}

	public String getContentBgColor() {
		return contentBgColor;
	}

	public void setContentBgColor(String contentBgColor) {
		this.contentBgColor = contentBgColor;
	}

	/**
	 * Returns the live map, not a copy. Entries a caller adds or removes through it are seen by
	 * afegirProductSkin, recuperarProductSkin, toString and the logging method.
	 */
	public HashMap<Integer, XMLProductSkin> getProductSkins() {
		return productSkins;
	}

	/**
	 * Replaces the map reference outright, dropping any skins added before. Passing null makes
	 * afegirProductSkin, recuperarProductSkin, toString and imprimeixElsProductSkins throw
	 * NullPointerException the next time they run, since each reads the map without a null check.
	 */
	public void setProductSkins(HashMap<Integer, XMLProductSkin> productSkins) {
		this.productSkins = productSkins;
	}

	/**
	 * Produces one long summary: a bracketed field list first, then the toString of each stored
	 * skin appended directly after the closing bracket with no separator.
	 */
	@Override
	public String toString() {
		String sortida;
		// The default, top bar, cover and family bar values appear twice, once read from the
		// fields and once through their getters, which return the same values. The hashCode and
		// super.toString parts come from Object, so two instances with equal values still print
		// different identity text.
		sortida = "XMLStyle [defaultTextColor=" + defaultTextColor + ", defaultFontSize=" + defaultFontSize
				+ ", defaultFontFamily=" + defaultFontFamily + ", defaultFontWeight=" + defaultFontWeight
				+ ", topBarBgColor=" + topBarBgColor + ", topBarIconColor=" + topBarIconColor + ", topBarIconActive="
				+ topBarIconActive + ", topBarHrColor=" + topBarHrColor + ", coversBgCoverImage=" + coversBgCoverImage
				+ ", coversBgCoverColor=" + coversBgCoverColor + ", coversBgCover2Imatge=" + coversBgCover2Imatge
				+ ", coversBgCover2Color=" + coversBgCover2Color + ", familyBarBgColor=" + familyBarBgColor
				+ ", familyBarH1Color=" + familyBarH1Color + ", familyBarH1FontSize=" + familyBarH1FontSize
				+ ", familyBarH1FontFamily=" + familyBarH1FontFamily + ", familyBarH1FontWeight=" + familyBarH1FontWeight
				+ ", familyBarH1Uppercase=" + familyBarH1Uppercase + ", familyBarH2Color=" + familyBarH2Color
				+ ", familyBarH2FontSize=" + familyBarH2FontSize + ", familyBarH2FontFamily=" + familyBarH2FontFamily
				+ ", familyBarH2FontWeight=" + familyBarH2FontWeight + ", familyBarH2Uppercase=" + familyBarH2Uppercase
				+ ", getDefaultTextColor()=" + getDefaultTextColor() + ", getDefaultFontSize()=" + getDefaultFontSize()
				+ ", getDefaultFontFamily()=" + getDefaultFontFamily() + ", getDefaultFontWeight()="
				+ getDefaultFontWeight() + ", getTopBarBgColor()=" + getTopBarBgColor() + ", getTopBarIconColor()="
				+ getTopBarIconColor() + ", getTopBarIconActive()=" + getTopBarIconActive() + ", getTopBarHrColor()="
				+ getTopBarHrColor() + ", getCoversBgCoverImage()=" + getCoversBgCoverImage()
				+ ", getCoversBgCoverColor()=" + getCoversBgCoverColor() + ", getCoversBgCover2Imatge()="
				+ getCoversBgCover2Imatge() + ", getCoversBgCover2Color()=" + getCoversBgCover2Color()
				+ ", getFamilyBarBgColor()=" + getFamilyBarBgColor() + ", getFamilyBarH1Color()="
				+ getFamilyBarH1Color() + ", getFamilyBarH1FontSize()=" + getFamilyBarH1FontSize()
				+ ", getFamilyBarH1FontFamily()=" + getFamilyBarH1FontFamily() + ", getFamilyBarH1FontWeight()="
				+ getFamilyBarH1FontWeight() + ", getFamilyBarH1Uppercase()=" + getFamilyBarH1Uppercase()
				+ ", getFamilyBarH2Color()=" + getFamilyBarH2Color() + ", getFamilyBarH2FontSize()="
				+ getFamilyBarH2FontSize() + ", getFamilyBarH2FontFamily()=" + getFamilyBarH2FontFamily()
				+ ", getFamilyBarH2FontWeight()=" + getFamilyBarH2FontWeight() + ", getFamilyBarH2Uppercase()="
				+ getFamilyBarH2Uppercase() + ", getClass()=" + getClass() + ", hashCode()=" + hashCode()
				+ ", toString()=" + super.toString() + "]";
		
		// Visits every stored skin type, whatever its number.
		for (Integer i : this.productSkins.keySet()){
			// The try wraps only the per-skin work, so a failing skin is reported and skipped
			// while the rest are still appended. For example, a null value stored under some key
			// throws NullPointerException on its toString call.
			try {
				// Reading by the key just taken from keySet always finds an entry, but that entry
				// may itself be null if null was put through the live map.
				XMLProductSkin skinActual = this.productSkins.get(i);
				// With skins stored under types 3 and 7, the result is the field list followed by
				// both skin strings. They come in whatever order the HashMap yields its keys,
				// which need not be 3 then 7.
				sortida += skinActual.toString();	
			}
			catch (Exception e) {
				// Prints the stack trace to standard error and leaves sortida as it was before the
				// failing skin, so that skin simply does not appear in the output.
				e.printStackTrace();
			}
		}
		// Any exception thrown outside the loop's try, such as a null map on keySet, escapes
		// toString instead of being caught.
		return sortida;
	}

	/* Mètode que afegeix un nou objecte XMLProductSkin al HashMap dels product skins, indexat pel seu tipus */
	public void afegirProductSkin (XMLProductSkin productAfegir) {
		// Keys each skin by its own type. A second skin with the same type replaces the first, so
		// at most one skin per type is held, and the last one added wins.
		this.productSkins.put(new Integer(productAfegir.getType()), productAfegir);
	}
	
	/* Mètode que retorna del HashMap de product skins el que coincideix amb el Integer especificat */
	public XMLProductSkin recuperarProductSkin (int productSkinType) {
		XMLProductSkin sortida;
		
		// HashMap matches Integer keys by numeric value, so a freshly boxed Integer for the same
		// number finds the entry stored by afegirProductSkin. A type with no skin gives null,
		// which callers must check before use.
		sortida = this.productSkins.get(new Integer(productSkinType));
		
		// Returns the stored object itself, so changes the caller makes to it also show up in
		// later toString and logging output.
		return sortida;
	}
	
	/** Per debug, mètode que imprimeix el contingut del HashMap que conté els XMLProductSkin*/
	public void imprimeixElsProductSkins () {
		// Same walk over the stored skin types as toString.
		for (Integer i : this.productSkins.keySet())
			Log.d("debugging", this.productSkins.get(i).toString());
	}

}
