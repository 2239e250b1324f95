package midlettocoreletlib.lcdui;

import java.util.HashSet;
import java.util.Set;

import javax.microedition.lcdui.Graphics;

/**
 * Stand-in for the midlettocoreletlib Canvas. It holds a MIDP Canvas (the peer) that paints through
 * it and hands it keyReleased only for a key that went down while the peer was shown, as the
 * platform this code was written for does.
 */
public abstract class Canvas implements Displayable
{
    final Peer peer = new Peer();

    final class Peer extends javax.microedition.lcdui.Canvas
    {
        private final Set<Integer> keysDown = new HashSet<Integer>();

        Canvas owner()
        {
            return Canvas.this;
        }

        protected void paint(Graphics g)
        {
            Canvas.this.paint(g);
        }

        protected void keyPressed(int keyCode)
        {
            keysDown.add(keyCode);
        }

        protected void keyReleased(int keyCode)
        {
            if (keysDown.remove(keyCode))
            {
                Canvas.this.keyReleased(keyCode);
            }
        }
    }

    protected abstract void paint(Graphics g);

    protected void keyReleased(int keyCode)
    {
    }

    public void setFullScreenMode(boolean mode)
    {
        peer.setFullScreenMode(mode);
    }

    public int getWidth()
    {
        return peer.getWidth();
    }

    public int getHeight()
    {
        return peer.getHeight();
    }

    public void repaint()
    {
        peer.repaint();
    }
}
