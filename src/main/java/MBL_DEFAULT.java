import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class MBL_DEFAULT extends MIDlet
{
	public static CricketCanvas canvas = new CricketCanvas();
	public static Display display = null;
	public static MBL_DEFAULT instance = null;
	/**
	 * The canvas is created once in a static field and started here, before startApp gives it the
	 * display.
	 */
	public MBL_DEFAULT()
	{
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
