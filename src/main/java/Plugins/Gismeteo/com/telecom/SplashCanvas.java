/*
 * Shows a full-screen splash and then moves to the next screen. show loads the image, makes this
 * canvas current and schedules dismiss after displayTime milliseconds. dismiss cancels the timer
 * and shows nextScreen, and a key release does the same when dismissOnKey is true. The public
 * fields are read in show and paint, so set them before calling show.
 */
package Plugins.Gismeteo.com.telecom;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import midlettocoreletlib.lcdui.Canvas;
import midlettocoreletlib.lcdui.Display;
import midlettocoreletlib.lcdui.Displayable;

/**
 * Заставка с картинкой и строками текста; по таймеру или по нажатию клавиши
 * переключает на следующий экран.
 */
public final class SplashCanvas extends Canvas
{
    private Display display;
    private Displayable nextScreen;
    private Image splashImage;
    private Timer timer = new Timer();

    public String imagePath = "/res/splash.png";
    public int displayTime = 2500;
    public boolean dismissOnKey = false;
    public int backgroundColor = 0xffffff;
    public int textColor = 0x000000;
    public String[] topLines = new String[0];
    public String[] bottomLines = new String[0];

    public SplashCanvas(Display display, Displayable nextScreen)
    {
        setFullScreenMode(true);
        this.display = display;
        this.nextScreen = nextScreen;
    }

    public final void show()
    {
        try
        {
            // If the image is missing or unreadable, splashImage stays null and paint draws only
            // the background and text.
            splashImage = Image.createImage(imagePath);
        }
        catch (Exception e)
        {
            splashImage = null;
        }

        display.setCurrent(this);

        // With such a long period the task in effect runs once, and its first run cancels the
        // timer through dismiss.
        timer.scheduleAtFixedRate(new TimerTask()
        {
            public final void run()
            {
                dismiss();
            }
        }, displayTime, Integer.MAX_VALUE);
    }

    protected final void paint(Graphics g)
    {
        int y = 0;
        int i = 0;

        g.setColor(backgroundColor);
        g.fillRect(0, 0, getWidth(), getHeight());

        if (splashImage != null)
        {
            g.drawImage(splashImage, getWidth() / 2, getHeight() / 2, Graphics.HCENTER + Graphics.VCENTER);
        }

        g.setColor(textColor);

        // Starts one line above the top because each line adds the font height before it is drawn:
        // with a height of 16, lines sit at 0, 16 and 32.
        y = -g.getFont().getHeight();

        for (i = 0; i < topLines.length; i++)
        {
            g.drawString(topLines[i], (getWidth() - g.getFont().stringWidth(topLines[i])) / 2, y += g.
                    getFont().getHeight(), 0);
        }

        y = getHeight();

        // Bottom lines are drawn from last to first, each subtracting the height before drawing.
        // On a screen 220 high with a 16-pixel font, the last line sits at 204 and the one before
        // it at 188.
        for (i = bottomLines.length - 1; i > -1; i--)
        {
            g.drawString(bottomLines[i], (getWidth() - g.getFont().stringWidth(bottomLines[i])) / 2, y -= g.
                    getFont().getHeight(), 0);
        }
    }

    protected final void dismiss()
    {
        // Cancelling first stops later timer runs, so a dismissal by key is not followed by
        // another screen switch.
        timer.cancel();
        display.setCurrent(nextScreen);
    }

    protected final void keyReleased(int keyCode)
    {
        if (dismissOnKey)
        {
            dismiss();
        }
    }
}
