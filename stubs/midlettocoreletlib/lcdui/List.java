package midlettocoreletlib.lcdui;

/**
 * Stand-in for the midlettocoreletlib List: a MIDP List whose listener gets this package's types.
 */
public class List extends javax.microedition.lcdui.List implements Displayable
{
    public List(String title, int listType)
    {
        super(title, listType);
    }

    public void setCommandListener(CommandListener listener)
    {
        setCommandListener(Display.forward(listener));
    }
}
