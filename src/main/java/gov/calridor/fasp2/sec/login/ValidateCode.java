package gov.calridor.fasp2.sec.login;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Random;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Captcha for the login page: a random code drawn as a JPEG image.
 */
public class ValidateCode {

	/** Session attribute holding the code of the last image sent. */
	public static final String SESSION_KEY = "validatecode";

	private static final String CHARS = "23456789ABCDEFGHJKLMNPQRSTUVWXYZ";

	private static final Random RANDOM = new SecureRandom();

	/**
	 * A new random code of four characters.
	 */
	public static String getRandomString() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 4; i++)
			sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
		return sb.toString();
	}

	/**
	 * Writes a new code as a JPEG image to the response and keeps the code in the session.
	 */
	public void generateValidateCode(HttpServletRequest request, HttpServletResponse response, int width, int height) {
		String code = getRandomString();
		request.getSession().setAttribute(SESSION_KEY, code);
		response.setContentType("image/jpeg");
		response.setHeader("Cache-Control", "no-cache");
		try {
			OutputStream os = response.getOutputStream();
			ImageIO.write(drawImage(code, width, height), "jpeg", os);
			os.flush();
		} catch (IOException e) {
			throw new IllegalStateException("validate code image not written", e);
		}
	}

	/**
	 * Whether the code a user typed is the one of the last image sent in this session (case
	 * ignored). The kept code is spent by the check, so each try needs a new image.
	 */
	public static boolean check(HttpServletRequest request, String code) {
		Object kept = request.getSession().getAttribute(SESSION_KEY);
		request.getSession().removeAttribute(SESSION_KEY);
		return kept != null && code != null && kept.toString().equalsIgnoreCase(code);
	}

	/**
	 * The image of the given code as Base64 JPEG text.
	 */
	public static String generateValidateImgString(String code, int width, int height) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ImageIO.write(drawImage(code, width, height), "jpeg", bos);
		return Base64.getEncoder().encodeToString(bos.toByteArray());
	}

	private static BufferedImage drawImage(String code, int width, int height) {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, width, height);
		for (int i = 0; i < 10; i++) {
			g.setColor(new Color(RANDOM.nextInt(200), RANDOM.nextInt(200), RANDOM.nextInt(200)));
			g.drawLine(RANDOM.nextInt(width), RANDOM.nextInt(height), RANDOM.nextInt(width), RANDOM.nextInt(height));
		}
		g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, height * 2 / 3));
		int step = width / (code.length() + 1);
		for (int i = 0; i < code.length(); i++) {
			g.setColor(new Color(RANDOM.nextInt(120), RANDOM.nextInt(120), RANDOM.nextInt(120)));
			g.drawString(String.valueOf(code.charAt(i)), step * i + step / 2, height * 3 / 4);
		}
		g.dispose();
		return image;
	}
}
