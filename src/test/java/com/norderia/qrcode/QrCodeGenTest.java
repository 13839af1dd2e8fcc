/*
 * Tests QrCodeGen end to end: PNGs written into a per-test temporary folder are read back with
 * ImageIO, checked pixel by pixel, and decoded with ZXing to confirm they still carry TEXT. pngGen
 * supplies a generator with the shared text and output path, and each test configures it further
 * before generating. The other tests cover SVG output that writes no file, and the exception
 * raised when no output file is set.
 */
package com.norderia.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class QrCodeGenTest {

    private static final String TEXT = "https://norderia.com/qr?id=42";

    /**
     * JUnit creates a fresh folder before each test and deletes it afterwards, so the fixed name
     * qr.png never clashes between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Binarizes the image's luminance and reads one QR code from it; QRCodeReader throws if none
     * is found, which fails the calling test.
     */
    private static String decode(final BufferedImage image) throws Exception {
        final BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new BufferedImageLuminanceSource(image)));
        return new QRCodeReader().decode(bitmap).getText();
    }

    private QrCodeGen pngGen(final File out) {
        final QrCodeGen gen = new QrCodeGen();
        gen.setData(TEXT);
        gen.setOutputFile(out.getPath());
        return gen;
    }

    @Test
    public void writesPngOfChosenSizeAndColours() throws Exception {
        final File out = new File(tmp.getRoot(), "qr.png");
        final QrCodeGen gen = pngGen(out);
        gen.setSize(250, 250);
        gen.setColor(Colors.RED, Colors.YELLOW);
        gen.generateQrCode();

        final BufferedImage image = ImageIO.read(out);
        assertEquals(250, image.getWidth());
        assertEquals(250, image.getHeight());
        // Reads all 250 rows of 250 pixels as ARGB ints, so any antialiased or third colour fails
        // the test.
        for (final int argb : image.getRGB(0, 0, 250, 250, null, 0, 250)) {
            assertTrue(argb == Colors.RED.getArgb() || argb == Colors.YELLOW.getArgb());
        }
        assertEquals(TEXT, decode(image));
    }

    @Test
    public void drawsLogoCentredOverCode() throws Exception {
        final BufferedImage logo = new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB);
        final Graphics2D g = logo.createGraphics();
        g.setColor(new Color(Colors.GREEN.getArgb()));
        g.fillRect(0, 0, 60, 40);
        g.dispose();
        final File logoFile = new File(tmp.getRoot(), "logo.png");
        ImageIO.write(logo, "png", logoFile);

        final File out = new File(tmp.getRoot(), "qr.png");
        final QrCodeGen gen = pngGen(out);
        gen.setLogoFile(logoFile.getPath());
        gen.generateQrCode();

        final BufferedImage image = ImageIO.read(out);
        // The expected logo corners assume a 300-pixel-square image: (300-60)/2 = 120 and
        // (300-40)/2 = 130, with the far corners at 120+59 = 179 and 130+39 = 169.
        assertEquals(Colors.GREEN.getArgb(), image.getRGB(120, 130));
        assertEquals(Colors.GREEN.getArgb(), image.getRGB(179, 169));
        // Decoding must still succeed even though the logo covers the centre of the code.
        assertEquals(TEXT, decode(image));
    }

    @Test
    public void returnsSvgWithOrWithoutViewBoxAndWritesNoFile() throws Exception {
        final File out = new File(tmp.getRoot(), "qr.png");
        final QrCodeGen gen = pngGen(out);
        gen.setOutputType(QrCodeGen.OUTPUT_TYPE_BASE64);
        gen.setSize(200, 200);

        final String withViewBox = gen.getQRCodeSvg(true);
        final String withoutViewBox = gen.getQRCodeSvg(false);
        assertTrue(withViewBox.contains("viewBox='0 0 200 200'"));
        assertFalse(withoutViewBox.contains("viewBox"));
        for (final String svg : new String[] {withViewBox, withoutViewBox}) {
            assertTrue(svg.startsWith("<svg"));
            assertTrue(svg.contains("width='200' height='200'"));
            // iVBOR is how the base64 of a PNG signature begins, so the embedded image is PNG
            // data.
            assertTrue(svg.contains("href='data:image/png;base64,iVBOR"));
        }
        // In base64 mode, the output path set by pngGen must stay unwritten.
        assertFalse(out.exists());
    }

    @Test
    public void refusesPngWithoutOutputFile() {
        final QrCodeGen gen = new QrCodeGen();
        gen.setData(TEXT);
        try {
            gen.generateQrCode();
            fail("expected QrCodeException");
        } catch (final QrCodeException e) {
            assertEquals("99", e.getStatusCode());
            assertTrue(e.getMessage().contains("(ErrorCode:9)"));
        }
    }

}
