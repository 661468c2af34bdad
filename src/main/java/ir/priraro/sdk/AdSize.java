/*
 * Width and height pair, readable only; nothing here assigns the fields.
 */
package ir.priraro.sdk;

class AdSize implements Mappable {
	private int Width;
	private int Height;

	int getHeight() {
		return Height;
	}

	int getWidth() {
		return Width;
	}
}
