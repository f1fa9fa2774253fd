/*
 * Issues and checks image captchas. captchaImage picks or reuses a client key, stores a random
 * four-digit code in Redis under it for five minutes, and returns the key as an HttpOnly cookie
 * and a response header. It then streams a PNG drawn from a built-in dot-matrix font. checkCaptcha
 * runs only when the login configuration's captcha flag is "1". It finds the key the same way,
 * removes the stored code before comparing, and throws BadCredentialsException when anything is
 * missing or wrong. Both methods read the current request from RequestContextHolder, so they need
 * a request-bound thread.
 */
package net.torlenix.framework.security.captcha.impl;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.security.SecureRandom;
import java.util.Random;

import javax.imageio.ImageIO;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.torlenix.framework.cache.redis.RedisHelper;
import net.torlenix.framework.security.captcha.SecurityCaptchaService;
import net.torlenix.framework.utils.StringUtils;
import net.torlenix.module.sys.config.bean.CoreLoginConfigBean;
import net.torlenix.module.sys.config.helper.SystemConfigHelper;

import org.springframework.http.MediaType;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.stereotype.Service;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 验证码服务
 * <p>
 * 图片为PNG，验证码保存在Redis中，按客户端的验证码KEY(请求头或Cookie {@value #CAPTCHA_KEY})区分，
 * 登录时通过请求参数 {@value #CAPTCHA_PARAMETER} 提交，仅在登录配置开启验证码("1")时校验，校验一次即失效。
 */
@Service
public class SecurityCaptchaServiceImpl implements SecurityCaptchaService {

    /**
     * 验证码KEY：Redis缓存名、请求/应答头名与Cookie名
     */
    public static final String CAPTCHA_KEY = "SECURITY-CAPTCHA-KEY";

    /**
     * 登录请求中验证码的参数名
     */
    public static final String CAPTCHA_PARAMETER = "captcha";

    /**
     * Serves as both the Redis expiry and the cookie max-age, so the two lapse together.
     */
    private static final int EXPIRE_SECONDS = 300;

    private static final int CODE_LENGTH = 4;

    /**
     * Pixel size of one glyph dot: each 5 by 7 glyph becomes 20 by 28 pixels.
     */
    private static final int CELL = 4;

    /**
     * 5x7点阵数字字形，不依赖系统字体
     */
    private static final String[][] DIGITS = {
            {" ### ", "#   #", "#  ##", "# # #", "##  #", "#   #", " ### "},
            {"  #  ", " ##  ", "  #  ", "  #  ", "  #  ", "  #  ", " ### "},
            {" ### ", "#   #", "    #", "   # ", "  #  ", " #   ", "#####"},
            {"#####", "   # ", "  #  ", "   # ", "    #", "#   #", " ### "},
            {"   # ", "  ## ", " # # ", "#  # ", "#####", "   # ", "   # "},
            {"#####", "#    ", "#### ", "    #", "    #", "#   #", " ### "},
            {"  ## ", " #   ", "#    ", "#### ", "#   #", "#   #", " ### "},
            {"#####", "    #", "   # ", "  #  ", " #   ", " #   ", " #   "},
            {" ### ", "#   #", "#   #", " ### ", "#   #", "#   #", " ### "},
            {" ### ", "#   #", "#   #", " ####", "    #", "   # ", " ##  "}
    };

    /**
     * One instance serves the digits and all drawing noise; SecureRandom is thread-safe, so
     * concurrent requests can share it.
     */
    private final Random random = new SecureRandom();

    @Override
    public void captchaImage() {
        ServletRequestAttributes attributes = (ServletRequestAttributes) RequestContextHolder.currentRequestAttributes();
        HttpServletRequest request = attributes.getRequest();
        HttpServletResponse response = attributes.getResponse();

        // Reusing the client's existing key means a refresh overwrites the old code rather than
        // leaving a second one in Redis.
        String key = getCaptchaKey(request);
        if (StringUtils.isBlank(key)) {
            key = StringUtils.randomUUID();
        }

        StringBuilder code = new StringBuilder();
        for (int i = 0; i < CODE_LENGTH; i++) {
            // Each step appends one digit from 0 to 9, so a code such as "0718" keeps its leading
            // zero because it is built as text.
            code.append(random.nextInt(10));
        }
        RedisHelper.put(CAPTCHA_KEY, key, code.toString(), EXPIRE_SECONDS);

        Cookie cookie = new Cookie(CAPTCHA_KEY, key);
        // An empty context path scopes the cookie to "/"; otherwise it uses the application's
        // path, so later login requests under that path send it back.
        cookie.setPath(StringUtils.isEmpty(request.getContextPath()) ? "/" : request.getContextPath());
        cookie.setMaxAge(EXPIRE_SECONDS);
        cookie.setHttpOnly(true);
        response.addCookie(cookie);
        // The header copy lets clients that cannot read the HttpOnly cookie send the key back in a
        // request header.
        response.setHeader(CAPTCHA_KEY, key);
        // Keeps a cached image from showing a code that Redis no longer holds.
        response.setHeader("Cache-Control", "no-store, no-cache");
        response.setContentType(MediaType.IMAGE_PNG_VALUE);

        try {
            // The headers and cookie are set first, because writing the body can commit the
            // response.
            ImageIO.write(drawImage(code.toString()), "png", response.getOutputStream());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public void checkCaptcha() {
        CoreLoginConfigBean loginConfig = SystemConfigHelper.getLoginConfig();
        // Any other value, including null, turns the check off.
        if (!"1".equals(loginConfig.getCaptcha())) {
            return;
        }

        HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest();
        String key = getCaptchaKey(request);
        String captcha = request.getParameter(CAPTCHA_PARAMETER);

        // With no key, no lookup is made and the check below fails.
        String code = StringUtils.isBlank(key) ? null : (String) RedisHelper.get(CAPTCHA_KEY, key);
        // The code is evicted before comparing, so a wrong guess also uses it up and each image
        // allows one attempt.
        if (code != null) {
            // 验证码只能使用一次
            RedisHelper.evict(CAPTCHA_KEY, key);
        }
        // The submitted value is trimmed and compared case-insensitively, so " 0718 " matches a
        // stored "0718".
        if (code == null || StringUtils.isBlank(captcha) || !code.equalsIgnoreCase(captcha.trim())) {
            // The exception message is a message key rather than display text.
            throw new BadCredentialsException("SINO.SECURITY.LOGIN.INCORRECT_CAPTCHA");
        }
    }

    private String getCaptchaKey(HttpServletRequest request) {
        // The header wins; cookies are searched only when the header is blank.
        String key = request.getHeader(CAPTCHA_KEY);
        if (StringUtils.isBlank(key) && request.getCookies() != null) {
            for (Cookie cookie : request.getCookies()) {
                if (CAPTCHA_KEY.equals(cookie.getName())) {
                    return cookie.getValue();
                }
            }
        }
        return key;
    }

    private BufferedImage drawImage(String code) {
        // Allows 7 dot columns per digit (5 for the glyph plus spacing) and 2 spare: (4*7+2)*4 =
        // 120 pixels. The height is 11 dots = 44 pixels.
        int width = (CODE_LENGTH * 7 + 2) * CELL;
        int height = 11 * CELL;
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        try {
            g.setColor(new Color(240, 243, 248));
            g.fillRect(0, 0, width, height);

            // 干扰线
            for (int i = 0; i < 6; i++) {
                g.setColor(randomColor(120, 200));
                g.drawLine(random.nextInt(width), random.nextInt(height), random.nextInt(width), random.nextInt(height));
            }

            for (int i = 0; i < code.length(); i++) {
                // The code holds only '0' to '9', so the index is 0 to 9.
                String[] glyph = DIGITS[code.charAt(i) - '0'];
                // Digit i starts at dot column 1+7i plus up to CELL-1 pixels of jitter; the third
                // digit (i=2) starts at 60 to 63 pixels.
                int x0 = (1 + i * 7) * CELL + random.nextInt(CELL);
                // Top edge is 8 plus 0 to 7, minus 4, giving 4 to 11 pixels, so the 28-pixel glyph
                // ends by 39, inside the 44-pixel height.
                int y0 = 2 * CELL + random.nextInt(2 * CELL) - CELL;
                g.setColor(randomColor(20, 110));
                for (int row = 0; row < glyph.length; row++) {
                    for (int col = 0; col < glyph[row].length(); col++) {
                        if (glyph[row].charAt(col) == '#') {
                            g.fillRect(x0 + col * CELL, y0 + row * CELL, CELL, CELL);
                        }
                    }
                }
            }

            // 干扰点
            for (int i = 0; i < width * height / 40; i++) {
                // Adds about one noise pixel per 40 pixels; at 120 by 44 that is 132 pixels, each
                // a random colour.
                image.setRGB(random.nextInt(width), random.nextInt(height), randomColor(0, 255).getRGB());
            }
        } finally {
            // Disposing in finally releases the graphics context even when drawing throws.
            g.dispose();
        }
        return image;
    }

    private Color randomColor(int from, int to) {
        // Each channel falls in [from, to), so randomColor(20, 110) gives 20 to 109; to must
        // exceed from, or nextInt throws.
        return new Color(from + random.nextInt(to - from), from + random.nextInt(to - from), from + random.nextInt(to - from));
    }

}
