/*
 * Ad step formats; Gson maps the JSON strings "1", "2" and "3" to Image, Html and Video.
 */
package ir.priraro.sdk;

import com.google.gson.annotations.SerializedName;

enum MagnetFormats implements Mappable {
	@SerializedName("1")
	Image(1),
	@SerializedName("2")
	Html(2),
	@SerializedName("3")
	Video(3);

	private final int value;

	MagnetFormats(int value) {
		this.value = value;
	}
}
