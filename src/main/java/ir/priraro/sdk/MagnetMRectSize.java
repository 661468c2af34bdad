package ir.priraro.sdk;

import android.util.Pair;

import java.util.HashMap;
import java.util.Map;

public enum MagnetMRectSize implements Mappable {
	Size300x250;

	/**
	 * Width and height of each size, in dp.
	 */
	static final Map<MagnetMRectSize, Pair<Integer, Integer>> Size = new HashMap<MagnetMRectSize, Pair<Integer, Integer>>();

	static {
		Size.put(Size300x250, new Pair<Integer, Integer>(300, 250));
	}
}
