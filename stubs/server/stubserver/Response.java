/* Part of the stand-in server (see StubServer): what it answers. */
package stubserver;

import com.google.gson.Gson;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Holds a status, content type and body, made only through its factories, plus any headers added
 * by header(); image() draws 120 by 90 pixels in a hue taken from the path's hash.
 */
public final class Response {

    public final int code;
    public final String contentType;
    public final byte[] body;
    final List<String[]> headers = new ArrayList<>();

    private Response(int code, String contentType, byte[] body) {
        this.code = code;
        this.contentType = contentType;
        this.body = body;
    }

    public static Response text(String text) {
        return new Response(200, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    public static Response json(Object value) {
        String text = value instanceof String ? (String) value : new Gson().toJson(value);
        return new Response(200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    public static Response xml(String xml) {
        return new Response(200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
    }

    public static Response status(int code, String text) {
        return new Response(code, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    public Response header(String name, String value) {
        headers.add(new String[]{name, value});
        return this;
    }

    /** A plain placeholder picture for any image path: one solid colour picked from the path. */
    public static Response image(String path) throws IOException {
        BufferedImage image = new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.5f, 0.8f));
        g.fillRect(0, 0, 120, 90);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, path.toLowerCase().endsWith(".png") ? "png" : "jpg", out);
        return new Response(200, path.toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg", out.toByteArray());
    }
}
