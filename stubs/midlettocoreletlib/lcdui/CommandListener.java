package midlettocoreletlib.lcdui;

/**
 * Stand-in for the midlettocoreletlib CommandListener: receives this package's Command and Displayable.
 */
public interface CommandListener
{
    void commandAction(Command c, Displayable d);
}
