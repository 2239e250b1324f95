package midlettocoreletlib.lcdui;

/**
 * Stand-in for the midlettocoreletlib TextField: a MIDP TextField.
 */
public class TextField extends javax.microedition.lcdui.TextField
{
    public TextField(String label, String text, int maxSize, int constraints)
    {
        super(label, text, maxSize, constraints);
    }
}
