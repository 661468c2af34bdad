/*
 * Holds one ad file's identifier, URL, size and checksum, readable only through the getters;
 * nothing in this class assigns the fields.
 */
package ir.priraro.sdk;

class AdFile implements Mappable {
	private String FileId;
	private String FileUrl;
	private AdSize Size;
	private String Checksum;

	String getFileId() {
		return FileId;
	}

	String getFileUrl() {
		return FileUrl;
	}

	AdSize getSize() {
		return Size;
	}

	public String getChecksum() {
		return Checksum;
	}
}
