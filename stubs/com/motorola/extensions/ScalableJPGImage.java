package com.motorola.extensions;

import javax.microedition.lcdui.Image;

/**
 * Stand-in for the vendor's ScalableJPGImage extension: decodes with the MIDP Image and scales the
 * picture by width and height percentages of its decoded size.
 */
public class ScalableJPGImage
{
    private final Image image;

    private ScalableJPGImage(Image image)
    {
        this.image = image;
    }

    public static ScalableJPGImage createImage(byte[] data, int offset, int length, int widthPercent, int heightPercent)
    {
        Image decoded = Image.createImage(data, offset, length);
        int w = decoded.getWidth();
        int h = decoded.getHeight();
        int scaledW = w * widthPercent / 100;
        int scaledH = h * heightPercent / 100;
        int[] source = new int[w * h];
        int[] scaled = new int[scaledW * scaledH];

        decoded.getRGB(source, 0, w, 0, 0, w, h);
        for (int y = 0; y < scaledH; y++)
        {
            for (int x = 0; x < scaledW; x++)
            {
                scaled[y * scaledW + x] = source[(y * h / scaledH) * w + x * w / scaledW];
            }
        }
        return new ScalableJPGImage(Image.createRGBImage(scaled, scaledW, scaledH, true));
    }

    public Image getImage()
    {
        return image;
    }
}
