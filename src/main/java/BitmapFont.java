/*
 * Draws text from one glyph image: the constructor reads each glyph's width and sums the widths
 * into x offsets along a row, and the image height divided by the style count gives the row
 * height. setStyle picks the row that later draws use. drawString measures the text with
 * stringWidth to apply the anchor, then copies each glyph's region and steps right by its width
 * plus spacing. wrap breaks text at spaces into lines that fit a width, and drawWrapped stacks
 * those lines one row height apart.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Text drawn from a glyph image. The image holds one row of the glyphs 32..126 per style, all
 * rows the same height; the data file lists the glyph widths in that order.
 */
public final class BitmapFont {
	private Image image;
	private int[] widths = new int[95];
	private int[] offsets = new int[95];
	private int spaceWidth;
	private int spacing;
	private int height;
	private int style;

	public BitmapFont(String imagePath, String dataPath, byte spaceWidth, byte styles, byte spacing) {
		this.spaceWidth = spaceWidth;
		this.spacing = spacing;
		image = Batsman.loadImage(imagePath);
		height = image.getHeight() / styles;
		int[] data = SpriteSheet.readNumbers("".getClass().getResourceAsStream(dataPath));
		System.arraycopy(data, 0, widths, 0, Math.min(data.length, widths.length));
		for (int i = 1; i < widths.length; i++) {
			// Each offset is the sum of all earlier widths, so widths 5, 3, ... give offsets 0, 5,
			// 8, ...
			offsets[i] = offsets[i - 1] + widths[i - 1];
		}
	}

	public final boolean recolor(int[] from, int[] to) {
		image = Batsman.recolor(image, from, to);
		return true;
	}

	public final void setStyle(int style) {
		this.style = style;
	}

	public final int getHeight() {
		return height;
	}

	private int charWidth(char c) {
		// Spaces, control characters and anything past 126 take spaceWidth; drawString only
		// advances past these and draws no glyph.
		if (c == ' ' || c < 32 || c > 126) {
			return spaceWidth;
		}
		return widths[c - 32];
	}

	public final int stringWidth(String s) {
		int w = 0;
		for (int i = 0; i < s.length(); i++) {
			// Spacing follows every character, the last included, so "ab" measures width(a) +
			// width(b) + 2 * spacing.
			w += charWidth(s.charAt(i)) + spacing;
		}
		return w;
	}

	public final void drawString(Graphics g, String s, int x, int y, int anchor) {
		int w = stringWidth(s);
		if ((anchor & Graphics.HCENTER) != 0) {
			// For a width of 41, x moves left by 20.
			x -= w >> 1;
		} else if ((anchor & Graphics.RIGHT) != 0) {
			x -= w;
		}
		if ((anchor & Graphics.VCENTER) != 0) {
			y -= height >> 1;
		} else if ((anchor & (Graphics.BOTTOM | Graphics.BASELINE)) != 0) {
			y -= height;
		}
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c > 32 && c <= 126) {
				g.drawRegion(image, offsets[c - 32], style * height, widths[c - 32], height, 0, x, y, Graphics.TOP | Graphics.LEFT);
			}
			x += charWidth(c) + spacing;
		}
	}

	// the lines of s wrapped at spaces to width
	private String[] wrap(String s, int width) {
		// There is at most one line per word and at most length + 1 words, so this array cannot
		// overflow.
		String[] lines = new String[s.length() + 1];
		int count = 0;
		String line = "";
		int start = 0;
		// Using <= lets the text after the last space be read; once start passes the length, the
		// loop ends.
		while (start <= s.length()) {
			int end = s.indexOf(' ', start);
			if (end == -1) {
				end = s.length();
			}
			String word = s.substring(start, end);
			// A word wider than width still gets a line to itself. Two spaces in a row give an
			// empty word, which adds a space to the line.
			if (line.length() > 0 && stringWidth(line + " " + word) > width) {
				lines[count++] = line;
				line = word;
			} else if (line.length() > 0) {
				line = line + " " + word;
			} else {
				line = word;
			}
			start = end + 1;
		}
		lines[count++] = line;
		String[] result = new String[count];
		System.arraycopy(lines, 0, result, 0, count);
		return result;
	}

	public final int wrappedHeight(String s, int width) {
		return wrap(s, width).length * height;
	}

	public final void drawWrapped(Graphics g, String s, int x, int y, int anchor, int width) {
		String[] lines = wrap(s, width);
		if ((anchor & Graphics.VCENTER) != 0) {
			y -= (lines.length * height) >> 1;
		} else if ((anchor & (Graphics.BOTTOM | Graphics.BASELINE)) != 0) {
			y -= lines.length * height;
		}
		// Only the horizontal bits are kept, since the vertical offset has already been applied to
		// the whole block.
		int lineAnchor = anchor & (Graphics.LEFT | Graphics.HCENTER | Graphics.RIGHT);
		for (int i = 0; i < lines.length; i++) {
			drawString(g, lines[i], x, y, lineAnchor | Graphics.TOP);
			y += height;
		}
	}
}
