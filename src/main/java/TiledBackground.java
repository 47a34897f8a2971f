/*
 * Draws a scrolling scene. A background image is repeated to cover 640x360 at the current offset.
 * A tile map is then drawn over it, where each map value selects a 34x34 cell from a tile sheet,
 * leaving the middle half of the map undrawn.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TiledBackground {

	private Image tileImage;

	private Image bg;

	private int tileWidth = 34, tileHeight = 34, tilesPerRow;
	private int bgWidth, bgHeight;
	private int offsetX, offsetY;

	public TiledBackground(String tiles, String bg, int x, int y) {
		tileImage = Batsman.loadImage(tiles);
		this.bg = Batsman.loadImage(bg);

		// With 5 cells across the sheet, value 7 maps to column 2, row 1.
		tilesPerRow = tileImage.getWidth() / tileWidth;
		offsetX = offsetY = 0;
	}

	public final void setOffset(int x, int y) {
		offsetX = x;
		offsetY = y;
	}

	public final void drawTiles(Graphics g, int[][] map, int mx, int mx2) {
		int cx = g.getClipX();
		int cy = g.getClipY();
		int cw = g.getClipWidth();
		int ch = g.getClipHeight();

		int tmox = offsetX;
		int tmoy = offsetY;

		bgWidth = bg.getWidth();
		bgHeight = bg.getHeight();

		// Wraps the offset into one background height and then steps back, so the first copy
		// starts at or above the top edge with no gap.
		while(tmoy < 0)
			tmoy+=bgHeight;
		while(tmoy > 0)
			tmoy-=bgHeight;


		while(tmoy<360) {
			while(tmox < 0)
				tmox+=bgWidth;
			while(tmox > 0)
				tmox-=bgWidth;

			while(tmox<640) {
				g.drawImage(bg, tmox, tmoy, 20);
				tmox+=bgWidth;
			}


			// The x offset is rewrapped for each row of background copies.
			tmox = offsetX;
			tmoy+=bgHeight;
		}

		for (int r = 0; r < map.length; r++) {
			// Rows wholly above the screen are skipped, and the loop stops at the first row below
			// it.
			if ((r * tileHeight) + offsetY + tileHeight < 0)
				continue;
			else
				if ((r * tileHeight) + offsetY > 360)
					break;
			for (int s = 0; s < map[0].length; s++) {
				if ((s * tileWidth) + offsetX + tileWidth < 0)
					continue;
				else
					if ((s * tileWidth) + offsetX > 640)
						break;


				// Clipping to one cell lets the whole sheet be drawn shifted so that only the
				// chosen cell shows.
				g.setClip(s * tileWidth + offsetX, r * tileHeight + offsetY, tileWidth, tileHeight);


				// the middle of the map is not drawn
				if(s>map[0].length/4 && s<3*map[0].length/4 && r>map.length/4 && r<3*map.length/4)
					continue;


				int tileCol = map[r][s] % tilesPerRow;
				int tileRow = map[r][s] / tilesPerRow;
				// Negative values mark empty cells and draw nothing.
				if (map[r][s] >= 0) {
					g.drawImage(tileImage,
							(s * tileWidth) + offsetX - (tileCol * tileWidth),
							(r * tileHeight) + offsetY - (tileRow * tileWidth), 20);
				}
			}
		}


		g.setClip(cx, cy, cw, ch);

	}
}
