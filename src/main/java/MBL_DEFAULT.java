import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class MBL_DEFAULT extends MIDlet
{
	public static CricketCanvas canvas;
	public static Display display = null;
	public static MBL_DEFAULT instance = null;
	/**
	 * The canvas is created once and started here, before startApp gives it the display. It is not
	 * made in the static field's initializer: the host loads images only once a MIDlet exists.
	 */
	public MBL_DEFAULT()
	{
		canvas = new CricketCanvas();
		canvas.start();
		instance = this;
	}

	public void pauseApp()
	{
		CricketCanvas.stopSound();
		canvas.hideNotify();
	}

	public void destroyApp(boolean unconditional)
	{
		canvas.stop();
		// Dropping the static reference means the canvas cannot be reused after destroy.
		canvas = null;
		notifyDestroyed();
	}

	public void startApp()
	{
		display = Display.getDisplay(this);
		display.setCurrent(canvas);
		canvas.showNotify();
	}
}
