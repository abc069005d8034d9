/*
 * Holds a mutable record of a screen index, module index, form ID and media type string, each with
 * its own getter and setter.
 */
package mirenix.bcmeppel;

public class FormData{
	private int screenIndex;
	private int formID;
	private int moduleIndex;
	private String mediaType;

	/**
	 * Arguments run screen, module, form, type, unlike the field order, so swapping the two middle
	 * ints still compiles but stores wrong values.
	 */
	public FormData(int si, int mi, int form, String type){
		screenIndex = si;
		formID = form;
		moduleIndex = mi;
		mediaType = type;
	}

	public int getScreenIndex() {
		return screenIndex;
	}

	public void setScreenIndex(int screenIndex) {
		this.screenIndex = screenIndex;
	}

	public int getModuleIndex() {
		return moduleIndex;
	}

	public void setModuleIndex(int moduleIndex) {
		this.moduleIndex = moduleIndex;
	}

	public int getFormID() {
		return formID;
	}

	public void setFormID(int formID) {
		this.formID = formID;
	}

	public String getMediaType() {
		return mediaType;
	}

	public void setMediaType(String mediaType) {
		this.mediaType = mediaType;
	}
}
