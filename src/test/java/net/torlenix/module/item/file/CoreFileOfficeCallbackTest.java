/*
 * Tests the document-server callback of the file resource. The callback points at the download URL
 * of another uploaded file, which the program fetches from itself on its random port. The helpers
 * upload a file, read one detail property, download the stored bytes, and post a callback with a
 * status code and a source URL. The tests check which statuses replace the stored bytes, raise
 * VERSION and write UPDATE logs. They also check that a file whose folder is dated a day earlier
 * still gets its new content served.
 */
package net.torlenix.module.item.file;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;

import javax.servlet.http.Cookie;

import com.fasterxml.jackson.databind.ObjectMapper;

import net.torlenix.SinoWebTestSupport;
import net.torlenix.framework.io.file.FilePathManager;
import net.torlenix.framework.utils.DateTimeUtils;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.SpringBootTest.WebEnvironment;
import org.springframework.boot.web.server.LocalServerPort;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.util.FileSystemUtils;

/**
 * The document-server callback: the program downloads the edited file from a URL, so this test runs
 * the program on a real port and gives it a URL it serves itself.
 */
@SpringBootTest(webEnvironment = WebEnvironment.RANDOM_PORT,
        properties = {"sino.db.name=${sino.test.db:sino_test}", "spring.redis.database=${sino.test.redis-db:1}"})
class CoreFileOfficeCallbackTest extends SinoWebTestSupport {

    static final String BASE = "/core/module/item/files";

    // Holds the random port that RANDOM_PORT picks; callback needs it to build an absolute URL the
    // program can fetch.
    @LocalServerPort
    int port;

    // Every upload is attached to target T_FOFFICE$1, and the response body is the new file id as
    // text.
    Long upload(Cookie cookie, String name, String text, String scope) throws Exception {
        return Long.valueOf(mvc.perform(multipart(BASE).file(new MockMultipartFile("file", name, null, text.getBytes(StandardCharsets.UTF_8)))
                .param("targetId", "T_FOFFICE$1").param("scope", scope).cookie(cookie))
                .andExpect(status().isOk()).andReturn().getResponse().getContentAsString());
    }

    // Reads the detail JSON of a file and returns one property as text; the tests use it for
    // downloadUrl.
    String detail(Cookie cookie, Long id, String property) throws Exception {
        String body = mvc.perform(get(BASE + "/" + id).cookie(cookie)).andReturn().getResponse().getContentAsString();
        return new ObjectMapper().readTree(body).get(property).asText();
    }

    // Downloads the file through its downloadUrl with the cookie and decodes the bytes as UTF-8;
    // URI.create passes the URL as it is instead of treating it as a template.
    String stored(Cookie cookie, Long id) throws Exception {
        return mvc.perform(get(URI.create(detail(cookie, id, "downloadUrl"))).cookie(cookie)).andExpect(status().isOk())
                .andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
    }

    // The url in the body is the absolute address of sourceId's file, so the program copies
    // sourceId's bytes into id. The reply must carry error 0.
    void callback(Cookie cookie, Long id, int status, Long sourceId) throws Exception {
        String url = "http://127.0.0.1:" + port + detail(cookie, sourceId, "downloadUrl");
        mvc.perform(post(BASE + "/" + id + "/action/sinooffice-invoke").cookie(cookie).contentType(JSON)
                .content("{\"status\":" + status + ",\"url\":\"" + url + "\",\"users\":[\"admin\"]}"))
                .andExpect(status().isOk()).andExpect(jsonPath("$.error").value(0));
    }

    @Test
    void savedDocumentReplacesTheStoredFile() throws Exception {
        Cookie cookie = login();
        Long doc = upload(cookie, "doc.txt", "original", "secure");
        // The saved and closed files go to the open scope, and their texts are what the callbacks
        // copy into doc.
        Long saved = upload(cookie, "saved.txt", "saved text", "open");
        Long closed = upload(cookie, "closed.txt", "closed text", "open");

        // 1 = still editing: nothing changes
        callback(cookie, doc, 1, saved);
        assertThat(stored(cookie, doc)).isEqualTo("original");

        // 6 = saved while editing: the file is replaced, the version stays
        callback(cookie, doc, 6, saved);
        assertThat(stored(cookie, doc)).isEqualTo("saved text");
        // Status 6 leaves VERSION at the 1 that the upload set.
        assertThat(jdbc.queryForObject("SELECT VERSION FROM T_CORE_FILE WHERE ID = ?", Long.class, doc)).isEqualTo(1L);

        // 2 = closed and saved: the file is replaced and the version goes up
        callback(cookie, doc, 2, closed);
        assertThat(stored(cookie, doc)).isEqualTo("closed text");
        // Status 2 raises VERSION from 1 to 2.
        assertThat(jdbc.queryForObject("SELECT VERSION FROM T_CORE_FILE WHERE ID = ?", Long.class, doc)).isEqualTo(2L);
        // Three callbacks produce two UPDATE log rows, matching the two callbacks that replaced
        // the file.
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM T_CORE_FILE_LOG WHERE FILEID = ? AND OPERATIONCATEGORY = 'UPDATE'",
                Integer.class, doc)).isEqualTo(2);
    }

    @Test
    void savingAFileStoredOnAnEarlierDayServesTheNewContent() throws Exception {
        Cookie cookie = login();
        Long doc = upload(cookie, "old.txt", "original", "secure");
        Long saved = upload(cookie, "new.txt", "saved text", "open");
        // as if uploaded the day before: the row and the bytes one day back
        LocalDateTime created = jdbc.queryForObject("SELECT CREATEDTIME FROM T_CORE_FILE WHERE ID = ?", LocalDateTime.class, doc);
        String md5Name = jdbc.queryForObject("SELECT MD5NAME FROM T_CORE_FILE WHERE ID = ?", String.class, doc);
        // Stored bytes live under root/scope/date serial/md5 name, with the date taken from
        // CREATEDTIME, and the moves below follow that layout.
        Path scope = FilePathManager.getRootPath().resolve("secure");
        Path dayBefore = scope.resolve(DateTimeUtils.getDateSerialNumber(created.minusDays(1)));
        // createDirectories also succeeds when the folder already exists.
        Files.createDirectories(dayBefore);
        // ids start over with the test database, so a former run may have left this name behind
        FileSystemUtils.deleteRecursively(dayBefore.resolve(md5Name));
        // Moves the bytes into the earlier day's folder. The row's CREATEDTIME is changed right
        // after to match, and the read that follows checks the file is still found there.
        Files.move(scope.resolve(DateTimeUtils.getDateSerialNumber(created)).resolve(md5Name), dayBefore.resolve(md5Name));
        jdbc.update("UPDATE T_CORE_FILE SET CREATEDTIME = ? WHERE ID = ?", created.minusDays(1), doc);
        assertThat(stored(cookie, doc)).isEqualTo("original");

        // A status 6 callback must write the new content where reads look for this older file, not
        // into a folder for the current day.
        callback(cookie, doc, 6, saved);
        assertThat(stored(cookie, doc)).isEqualTo("saved text");
    }
}
