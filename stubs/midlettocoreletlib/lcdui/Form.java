package midlettocoreletlib.lcdui;

/**
 * Stand-in for the midlettocoreletlib Form: a MIDP Form whose listener gets this package's types.
 */
public class Form extends javax.microedition.lcdui.Form implements Displayable
{
    public Form(String title)
    {
        super(title);
    }

    public void setCommandListener(CommandListener listener)
    {
        setCommandListener(Display.forward(listener));
    }
}
