/*
 * Stand-in for the informer server that WeatherImageCanvas fetches from (there is no network here).
 * Answers GET /<digits>.GIF with a GIF that shows the code asked for, anything else with 404, and
 * prints each request. Reached through the http.proxyHost/http.proxyPort settings.
 * Run: java stubs/informer/InformerServer.java PORT
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

public class InformerServer
{
    public static void main(String[] args) throws IOException
    {
        int port = Integer.parseInt(args[0]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", InformerServer::answer);
        server.start();
        System.out.println("informer stand-in on 127.0.0.1:" + port);
    }

    private static void answer(HttpExchange exchange) throws IOException
    {
        String path = exchange.getRequestURI().getPath();
        boolean found = exchange.getRequestMethod().equals("GET") && path.matches("/\\d+\\.GIF");
        int status = found ? 200 : 404;
        byte[] body = found ? picture(path.substring(1, path.length() - 4)) : "Not found".getBytes();
        System.out.println(exchange.getRequestMethod() + " " + path + " " + status);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private static byte[] picture(String code) throws IOException
    {
        BufferedImage image = new BufferedImage(120, 60, BufferedImage.TYPE_BYTE_INDEXED);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xCCE5FF));
        g.fillRect(0, 0, 120, 60);
        g.setColor(Color.BLACK);
        g.drawString(code, 10, 35);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "gif", out);
        return out.toByteArray();
    }
}
