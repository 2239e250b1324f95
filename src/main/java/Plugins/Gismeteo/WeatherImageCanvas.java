/*
 * Shows the weather picture for one city code, full screen. The constructor starts a thread that
 * fetches a GIF over HTTP and decodes it through the Motorola scalable-image extension at 100 by
 * 100. The thread stores the result in image and calls repaint; on any failure the bundled error
 * picture is used instead. Until then paint draws only a white screen. Releasing any key returns
 * to the parent's city list.
 */
package Plugins.Gismeteo;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import midlettocoreletlib.lcdui.Canvas;

public final class WeatherImageCanvas extends Canvas
{
    private Gismeteo parent;
    /**
     * Written by the fetch thread and read by paint; while it is null, only the background is
     * drawn.
     */
    private Image image;

    public WeatherImageCanvas(Gismeteo parent, final String city)
    {
        this.parent = parent;
        setFullScreenMode(true);

        // Fetches on its own thread, so the caller's command returns and the canvas shows at once;
        // the picture is painted when the fetch ends.
        new Thread()
        {
            public final void run()
            {
                loadImage(city);
            }
        }.start();
    }

    public final void paint(Graphics g)
    {
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, getWidth(), getHeight());

        if (image != null)
        {
            // Centres the picture: on a screen 176 pixels wide, a 100-pixel image starts at x =
            // 38. Anchor 0 places the image by its top-left corner.
            g.drawImage(image, (getWidth() - image.getWidth()) / 2, (getHeight() - image.getHeight()) / 2, 0);
        }
    }

    public final void keyReleased(int keyCode)
    {
        parent.showCityList();
    }

    private void loadImage(String city)
    {
        HttpConnection c = null;
        InputStream is = null;

        int length = 0;
        int ch = 0;
        int index = 0;
        int code = 0;
        byte[] raw = null;

        // The code is put unchanged into the request path.
        String url = "http://informer.gismeteo.ru/" + city + ".GIF";

        try
        {
            c = (HttpConnection) Connector.open(url);

            code = c.getResponseCode();
            if (code != HttpConnection.HTTP_OK)
            {
                throw new IOException("HTTP response code: " + code);
            }

            is = c.openInputStream();

            // A reply without a declared length gives -1 and is treated as a failure, because the
            // buffer is sized from this value.
            length = (int) c.getLength();
            if (length <= 0)
            {
                raw = null;
                throw new IOException("Response length is 0");
            }

            raw = new byte[length];

            // read may return fewer bytes than asked for, so the loop repeats until the buffer is
            // full or the stream ends.
            while ((index != length) && (ch != -1))
            {
                ch = is.read(raw, index, length - index);
                index += ch;
            }

            try
            {
                com.motorola.extensions.ScalableJPGImage sImage = com.motorola.extensions.ScalableJPGImage.createImage(raw, 0, raw.length, 100, 100);
                image = sImage.getImage();
            }
            catch (Exception e)
            {
                image = null;
                // Rethrown as an IOException so that the outer handler substitutes the error
                // picture.
                throw new IOException("ScalableJPGImage fail: " + e.getMessage());
            }
        }
        catch (IOException exception)
        {
            System.out.println("Exception: " + exception.getMessage());

            try
            {
                image = Image.createImage("/Plugins/Gismeteo/error.png");
            }
            catch (Exception e)
            {
                image = null;
            }
        }
        finally
        {
            // Close failures are ignored, and both resources are released whichever path the fetch
            // took.
            try
            {
                if (is != null)
                {
                    is.close();
                }
                if (c != null)
                {
                    c.close();
                }
            }
            catch (IOException e)
            {
            }
        }
        // Runs after both success and failure, so the white screen changes to either the picture
        // or the error image.
        repaint();
    }
}
