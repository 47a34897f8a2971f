import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One image cut into frames, and animations over the frames. The data file is plain text of
 * whitespace-separated integers: the frame count, then per frame x y width height offsetX offsetY,
 * then the animation count, then per animation its length followed by its frame numbers.
 */
public final class SpriteSheet {
	private String imagePath;
	private String dataPath;
	private Image image;
	// per frame: x, y, width, height, offsetX, offsetY
	private int[][] frames;
	private int[][] animations;
	// the step each animation is at
	private int[] steps;

	public SpriteSheet(String imagePath, String dataPath) {
		this.imagePath = imagePath;
		this.dataPath = dataPath;
	}

	public SpriteSheet(Image image, String dataPath) {
		this.image = image;
		this.dataPath = dataPath;
	}

	public final void load() {
		// Only a sheet built from a path loads its image here. A sheet built from an Image keeps
		// that Image.
		if (imagePath != null) {
			image = Batsman.loadImage(imagePath);
		}
		// a path without its leading slash is read with one
		InputStream in = "".getClass().getResourceAsStream(dataPath.startsWith("/") ? dataPath : "/" + dataPath);
		int[] data = readNumbers(in);
		int pos = 0;
		// Counts are taken from the file unchecked. A file holding fewer numbers than its counts
		// promise throws ArrayIndexOutOfBoundsException.
		frames = new int[data[pos++]][6];
		for (int f = 0; f < frames.length; f++) {
			for (int i = 0; i < 6; i++) {
				frames[f][i] = data[pos++];
			}
		}
		animations = new int[data[pos++]][];
		for (int a = 0; a < animations.length; a++) {
			animations[a] = new int[data[pos++]];
			for (int i = 0; i < animations[a].length; i++) {
				animations[a][i] = data[pos++];
			}
		}
		// Every load puts all animations back at step 0.
		steps = new int[animations.length];
	}

	// the whitespace-separated integers of a data file
	static int[] readNumbers(InputStream in) {
		int[] numbers = new int[64];
		int count = 0;
		int value = 0;
		boolean inNumber = false;
		boolean negative = false;
		try {
			int c;
			do {
				c = in.read();
				// A '-' marks the next number negative, even when other characters come between.
				if (c == '-') {
					negative = true;
				} else if (c >= '0' && c <= '9') {
					value = value * 10 + (c - '0');
					inNumber = true;
				} else if (inNumber) {
					if (count == numbers.length) {
						// Capacity doubles from 64: 64, 128, 256 and so on.
						int[] grown = new int[count << 1];
						System.arraycopy(numbers, 0, grown, 0, count);
						numbers = grown;
					}
					numbers[count++] = negative ? -value : value;
					value = 0;
					inNumber = false;
					negative = false;
				}
			} while (c != -1);
			in.close();
		} catch (Exception e) {
			// A read error is only printed, and the numbers read so far are returned. A missing
			// resource comes back as an empty array, and load then throws on data[0].
			System.out.println("Exception while reading Data." + e);
		}
		int[] result = new int[count];
		System.arraycopy(numbers, 0, result, 0, count);
		return result;
	}

	/**
	 * After unload, every draw or animation call throws until load runs again.
	 */
	public final void unload() {
		image = null;
		frames = null;
		animations = null;
		steps = null;
	}

	public final void setImage(Image image) {
		this.image = image;
	}

	public final void drawFrame(Graphics g, int f, int x, int y) {
		int[] frame = frames[f];
		// The frame's offsets shift where it lands, so the given x and y are the sprite's anchor,
		// not its corner.
		g.drawRegion(image, frame[0], frame[1], frame[2], frame[3], 0, x + frame[4], y + frame[5], Graphics.TOP | Graphics.LEFT);
	}

	public final int getFrameX(int f) {
		return frames[f][4];
	}

	public final int getFrameY(int f) {
		return frames[f][5];
	}

	public final int getFrameWidth(int f) {
		return frames[f][2];
	}

	public final int getFrameHeight(int f) {
		return frames[f][3];
	}

	// a new array each call, since callers change it in place
	public final int[] getFrameRect(int f) {
		return new int[]{frames[f][4], frames[f][5], frames[f][2], frames[f][3]};
	}

	public final void resetAnimation(int a) {
		steps[a] = 0;
	}

	public final void animateLoop(int a) {
		// A loop wraps from the last step to 0. Compare animateOnce, which stops on the last step.
		steps[a] = (steps[a] + 1) % animations[a].length;
	}

	// true while the animation moved, false once its last step is reached
	public final boolean animateOnce(int a) {
		if (steps[a] < animations[a].length - 1) {
			steps[a]++;
			return true;
		}
		return false;
	}

	/**
	 * Returns the step within the animation, not the frame number it shows.
	 */
	public final int getFrameIndex(int a) {
		return steps[a];
	}

	public final void drawAnimation(Graphics g, int a, int x, int y) {
		drawFrame(g, animations[a][steps[a]], x, y);
	}
}
