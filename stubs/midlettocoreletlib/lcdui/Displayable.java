package midlettocoreletlib.lcdui;

/**
 * Stand-in for the midlettocoreletlib Displayable: the type shared by List, Form and Canvas.
 */
public interface Displayable
{
}
