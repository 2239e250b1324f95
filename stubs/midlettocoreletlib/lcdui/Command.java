package midlettocoreletlib.lcdui;

/**
 * Stand-in for the midlettocoreletlib Command: a MIDP Command.
 */
public class Command extends javax.microedition.lcdui.Command
{
    public Command(String label, int commandType, int priority)
    {
        super(label, commandType, priority);
    }
}
