package midlettocoreletlib.lcdui;

import midlettocoreletlib.midlet.MIDlet;

/**
 * Stand-in for the midlettocoreletlib Display: the MIDP Display, showing a Canvas through its peer.
 */
public class Display
{
    private final javax.microedition.lcdui.Display display;

    private Display(javax.microedition.lcdui.Display display)
    {
        this.display = display;
    }

    public static Display getDisplay(MIDlet midlet)
    {
        return new Display(javax.microedition.lcdui.Display.getDisplay(midlet));
    }

    public void setCurrent(Displayable next)
    {
        display.setCurrent(next instanceof Canvas ? ((Canvas) next).peer : (javax.microedition.lcdui.Displayable) next);
    }

    public Displayable getCurrent()
    {
        javax.microedition.lcdui.Displayable current = display.getCurrent();
        if (current instanceof Canvas.Peer)
        {
            return ((Canvas.Peer) current).owner();
        }
        // The host's own screens, such as its command menu, are none of this package's.
        return current instanceof Displayable ? (Displayable) current : null;
    }

    static javax.microedition.lcdui.CommandListener forward(final CommandListener listener)
    {
        return new javax.microedition.lcdui.CommandListener()
        {
            public void commandAction(javax.microedition.lcdui.Command c, javax.microedition.lcdui.Displayable d)
            {
                listener.commandAction((Command) c, (Displayable) d);
            }
        };
    }
}
