/*
 * Encodes text as a QR code image with ZXing, optionally centers a logo over it, and then writes
 * the image to a PNG file or keeps it in memory. Callers configure an instance through the setters
 * and then call generateQrCode or getQRCodeSvg; settings persist across calls. Both entry points
 * run _generateQrCode. In PNG mode it writes to _outputFile, and in BASE64 mode it stores the
 * image in _combined. getQRCodeSvg embeds whatever _combined holds, and only BASE64 mode sets it.
 */
package com.norderia.qrcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.client.j2se.MatrixToImageConfig;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Hashtable;

import javax.imageio.ImageIO;

import org.jfree.graphics2d.svg.SVGGraphics2D;
import org.jfree.graphics2d.svg.ViewBox;

public class QrCodeGen {

    private MatrixToImageConfig _matrixToImageConfig = new MatrixToImageConfig();

    public static final String OUTPUT_TYPE_PNG = "PNG";
    public static final String OUTPUT_TYPE_BASE64 = "BASE64";

    /**
     * Requested pixel size, passed both to the encoder and to the SVG canvas.
     */
    private int _iWidth = 300;
    private int _iHeight = 300;
    private Colors _foregroundColor = Colors.BLACK;
    private Colors _backgroundColor = Colors.WHITE;
    private String _qrData = "";
    private String _outputFile = "";
    private String _logoFile = "";
    private String _outputType = QrCodeGen.OUTPUT_TYPE_PNG;

    /**
     * Last image built in BASE64 mode; it stays null until then.
     */
    private BufferedImage _combined;

    public void generateQrCode() throws QrCodeException {
        _generateQrCode();
    }

    public String getQRCodeSvg(final boolean withViewBox) throws QrCodeException {

        final SVGGraphics2D g2 = new SVGGraphics2D(_iWidth, _iHeight);

        _generateQrCode();

        g2.drawImage(_combined, 0, 0, _iWidth, _iHeight, null);

        ViewBox viewBox = null;
        // A null viewBox leaves the attribute out of the SVG.
        if (withViewBox) {
            viewBox = new ViewBox(0, 0, _iWidth, _iHeight);
        }

        // The true flag writes width and height on the svg element.
        return g2.getSVGElement(null, true, viewBox, null, null);
    }

    protected void _generateQrCode() throws QrCodeException {
        try {
            // Only PNG output needs a file path; BASE64 keeps the image in memory instead.
            if ("".equals(_outputFile) && QrCodeGen.OUTPUT_TYPE_PNG.equals(_outputType)) {
                // The catch below rewraps this with code "99", so the message ends in
                // "(ErrorCode:9)(ErrorCode:99)".
                throw new QrCodeException("출력파일 미지정", "9");
            }

            setMatrixConfig(_foregroundColor.getArgb(), _backgroundColor.getArgb());

            final Hashtable<EncodeHintType, Object> hintMap = new Hashtable<EncodeHintType, Object>();
            // H is the highest error correction level, so the symbol can still decode with more
            // modules hidden, as under the logo.
            hintMap.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);

            final QRCodeWriter qrCodeWriter = new QRCodeWriter();
            final BitMatrix bitMatrix = qrCodeWriter.encode(_qrData, BarcodeFormat.QR_CODE, _iWidth, _iHeight, hintMap);

            final BufferedImage qrImage = MatrixToImageWriter.toBufferedImage(bitMatrix, this.getMatrixConfig());
            // An ARGB copy gives a surface that can blend the logo's transparency onto the code.
            final BufferedImage combined = new BufferedImage(qrImage.getWidth(), qrImage.getHeight(),
                    BufferedImage.TYPE_INT_ARGB);

            final Graphics2D g = (Graphics2D) combined.getGraphics();
            g.drawImage(qrImage, 0, 0, null);

            if (!"".equals(_logoFile)) {
                final BufferedImage logoImage = ImageIO.read(new File(_logoFile));
                // Example: a 300-pixel code with a 100-pixel logo gives a delta of 200, so the
                // logo starts at 100 and spans 100 to 200. Integer division truncates an odd delta
                // before the rounding. A logo larger than the code gives a negative offset and is
                // clipped on both sides.
                final int deltaHeight = qrImage.getHeight() - logoImage.getHeight();
                final int deltaWidth = qrImage.getWidth() - logoImage.getWidth();

                // SRC_OVER at full alpha paints the logo over the code while keeping the logo's
                // own transparent pixels.
                g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));

                // draw the logo centered over the QR code
                g.drawImage(logoImage, Math.round(deltaWidth / 2), Math.round(deltaHeight / 2), null);
            }

            // Any other output type builds the image but neither writes nor stores it.
            if (_outputType.equals(QrCodeGen.OUTPUT_TYPE_PNG)) {
                final File file = new File(_outputFile);
                ImageIO.write(combined, "png", file);
            } else if (_outputType.equals(QrCodeGen.OUTPUT_TYPE_BASE64)) {
                _combined = combined;
            }

        } catch (final QrCodeException qe) {
            System.out.println(qe.getMessage());
            qe.printStackTrace();
            throw new QrCodeException(qe.getMessage(), "99");
        } catch (final WriterException e) {
            e.printStackTrace();
            throw new RuntimeException("Error getting QR Code");
        } catch (final IOException e) {
            e.printStackTrace();
            throw new RuntimeException("Error getting QR Code");
        }
    }

    public void setOutputType(final String sOutputType) {
        _outputType = sOutputType;
    }

    public void setData(final String sQrData) {
        _qrData = sQrData;
    }

    public void setOutputFile(final String outputFile) {
        this._outputFile = outputFile;
    }

    public void setLogoFile(final String logoFile) {
        this._logoFile = logoFile;
    }

    public void setSize(final int iWidth, final int iHeight) {
        _iWidth = iWidth;
        _iHeight = iHeight;
    }

    /**
     * The colors take effect at the next generation, through setMatrixConfig.
     */
    public void setColor(final Colors foregroundColor, final Colors backgroundColor) {
        this._foregroundColor = foregroundColor;
        this._backgroundColor = backgroundColor;
    }

    private void setMatrixConfig(final int foreground, final int background) {
        _matrixToImageConfig = new MatrixToImageConfig(foreground, background);
    }

    private MatrixToImageConfig getMatrixConfig() {
        return _matrixToImageConfig;
    }

}
