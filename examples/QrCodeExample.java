import com.norderia.qrcode.Colors;
import com.norderia.qrcode.QrCodeException;
import com.norderia.qrcode.QrCodeGen;

/**
 * Writes a QR code of the given text to a PNG file, with an optional logo in its centre,
 * then prints the same QR code as an SVG element.
 * Usage: QrCodeExample TEXT OUTPUT.png [LOGO.png]
 */
public class QrCodeExample {

    /**
     * Exit status 2 signals wrong arguments, and 1 signals that generating the code failed.
     */
    public static void main(final String[] args) {
        if (args.length < 2) {
            System.err.println("usage: QrCodeExample TEXT OUTPUT.png [LOGO.png]");
            System.exit(2);
        }
        try {
            final QrCodeGen gen = new QrCodeGen();
            gen.setData(args[0]);
            gen.setSize(300, 300);
            gen.setColor(Colors.BLUE, Colors.WHITE);
            gen.setOutputFile(args[1]);
            if (args.length > 2) {
                gen.setLogoFile(args[2]);
            }
            gen.generateQrCode();

            // Base64 output makes the SVG embed the PNG as data instead of writing a file, so the
            // same generator can be reused.
            gen.setOutputType(QrCodeGen.OUTPUT_TYPE_BASE64);
            System.out.println(gen.getQRCodeSvg(true));
        } catch (final QrCodeException e) {
            System.err.println(e.getMessage());
            System.exit(1);
        }
    }
}
