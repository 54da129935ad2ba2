/*
 * Holds one set of display-styling values as a plain mutable bean: layout widths, default heading
 * and body text styling, background colours or images for named page regions, and an integer type.
 * Each styling value is kept as a raw String exactly as passed to its setter. Nothing here parses,
 * validates or defaults these values, so an unset value stays null and type starts at 0. Callers
 * fill the object through the setters, or, within this package, by assigning the fields directly.
 * They read it back through the matching getters, and toString renders most of the state as one
 * line.
 */
package cat.jad.technal.parsersXML;

/**
 * No constructor is declared, so the implicit no-argument one creates an instance with every field
 * unset; nothing here requires any value to be filled in, so anyone reading a getter must expect
 * null.
 */
public class XMLProductSkin {	
	/**
	 * These fields and all the ones below have no access modifier, so any class in this package
	 * can read or overwrite them without going through the setters; logic added to a setter
	 * therefore does not cover every write path.
	 */
	String layoutDimensionPhotoWidth;
	String layoutDimensionContentWidth;
	
	/**
	 * Default styling is grouped per element (H1, H2, H3 and body text), each with colour, size,
	 * family and weight, and the headings also carry an upper-case setting; that setting is a
	 * String too, so any true/false meaning is up to whoever reads it.
	 */
	String defaultH3Color;
	String defaultH3FontSize;
	String defaultH3FontFamily;
	String defaultH3FontWeight;
	String defaultH3UpperCase;
	String defaultTextColor;
	String defaultTextFontSize;
	String defaultTextFontFamily;
	String defaultTextFontWeight;
	String defaultBgColor;
	String defaultH1Color;
	String defaultH1FontSize;
	String defaultH1FontFamily;
	String defaultH1FontWeight;
	String defaultH1UpperCase;
	String defaultH2Color;
	String defaultH2FontSize;
	String defaultH2FontFamily;
	String defaultH2FontWeight;
	String defaultH2UpperCase;
	/**
	 * Region fields come in colour/image pairs for the top, content, top menu, menu items,
	 * gallery, list and document areas; a pair can have both, one or neither set, and this class
	 * does not decide which one takes effect.
	 */
	String topBgColor;
	String topBgImage;
	String contentBgColor;
	String contentBgImage;
	String menuTopBgColor;
	String menuTopBgImage;
	String menuItemsBgColor;
	String menuItemsBgImage;
	/**
	 * Menu items add a border colour and a selected-state background colour on top of their
	 * colour/image pair; unlike the list's selected state, the menu's selected state has no image
	 * field of its own.
	 */
	String menuItemsBorderColor;
	String menuItemsSelectedBgColor;
	String galleryBgColor;
	String galleryBgImage;
	String listBgColor;
	String listBgImage;
	/**
	 * listHr is the one list setting outside the colour/image pattern, and it is stored like the
	 * rest as an uninterpreted String.
	 */
	String listHr;
	String listSelectedBgColor;
	String listSelectedBgImage;
	String docBgColor;
	String docBgImage;	
	
	/**
	 * The only non-String field: as a primitive int it can never be null and reads 0 until setType
	 * is called, so an untouched instance cannot be told apart from one given setType(0).
	 */
	int type;
	
	/**
	 * Each getter returns the stored reference as is, and each setter replaces it, null included,
	 * with no copying or change notification; every accessor pair below follows this same pattern.
	 */
	public String getLayoutDimensionPhotoWidth() {
		return layoutDimensionPhotoWidth;
	}
	public void setLayoutDimensionPhotoWidth(String layoutDimensionPhotoWidth) {
		this.layoutDimensionPhotoWidth = layoutDimensionPhotoWidth;
	}
	public String getLayoutDimensionContentWidth() {
		return layoutDimensionContentWidth;
	}
	public void setLayoutDimensionContentWidth(String layoutDimensionContentWidth) {
		this.layoutDimensionContentWidth = layoutDimensionContentWidth;
	}
	public String getDefaultH3Color() {
		return defaultH3Color;
	}
	public void setDefaultH3Color(String defaultH3Color) {
		this.defaultH3Color = defaultH3Color;
	}
	public String getDefaultH3FontSize() {
		return defaultH3FontSize;
	}
	public void setDefaultH3FontSize(String defaultH3FontSize) {
		this.defaultH3FontSize = defaultH3FontSize;
	}
	public String getDefaultH3FontFamily() {
		return defaultH3FontFamily;
	}
	public void setDefaultH3FontFamily(String defaultH3FontFamily) {
		this.defaultH3FontFamily = defaultH3FontFamily;
	}
	public String getDefaultH3FontWeight() {
		return defaultH3FontWeight;
	}
	public void setDefaultH3FontWeight(String defaultH3FontWeight) {
		this.defaultH3FontWeight = defaultH3FontWeight;
	}
	public String getDefaultH3UpperCase() {
		return defaultH3UpperCase;
	}
	public void setDefaultH3UpperCase(String defaultH3UpperCase) {
		this.defaultH3UpperCase = defaultH3UpperCase;
	}
	public String getDefaultTextColor() {
		return defaultTextColor;
	}
	public void setDefaultTextColor(String defaultTextColor) {
		this.defaultTextColor = defaultTextColor;
	}
	public String getDefaultTextFontSize() {
		return defaultTextFontSize;
	}
	public void setDefaultTextFontSize(String defaultTextFontSize) {
		this.defaultTextFontSize = defaultTextFontSize;
	}
	public String getDefaultTextFontFamily() {
		return defaultTextFontFamily;
	}
	public void setDefaultTextFontFamily(String defaultTextFontFamily) {
		this.defaultTextFontFamily = defaultTextFontFamily;
	}
	public String getDefaultTextFontWeight() {
		return defaultTextFontWeight;
	}
	public void setDefaultTextFontWeight(String defaultTextFontWeight) {
		this.defaultTextFontWeight = defaultTextFontWeight;
	}
	public String getDefaultBgColor() {
		return defaultBgColor;
	}
	public void setDefaultBgColor(String defaultBgColor) {
		this.defaultBgColor = defaultBgColor;
	}
	public String getDefaultH1Color() {
		return defaultH1Color;
	}
	public void setDefaultH1Color(String defaultH1Color) {
		this.defaultH1Color = defaultH1Color;
	}
	public String getDefaultH1FontSize() {
		return defaultH1FontSize;
	}
	public void setDefaultH1FontSize(String defaultH1FontSize) {
		this.defaultH1FontSize = defaultH1FontSize;
	}
	public String getDefaultH1FontFamily() {
		return defaultH1FontFamily;
	}
	public void setDefaultH1FontFamily(String defaultH1FontFamily) {
		this.defaultH1FontFamily = defaultH1FontFamily;
	}
	public String getDefaultH1FontWeight() {
		return defaultH1FontWeight;
	}
	public void setDefaultH1FontWeight(String defaultH1FontWeight) {
		this.defaultH1FontWeight = defaultH1FontWeight;
	}
	public String getDefaultH1UpperCase() {
		return defaultH1UpperCase;
	}
	public void setDefaultH1UpperCase(String defaultH1UpperCase) {
		this.defaultH1UpperCase = defaultH1UpperCase;
	}
	public String getDefaultH2Color() {
		return defaultH2Color;
	}
	public void setDefaultH2Color(String defaultH2Color) {
		this.defaultH2Color = defaultH2Color;
	}
	public String getDefaultH2FontSize() {
		return defaultH2FontSize;
	}
	public void setDefaultH2FontSize(String defaultH2FontSize) {
		this.defaultH2FontSize = defaultH2FontSize;
	}
	public String getDefaultH2FontFamily() {
		return defaultH2FontFamily;
	}
	public void setDefaultH2FontFamily(String defaultH2FontFamily) {
		this.defaultH2FontFamily = defaultH2FontFamily;
	}
	public String getDefaultH2FontWeight() {
		return defaultH2FontWeight;
	}
	public void setDefaultH2FontWeight(String defaultH2FontWeight) {
		this.defaultH2FontWeight = defaultH2FontWeight;
	}
	public String getDefaultH2UpperCase() {
		return defaultH2UpperCase;
	}
	public void setDefaultH2UpperCase(String defaultH2UpperCase) {
		this.defaultH2UpperCase = defaultH2UpperCase;
	}
	public String getMenuItemsBorderColor() {
		return menuItemsBorderColor;
	}
	public void setMenuItemsBorderColor(String menuItemsBorderColor) {
		this.menuItemsBorderColor = menuItemsBorderColor;
	}
	public String getMenuItemsSelectedBgColor() {
		return menuItemsSelectedBgColor;
	}
	public void setMenuItemsSelectedBgColor(String menuItemsSelectedBgColor) {
		this.menuItemsSelectedBgColor = menuItemsSelectedBgColor;
	}
	public String getListSelectedBgColor() {
		return listSelectedBgColor;
	}
	public void setListSelectedBgColor(String listSelectedBgColor) {
		this.listSelectedBgColor = listSelectedBgColor;
	}
	public String getListSelectedBgImage() {
		return listSelectedBgImage;
	}
	public void setListSelectedBgImage(String listSelectedBgImage) {
		this.listSelectedBgImage = listSelectedBgImage;
	}	
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getTopBgColor() {
		return topBgColor;
	}
	public void setTopBgColor(String topBgColor) {
		this.topBgColor = topBgColor;
	}
	public String getTopBgImage() {
		return topBgImage;
	}
	public void setTopBgImage(String topBgImage) {
		this.topBgImage = topBgImage;
	}
	public String getContentBgColor() {
		return contentBgColor;
	}
	public void setContentBgColor(String contentBgColor) {
		this.contentBgColor = contentBgColor;
	}
	public String getContentBgImage() {
		return contentBgImage;
	}
	public void setContentBgImage(String contentBgImage) {
		this.contentBgImage = contentBgImage;
	}
	public String getMenuTopBgColor() {
		return menuTopBgColor;
	}
	public void setMenuTopBgColor(String menuTopBgColor) {
		this.menuTopBgColor = menuTopBgColor;
	}
	public String getMenuTopBgImage() {
		return menuTopBgImage;
	}
	public void setMenuTopBgImage(String menuTopBgImage) {
		this.menuTopBgImage = menuTopBgImage;
	}
	public String getMenuItemsBgColor() {
		return menuItemsBgColor;
	}
	public void setMenuItemsBgColor(String menuItemsBgColor) {
		this.menuItemsBgColor = menuItemsBgColor;
	}
	public String getMenuItemsBgImage() {
		return menuItemsBgImage;
	}
	public void setMenuItemsBgImage(String menuItemsBgImage) {
		this.menuItemsBgImage = menuItemsBgImage;
	}
	public String getGalleryBgColor() {
		return galleryBgColor;
	}
	public void setGalleryBgColor(String galleryBgColor) {
		this.galleryBgColor = galleryBgColor;
	}
	public String getGalleryBgImage() {
		return galleryBgImage;
	}
	public void setGalleryBgImage(String galleryBgImage) {
		this.galleryBgImage = galleryBgImage;
	}
	public String getListBgColor() {
		return listBgColor;
	}
	public void setListBgColor(String listBgColor) {
		this.listBgColor = listBgColor;
	}
	public String getListBgImage() {
		return listBgImage;
	}
	public void setListBgImage(String listBgImage) {
		this.listBgImage = listBgImage;
	}
	public String getListHr() {
		return listHr;
	}
	public void setListHr(String listHr) {
		this.listHr = listHr;
	}
	public String getDocBgColor() {
		return docBgColor;
	}
	public void setDocBgColor(String docBgColor) {
		this.docBgColor = docBgColor;
	}
	public String getDocBgImage() {
		return docBgImage;
	}
	public void setDocBgImage(String docBgImage) {
		this.docBgImage = docBgImage;
	}
	/**
	 * Builds the text by string concatenation, which prints a null field as the word null, so an
	 * unset value shows up as, for example, topBgImage=null rather than being left out.
	 */
	@Override
	public String toString() {
		// The order starts with type, then the body text, background, H1 and H2 defaults, then the
		// region fields; the two layout widths and the H3 fields are not included, so they appear
		// in this output only if they are added here.
		return "XMLProductSkin [type=" + type + ", defaultTextColor=" + defaultTextColor + ", defaultTextFontSize=" + defaultTextFontSize + ", defaultTextFontFamily=" + defaultTextFontFamily
				+ ", defaultTextFontWeight=" + defaultTextFontWeight + ", defaultBgColor=" + defaultBgColor + ", defaultH1Color=" + defaultH1Color + ", defaultH1FontSize=" + defaultH1FontSize + ", defaultH1FontFamily="
				+ defaultH1FontFamily + ", defaultH1FontWeight=" + defaultH1FontWeight + ", defaultH1UpperCase=" + defaultH1UpperCase + ", defaultH2Color=" + defaultH2Color + ", defaultH2FontSize=" + defaultH2FontSize
				+ ", defaultH2FontFamily=" + defaultH2FontFamily + ", defaultH2FontWeight=" + defaultH2FontWeight + ", defaultH2UpperCase=" + defaultH2UpperCase + ", topBgColor=" + topBgColor + ", topBgImage="
				+ topBgImage + ", contentBgColor=" + contentBgColor + ", contentBgImage=" + contentBgImage + ", menuTopBgColor=" + menuTopBgColor + ", menuTopBgImage=" + menuTopBgImage + ", menuItemsBgColor="
				+ menuItemsBgColor + ", menuItemsBgImage=" + menuItemsBgImage + ", menuItemsBorderColor=" + menuItemsBorderColor + ", menuItemsSelectedBgColor=" + menuItemsSelectedBgColor + ", galleryBgColor="
				+ galleryBgColor + ", galleryBgImage=" + galleryBgImage + ", listBgColor=" + listBgColor + ", listBgImage=" + listBgImage + ", listHr=" + listHr + ", listSelectedBgColor=" + listSelectedBgColor
				+ ", listSelectedBgImage=" + listSelectedBgImage + ", docBgColor=" + docBgColor + ", docBgImage=" + docBgImage + "]";
	}
	
}
